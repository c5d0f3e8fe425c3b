/*
 * Shows a route on an AMap map in its own screen. onCreate reads the route string from the "map"
 * intent extra, sets the title bar and creates the MapView. It then gets the map directly and
 * draws the route at once, with no callback. addGaodeLine converts each point with wgs84togcj02
 * and adds start and end markers through addGaodeMark, a red line and a camera move. Pause, resume
 * and destroy events are forwarded to the MapView.
 */
package com.tallera.hplus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.tallera.hplus.R;
import com.tallera.hplus.blebracelet.coordineConvert;
import com.tallera.hplus.blebracelet.gpsPoint;
import com.tallera.hplus.ui.TitleActivity;

import java.util.ArrayList;
import java.util.List;

public class MapDetailActivity extends TitleActivity {
    MapView mapView;
    String strMap;
    AMap aMap;
    /**
     * Fixed route in the same semicolon-separated "longitude,latitude" form that addGaodeLine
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
        setContentView(R.layout.activity_map_detail);

        Intent intent = getIntent();
        // The launching intent must carry extras; a missing "map" value gives null, and then
        // nothing is drawn.
        strMap = intent.getExtras().getString("map");
        setupViews();

        mapView = findViewById( R.id.gaode_mapView);
        // The MapView must receive onCreate with the saved state before getMap is called below.
        mapView.onCreate(savedInstanceState);


        // aMap must be set before addGaodeLine, because addGaodeMark draws on this field rather
        // than on the map passed to addGaodeLine.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        addGaodeLine(aMap,strMap);
    }

    /**
     * Sets the title text and shows the back button in the title bar.
     */
    private void setupViews() {
        setTitle(getString(R.string.title_activity_sports_exercise));
        showBackwardView(R.string.button_backward, true);
    }


    //添加起点与终点
    public void addGaodeMark( LatLng point,boolean start) {
        // Start gets a yellow default marker and end a blue one, each labelled through its snippet
        // with an empty title.
        if (start) {
            aMap.addMarker(new MarkerOptions().
                    position(point).title("").snippet("Start").
                    icon(BitmapDescriptorFactory.
                            defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
        }
        else {
            aMap.addMarker(new MarkerOptions().
                    position(point).title("").snippet("End").
                    icon(BitmapDescriptorFactory.
                            defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
        }
    }

    //设置map line
    public  void addGaodeLine(AMap aMap,String strMap) {
        LatLng  point=new LatLng(0,0);
        List<LatLng> points = new ArrayList();

        if (strMap == null || strMap.equals("")) {
            return;
        }

        String[] aa = strMap.split(";");

        // Input that splits into fewer than two segments draws nothing.
        if (aa.length < 2)
            return;

        points.clear();

        for (int i = 0; i< aa.length; i++) {

            String[] ss = aa[i].split(",");
            // Segments without exactly two comma fields are skipped, and a zero coordinate drops
            // the point.
            if (ss.length == 2) {
                double lng = Double.valueOf(ss[0]);
                double lat = Double.valueOf(ss[1]);
                if ((lat == 0) || (lng == 0))
                    continue;
                gpsPoint gcj = coordineConvert.wgs84togcj02(lat,lng);
                point=new LatLng(gcj.lat,gcj.lng);
                points.add(point);
            }
        }
        // If no point survives, nothing is drawn and the camera stays where it was.
        if (points.isEmpty())
            return;
        addGaodeMark(points.get(0), true);
        addGaodeMark(points.get(points.size()-1), false);


        //添加路线
        aMap.addPolyline(new PolylineOptions().addAll(points).width(10).color(Color.RED));
//移动镜头到当前的视角
        CameraUpdate cam = CameraUpdateFactory.newCameraPosition(new CameraPosition(point, 15f, 30, 30));

        // point still holds the last converted point, so the camera centres on the route's end at
        // zoom 15 with tilt and bearing 30.
        aMap.moveCamera(cam);


    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {

        // Resumes the map before the activity itself resumes.
        mapView.onResume();
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Releases the map before the activity is destroyed.
        mapView.onDestroy();
        super.onDestroy();

    }

}
