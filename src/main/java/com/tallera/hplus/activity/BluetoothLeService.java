/*
 * Holds the static m_map_type, which the list and route screens read to pick a map; onBind returns
 * null, so binding yields no interface.
 */
package com.tallera.hplus.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bracelet's service. Its connection to the bracelet is not part of this code.
 */
public class BluetoothLeService extends Service {
    /** 0 shows routes on AMap, any other value on Google maps. */
    public static int m_map_type = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
