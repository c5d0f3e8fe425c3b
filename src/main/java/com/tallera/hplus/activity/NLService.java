/*
 * Listens for notifications posted by other apps and rebroadcasts each qualifying one, as its
 * package name and a text, to receivers inside this app's own package. Every posted notification
 * first starts BluetoothLeService; only notifications with ticker text go further. This app's own
 * notifications and charging-state notifications are dropped, and phone apps get a fixed
 * incoming-call string instead of their ticker. A receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives exactly as long as the service.
 */
package com.tallera.hplus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.tallera.hplus.R;

import java.util.Locale;

public class NLService extends NotificationListenerService {

    private String TAG = this.getClass().getSimpleName();
    private NLServiceReceiver nlservicereciver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        nlservicereciver = new NLServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tallera.hplus.activity.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        registerReceiver(nlservicereciver,filter);


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(nlservicereciver);
    }
     /**
      * Returns the running device's API level, for example 26 on Android 8.0.
      */
     public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
        return version;
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Runs for every posted notification, before any filtering, so even ignored ones start the
        // Bluetooth service.
        Intent BTIntent = new Intent(this, BluetoothLeService.class);
        startService(BTIntent);
        String eventsText="";
        Log.i(TAG,"**********  onNotificationPosted");
        // Upper-casing with an English locale keeps the package comparisons below stable on
        // devices whose default locale changes letter case, such as Turkish dotted i.
        String sbnsPackageName=sbn.getPackageName().toUpperCase(Locale.ENGLISH);
        // Notifications without ticker text end here and are not forwarded.
        if (sbn!=null && sbn.getNotification()!=null && sbn.getNotification().tickerText !=null ) {

            if(sbn.getNotification().extras.containsKey("android.text") && sbn.getNotification().extras.getCharSequence("android.text") != null) {
                CharSequence extcharSeq=sbn.getNotification().extras.getCharSequence("android.text");
                eventsText=extcharSeq.toString();
            }



            // Ignore this app's own notifications
            if (sbnsPackageName.equals("COM.TALLERA.HPLUS")) {
                return;
            }
            String pck = "";
            String ticker;
            // Phone apps report an incoming call instead of their ticker text
            if(sbnsPackageName.equals("COM.GOOGLE.ANDROID.DIALER") || sbnsPackageName.equals("COM.ANDROID.SERVER.TELECOM")|| sbnsPackageName.equals("COM.ANDROID.INCALLUI") ){
                Log.i(TAG, "12222222");
                // Dialer and telecom notifications send this localized string in place of their
                // own ticker.
                ticker = getString(R.string.settings_telincome);
            }else{
                ticker =sbn.getNotification().tickerText.toString();
            }
            if (ticker != null) {
                Log.i(TAG, "-----" + ticker);
                // Charging-state notifications are not forwarded
                if(sbn.getTag()!=null && sbn.getTag().toString().equals("charging_state")){
                    Log.i(TAG, "------->>>>>>");
                }else {
                    Intent i = new Intent("com.tallera.hplus.activity.NOTIFICATION_LISTENER_EXAMPLE");
                    // Restricting the broadcast to this app's package keeps other apps from
                    // receiving notification contents.
                    i.setPackage(getPackageName());
                    pck = sbn.getPackageName();
                    i.putExtra("notification_event", pck);
                    i.putExtra("notification_txt", ticker);
                    sendBroadcast(i);
                }
            }
        }
    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removals are only logged; nothing is sent to the watch side.
        Log.i(TAG,"********** onNOtificationRemoved");
    }

    class NLServiceReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
