package com.tallera.hplus.activity;

import android.app.Application;

/**
 * The app's Application class.
 */
public class BleApp extends Application {
}
