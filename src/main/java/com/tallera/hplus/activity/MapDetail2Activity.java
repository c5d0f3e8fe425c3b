/*
 * Shows a route on a Google map in its own screen. onCreate reads the route string from the "map"
 * intent extra, sets the title bar and creates the MapView. It then requests the map
 * asynchronously, so drawing happens only in onMapReady. The activity's resume, pause and destroy
 * events are forwarded to the MapView. addGoogleLine parses the route and adds start and end
 * markers, a red line and a camera move.
 */
package com.tallera.hplus.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tallera.hplus.R;
import com.tallera.hplus.ui.TitleActivity;

import java.util.ArrayList;
import java.util.List;

public class MapDetail2Activity extends TitleActivity implements OnMapReadyCallback {

    MapView mapView;
    String strMap;
    GoogleMap googleMap;
    /**
     * Fixed route in the same semicolon-separated "longitude,latitude" form that addGoogleLine
     * parses.
     */
    static String test_Map =    "113.9086706,22.5727801;113.90916,22.5732;113.90935,22.57336;113.90962,22.57361" +
                                ";113.90975,22.57372;113.91024,22.57415;113.91061,22.57449;113.9106087,22.5744851;" +
                                "113.91053,22.57457;113.91041,22.57447;113.90967,22.57381;113.90942,22.5736;113.90921,22.57342;" +
                                "113.90835,22.57267;113.90782,22.57223;113.90618,22.5708" +
                                ";113.90603,22.57068;113.90569,22.57037;113.9055,22.57021;113.9052,22.56996" +
                                ";113.90492,22.56971;113.90454,22.56939" +
                                ";113.90415,22.56904" +
                                ";113.90405,22.56897" +
                                ";113.90391,22.56885;" +
                                "113.90323,22.56827;" +
                                "113.9032339,22.5682663" +
                                ";113.90313,22.56837" +
                                ";113.90253,22.56894" +
                                ";113.9025324,22.5689427" +
                                ";113.90255,22.56897" +
                                ";113.90257,22.569" +
                                ";113.90259,22.56902" +
                                ";113.9026,22.56907" +
                                ";113.90261,22.56911" +
                                ";113.90261,22.56915" +
                                ";113.90262,22.56921" +
                                ";113.9026207,22.5692111" +
                                ";113.9026,22.56925" +
                                ";113.90242,22.56942" +
                                ";113.90175,22.57009" +
                                ";113.90173,22.57006" +
                                ";113.9017281,22.5700644";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_detail2);
        Intent intent = getIntent();
        // The launching intent must carry extras; a missing "map" value gives null, which
        // addGoogleLine treats as nothing to draw.
        strMap = intent.getExtras().getString("map");
        setupViews();



        mapView = findViewById(R.id.google_mapView);
        // The MapView must receive onCreate with the saved state before getMapAsync and the later
        // lifecycle calls.
        mapView.onCreate(savedInstanceState);

        // onMapReady is called back once the map is available, and strMap is already set by then.
        mapView.getMapAsync(this);



    }

    @Override
    public void onMapReady(GoogleMap map) {
        // This call throws SecurityException unless the location permission has already been
        // granted, so the layer is only turned on with that permission.
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        // The route is drawn only after the optional location layer is set up.
        addGoogleLine(map,strMap);



    }
    /**
     * Sets the title text and shows the back button in the title bar.
     */
    private void setupViews() {
        setTitle(getString(R.string.title_activity_sports_exercise));
        showBackwardView(R.string.button_backward, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the map after the activity itself has resumed.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the map before the activity pauses, the reverse of the order used in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the map before the activity is destroyed.
        mapView.onDestroy();
        super.onDestroy();
    }


    /**
     * As in the AMap version, the first field of each pair is the longitude and the second the
     * latitude, and zero fields, routes without ';' and empty input are treated the same way.
     */
    public static void addGoogleLine(  GoogleMap googleMap,String strMap) {
        LatLng  point = new LatLng(0,0);
        List<LatLng> points = new ArrayList<LatLng>();

        if (strMap == null || strMap.equals("")) {
            return;
        }

        String[] aa = strMap.split(";");

        if (aa.length < 2)
            return;

        points.clear();

        for (int i = 0; i< aa.length; i++) {

            String[] ss = aa[i].split(",");
            if (ss.length == 2) {
                double lng = Double.valueOf(ss[0]);
                double lat = Double.valueOf(ss[1]);
                if ((lat == 0) || (lng == 0))
                    continue;



                // No coordinate conversion is done here; the parsed latitude and longitude go
                // straight into the Google LatLng.
                point=new LatLng(lat,lng);
                points.add(point);
            }
        }

        if (points.isEmpty())
            return;

        // The camera centres on the first point at zoom 13, while the AMap version centres on the
        // last.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 13));

        // Start and End are marker titles here, not snippets, and the default marker icon is used.
        googleMap.addMarker(new MarkerOptions()
                .position(points.get(0))
                .title("Start"));

        googleMap.addMarker(new MarkerOptions()
                .position(points.get(points.size()-1))
                .title("End"));

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        //添加路线
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(10)
                .color(Color.RED);

        polylineOptions.addAll(points);

        googleMap.addPolyline(polylineOptions);

    }

}
