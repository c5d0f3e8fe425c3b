/*
 * Builds the rows of an exercise history list, where every row that is not a heading shows a small
 * route map. The constructor passes the given exerciseData entries through preList and then
 * refList. preList folds neighbouring entries that share a strDate into one entry that holds their
 * joined route strings. refList inserts a heading entry whenever the first ten characters of
 * strDate change. getView renders that prepared list: heading rows show only the date text, and
 * entry rows show an icon, time, calories, laps, steps or speed, distance, and a route drawn by
 * addGaodeLine on an AMap MapView.
 */
package com.tallera.hplus.activity;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.tallera.hplus.R;
import com.tallera.hplus.blebracelet.coordineConvert;
import com.tallera.hplus.blebracelet.exerciseData;
import com.tallera.hplus.blebracelet.gpsPoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

/**
 * Rows are addressed purely by their index in m_exercise_lst, which getCount, getItem and
 * getItemId read directly.
 */
public class ExerciseListAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    /**
     * Prepared rows, set once in the constructor: heading entries with title true, each followed
     * by its merged entries with title false.
     */
    private List m_exercise_lst;
    private LocationManager locationManager;
    /**
     * Size of the list last handed to preList or refList; refList runs second, so this ends as the
     * merged entry count without headings.
     */
    private int list_count;
    private boolean isFirstLocate=true;
    View title;
    View content;
    boolean first_title = true;
    boolean first_content =true;
    /**
     * MapView of the most recently inflated row; binding a recycled row does not change it.
     */
    public MapView m_map;
    public String m_strMap;
    public Context mContext;
    /**
     * Collects each MapView that getView binds; because it is a set, a recycled view is held only
     * once.
     */
    public final HashSet<MapView> mMaps = new HashSet<MapView>();
    /**
     * Bundle passed to onCreate of every MapView that getView inflates.
     */
    Bundle saveInst;
    private BleApp app;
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



    /**
     * The rows are built before the adapter is used, so getCount and getView can rely on
     * m_exercise_lst being set.
     */
    public ExerciseListAdapter(Context context,List lst,Bundle saveBundle) {
        mContext = context;
        saveInst = saveBundle;


        mInflater = LayoutInflater.from(context);
        // This pass only logs; stopping at the first null entry affects the log output, not what
        // preList receives.
        ListIterator<exerciseData> itr = lst.listIterator();
        exerciseData ed;
        while (itr.hasNext()) {
            ed = itr.next();
            if (ed == null) {
                break;
            }


            String s;
            if (ed.strMap == null) {
                s = "map:null";
            } else if (ed.strMap.length() > 0) {
                s = "map";
            } else
                s = "no map";
            Log.i("map1---->", "date=" + ed.strDate + ", index=" + String.valueOf(ed.mIndex) + "，dist=" + String.valueOf(ed.dist)+",map="+s);
        }
        // Merging comes first so that refList places headings over already merged entries.
        List tmp_lst = preList(lst);
        m_exercise_lst = refList(tmp_lst);

    }
    /**
     * Merges runs of adjacent entries with equal strDate into one kept entry whose strMap is the
     * group's route strings joined in order. For example, A(date d1, mIndex 0, map "x;"), B(d1,
     * mIndex 1, map "y") and C(d2, mIndex 0, map "z") give [A with map "x;y", C with map "z"]. The
     * kept entries are the caller's own objects, and their strMap is overwritten.
     */
    private  List preList(List lst) {
        List ret_list = new ArrayList();
        exerciseData  ed,n_ed;
        String strMap = "";



        list_count = lst.size();
        Log.i("prelist================","count:" + String.valueOf(list_count));

        int  index;
        index = 0;


        int size = lst.size();
        if (size == 0)
          return ret_list;


        ListIterator<exerciseData> itr = lst.listIterator();
        if (itr == null)
            return ret_list;


        // ad holds the entry that will receive the current group's joined route; it starts as a
        // fresh entry and is replaced by any entry whose mIndex is 0.
        exerciseData ad = new exerciseData();
        while (itr.hasNext()) {

            ed = itr.next();
            Log.i("--------", String.valueOf(index)+";"+ed.strDate+";"+String.valueOf(ed.mIndex));
            if (ed.mIndex == 0)
                ad = ed;


            // Peeks at the next entry to decide whether the current one closes its date group.
            if (itr.hasNext()) {
                n_ed = itr.next();
                // Different dates mark the end of a group, so the joined route is stored and the
                // kept entry is emitted.
                if (!ed.strDate.equals(n_ed.strDate)) {
                    // If ad still has no date, as with the fresh placeholder, the current entry
                    // itself becomes the kept one.
                    if (ad.strDate == null || ad.strDate.isEmpty()) {
                        ad = ed;
                    }

                    if (ed.strMap != null)
                        strMap += ed.strMap;

                    ad.strMap = strMap;

                    Log.i("1.=====>", ad.strDate + ",step=" +String.valueOf(ed.step));

                    ret_list.add(ad);
                    // Resets the accumulator so that the next group starts with an empty route.
                    strMap = "";
                } else {
                    // Same date as the next entry: only the route is gathered, and no entry is
                    // emitted yet.
                    if (ed.strMap != null)
                        strMap += ed.strMap;

                    Log.i("3.===>", ad.strDate);


                }

                // step back so the peeked entry is visited by the next loop pass
                ed = itr.previous();
            } else {


                // The last entry always closes the final group, so its route is joined to what was
                // gathered, the kept entry is added, and the loop ends.
                Log.i("2.====>", ad.strDate);
                if (ad.strDate == null || ad.strDate.isEmpty()) {
                    ad = ed;
                }
                ad.strMap = ed.strMap != null ? strMap + ed.strMap : strMap;
                ret_list.add(ad);

                break;
            }
        }

        return ret_list;
    }


    /**
     * Inserts a heading before each run of entries whose strDate share the first ten characters.
     * For example, prefixes P, P, Q give [heading P, e1, e2, heading Q, e3]. Each heading is a new
     * entry with title true, strDate set to the prefix and no map. An empty input gives an empty
     * list.
     */
    private List refList(List lst) {
        exerciseData  ed;
        List  ret_list = new ArrayList();
        list_count = lst.size();
        Log.i("refList =====","count:" + String.valueOf(list_count));






        int size = lst.size();
        if (size == 0)
           return  ret_list;


        ListIterator<exerciseData> itr = lst.listIterator();
        if (itr == null)
            return ret_list;

        String curr_t,old_t;

        curr_t = old_t = "";
        while (itr.hasNext()) {
            ed = itr.next();
            if (ed == null)
                break;
            // substring needs at least ten characters; a shorter strDate throws
            // StringIndexOutOfBoundsException.
            curr_t = ed.strDate.substring(0,10);

            Log.i("==>",curr_t+";"+ed.strDate);
            // Only the previous entry is compared, so a prefix that comes back after a different
            // one gets a second heading.
            if (!curr_t.equals(old_t)) {
                exerciseData tmp_ed = new exerciseData();
                tmp_ed.title  = true;
                tmp_ed.strDate = curr_t;
                tmp_ed.strMap = null;
                ret_list.add(tmp_ed);

                Log.i("----","add title " + curr_t);

            }
            // Marks each real entry explicitly, since getView chooses the row layout from this
            // flag.
            ed.title = false;
            ret_list.add(ed);
            Log.i("-----", "add value" + ed.strDate);
            old_t = curr_t;
        }

        Log.i("=====","end");
        return ret_list;
    }

    @Override
    public int getCount() {
        return   m_exercise_lst.size();
    }

    @Override
    public Object getItem(int position) {
        return m_exercise_lst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are stable only while the prepared list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        exerciseData ed;
        ed = (exerciseData)getItem(position);


        Log.i("getView:------",String.valueOf(position)+":"+ed.strDate+";"+String.valueOf(ed.title));
        // A new row is inflated and its views are looked up once into a ViewHolder kept as the
        // tag; a recycled row reuses that holder.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.exercise_list_row, null);
            holder = new ViewHolder();
            holder.ly_title = convertView.findViewById(R.id.rly_exercise_title);
            holder.title_time = convertView.findViewById(R.id.exercise_title_time);
            holder.title_length = convertView.findViewById(R.id.exercise_title_len);
            holder.ll_exercise_map = convertView.findViewById(R.id.ll_exercise_map);
            holder.mapView = convertView.findViewById(R.id.gaode_mapView);
            // MapView.onCreate runs once per inflated row, before getMap is called further down.
            holder.mapView.onCreate(saveInst);



            holder.ll_exercise_content = convertView.findViewById(R.id.ll_exercise_content);
            holder.img = convertView.findViewById(R.id.sports_type_image);
            holder.tv_start = convertView.findViewById(R.id.exercise_start);
            holder.tv_steps = convertView.findViewById(R.id.exercise_steps);
            holder.tv_cals = convertView.findViewById(R.id.exercise_cals);
            holder.tv_dist = convertView.findViewById(R.id.exercise_dist);
            holder.tv_time = convertView.findViewById(R.id.exercise_tm);
            holder.tv_lap = convertView.findViewById(R.id.exercise_lap);

            convertView.setTag(holder);
            m_map = holder.mapView;
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recorded on every bind, including recycled views, so that mMaps covers every map this
        // adapter has shown.
        mMaps.add(holder.mapView);
        CMapPosition mapPositiion = new CMapPosition();
        mapPositiion.pos = position;
        mapPositiion.strMap = ed.strMap;
        // The tag is replaced on each bind and records the position and route that this map was
        // last given.
        holder.mapView.setTag(mapPositiion);

        // Heading rows hide both the content and the map, leaving only the date prefix and an
        // emptied length text.
        if (ed.title == true){
            holder.ly_title.setVisibility(View.VISIBLE);

            holder.title_time.setText(ed.strDate);
            holder.title_length.setText("");
            holder.ll_exercise_content.setVisibility(View.GONE);
            holder.ll_exercise_map.setVisibility(View.GONE);
        }else {
            holder.ly_title.setVisibility(View.GONE);
            holder.ll_exercise_map.setVisibility(View.VISIBLE);
            holder.ll_exercise_content.setVisibility(View.VISIBLE);



            Log.i("getView;=====","addGaodeLine");
            // Zoom buttons and pinch zoom are turned off before the route is drawn, and drawing
            // adds to whatever overlays this map already holds.
            AMap gaodeMap = holder.mapView.getMap();
            UiSettings uSet  =  gaodeMap.getUiSettings();
            uSet.setZoomControlsEnabled(false);
            uSet.setZoomGesturesEnabled(false);
            addGaodeLine(gaodeMap, ed.strMap);



            // Types 0 to 8 pick an icon; no other value changes the image.
            switch (ed.type) {
                case 0:
                    holder.img.setImageResource(R.drawable.hp2_homepage_exercise_walk_title);
                    break;
                case 1:
                    holder.img.setImageResource(R.drawable.hp2_homepage_exercise_run_title);
                    break;
                case 2:
                    holder.img.setImageResource(R.drawable.hp2_homepage_exercise_climb_title);
                    break;
                case 3:
                    holder.img.setImageResource(R.drawable.hp2_homepage_exercise_bicycle_title);
                    break;
                case 4:
                    holder.img.setImageResource(R.drawable.hp2_homepage_exercise_swimming_title);
                    break;
                case 5:
                    holder.img.setImageResource(R.drawable.hp2_homepage_exercise_aerobic_title);
                    break;
                case 6:
                    holder.img.setImageResource(R.drawable.hp2_homepage_exercise_run_indor_title);
                    break;
                case 7:
                    holder.img.setImageResource(R.drawable.hp2_homepage_exercise_dive_title);
                    break;
                case 8:
                    holder.img.setImageResource(R.drawable.hp2_homepage_exercise_ball_title);
                    break;

            }

            holder.tv_start.setText(ed.strDate);
            // Zero-pads each field, so hour 1, minute 5 and second 9 show "01:05:09".
            String tm = String.format("%02d:%02d:%02d", ed.hour, ed.minute, ed.second);
            holder.tv_time.setText(tm);
            holder.tv_cals.setText(String.valueOf(ed.cals) +" "+ mContext.getString(R.string.txt_unit_calories));
            holder.tv_lap.setText(String.valueOf(ed.lap)+" "+ mContext.getString(R.string.txt_exe_unit_laps));

            // For type 3 the steps field shows a speed. dist*10/1000 equals dist/100, which is the
            // distance shown below, and that is divided by the elapsed seconds and scaled to an
            // hour. For example, dist 1500 over 0:30:00 (1800 s) gives 15.00 per half hour, which
            // is "30.00". A zero duration leaves 0.00.
            if (ed.type == 3) {   //骑行
                double sp = 0.0;
                double dst = ed.dist;
                double sec = ed.hour*3600+ed.minute*60+ed.second;
                if (sec != 0.0) {
                    sp = dst*10/sec/1000*3600;
                }



                String sv = String.format("%2.2f",  sp);
                holder.tv_steps.setText(sv + " "+ mContext.getString(R.string.txt_exe_unit_speed));
            }else if (ed.type == 5) { //课程
                // For type 5 the lap and distance texts are blanked, overriding the lap text set
                // just above.
                holder.tv_lap.setText("");
                holder.tv_dist.setText("");
                // step is split into minutes and seconds, followed by dist; step 125 with dist 7
                // shows "02:05:07".
                String ts =  String.format("%02d:%02d:%02d",ed.step/60,ed.step%60,ed.dist);
                holder.tv_steps.setText(ts);
            } else {

                holder.tv_steps.setText(String.valueOf(ed.step) + " "+ mContext.getString(R.string.txt_unit_steps));
            }

            if (ed.type != 5) {
                // dist is stored in hundredths of the display unit, so 1234 shows as 12.34.
                float f = ed.dist / 100f;
                holder.tv_dist.setText(String.valueOf(f) + " "+ mContext.getString(R.string.txt_unit_distance));
            }
        }

        return convertView;
    }



    static class ViewHolder{
        public RelativeLayout ly_title;
        public TextView title_time;
        public TextView title_length;

        public LinearLayout ll_exercise_map;
        public LinearLayout ll_exercise_content;
        public AMap map;
        public ImageView img;
        public TextView tv_start;

        public TextView tv_time;
        public TextView tv_cals;
        public TextView tv_steps;
        public TextView tv_lap;
        public TextView tv_dist;
        public MapView mapView;
        public String strMap;


        /**
         * Removes every marker and line drawn on this holder's map.
         */
        public  void clearMap() {
            mapView.getMap().clear();
        }
    }

    /**
     * A yellow marker marks the start and a blue one marks the end.
     */
    public static void addGaodeMark(AMap aMap,  LatLng point,  boolean start) {
        // The Start or End label goes in the snippet while the title stays empty.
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
    public static void addGaodeLine(AMap aMap,String strMap) {
        // strMap is a list of "longitude,latitude" pairs separated by ';'. wgs84togcj02 takes the
        // latitude first, so the second field goes in first, and the result is shown at gcj.lat,
        // gcj.lng. A non-numeric field throws NumberFormatException.
        LatLng  point=new LatLng(0,0);
        List<LatLng> points = new ArrayList();

        if (strMap == null || strMap.equals("")) {
            return;
        }

        String[] aa = strMap.split(";");

        // Input that splits into fewer than two segments draws nothing; for example "x,y;" gives
        // one segment because trailing empty strings are dropped.
        if (aa.length < 2)
            return;

        points.clear();

        for (int i = 0; i< aa.length; i++) {

            String[] ss = aa[i].split(",");
            // Segments without exactly two comma fields, such as empty ones from ";;", are skipped
            // silently.
            if (ss.length == 2) {
                double lng = Double.valueOf(ss[0]);
                double lat = Double.valueOf(ss[1]);
                // Any zero coordinate drops that point entirely.
                if ((lat == 0) || (lng == 0))
                    continue;
                gpsPoint gcj = coordineConvert.wgs84togcj02(lat,lng);
                point=new LatLng(gcj.lat,gcj.lng);
                points.add(point);
            }
        }
        // If every point was dropped, nothing is drawn and the camera does not move.
        if (points.isEmpty())
            return;
        // With a single valid point, the start and end markers sit on the same spot.
        ExerciseListAdapter.addGaodeMark(aMap,points.get(0), true);
        ExerciseListAdapter.addGaodeMark(aMap,points.get(points.size()-1), false);



        //添加路线
        aMap.addPolyline(new PolylineOptions().addAll(points).width(10).color(Color.RED));
//移动镜头到当前的视角
        CameraUpdate cam = CameraUpdateFactory.newCameraPosition(new CameraPosition(point, 15f, 30, 30));

        // point still holds the last converted point, so the camera centres on the route's end at
        // zoom 15 with tilt and bearing 30.
        aMap.moveCamera(cam);


    }

    /**
     * Tag attached to a row's MapView by getView.
     */
    private static class CMapPosition {

        public int pos;
        public String strMap;
    }
}
