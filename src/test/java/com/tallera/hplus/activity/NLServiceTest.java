/*
 * Feeds notifications straight into NLService.onNotificationPosted. The test then reads, from the
 * application shadow, what the service broadcast and which services it started. post builds a
 * minimal notification with ticker text and an android.text extra, and returns every broadcast so
 * far, so the list grows over a test.
 */
package com.tallera.hplus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class NLServiceTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so each test gets its own service.
     */
    private final NLService service = Robolectric.setupService(NLService.class);

    private List<Intent> post(String pkg, String tag, String ticker) {
        Notification notification = new Notification();
        notification.tickerText = ticker;
        // "android.text" is the key Notification.EXTRA_TEXT uses.
        notification.extras.putCharSequence("android.text", "text of " + ticker);
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, tag, 0, 0, notification,
                Process.myUserHandle(), null, 0));
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void postedNotificationsStartTheBraceletServiceAndAreBroadcastInTheApp() {
        Intent sent = post("com.example.Chat", null, "Ann: hello").get(0);
        assertEquals(BluetoothLeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("com.tallera.hplus.activity.NOTIFICATION_LISTENER_EXAMPLE", sent.getAction());
        assertEquals("com.tallera.hplus", sent.getPackage());
        assertEquals("com.example.Chat", sent.getStringExtra("notification_event"));
        // The forwarded text is the ticker, not the android.text extra.
        assertEquals("Ann: hello", sent.getStringExtra("notification_txt"));

        sent = post("com.google.android.dialer", null, "Bob").get(1);
        // Index 1, because the list still holds the first broadcast; from the dialer package the
        // text becomes "Incoming call" rather than the ticker "Bob".
        assertEquals("Incoming call", sent.getStringExtra("notification_txt"));
    }

    @Test
    public void ownChargingStateAndTickerlessNotificationsAreNotForwarded() {
        post("com.tallera.hplus", null, "own");
        post("com.android.systemui", "charging_state", "Charging");
        // None of the three posts is broadcast: not the app's own package, not the systemui
        // "charging_state" tag and not a null ticker.
        assertEquals(0, post("com.example.Chat", null, null).size());
        // Each of the three posts still started the bracelet service.
        assertEquals(3, shadowOf(app).getAllStartedServices().size());
    }
}
