// Stand-in for Google Play services maps, which no registry here serves: no tiles are drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap reports map.target, whereas the real map reports the tapped coordinates.
                if (map.clickListener != null) {
                    map.clickListener.onMapClick(map.target);
                }
            }
        });
    }

    /**
     * Lifecycle methods do nothing here, unlike the real view.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Calls back on the main thread once the current call has returned. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
