/*
 * Turns exercise records into list rows that show a Google map and statistics, grouped under one
 * header per day. The constructor logs the incoming records, then preList folds neighbouring
 * records that share a start date into one entry whose route string joins theirs, and refList puts
 * a title entry before each new day. getCount, getItem and getView all read that final list. Each
 * row's MapView loads its GoogleMap asynchronously through ViewHolder, so a route is drawn either
 * at bind time when the map is ready or later in onMapReady, using the CMapPosition stored as the
 * MapView's tag. Every MapView created is kept in mMaps for the owner to destroy, and tapping a
 * map opens MapDetail2Activity with that row's route.
 */
package com.tallera.hplus.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tallera.hplus.R;
import com.tallera.hplus.blebracelet.exerciseData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

public class ExerciseList2Adapter extends BaseAdapter {
    /**
     * The context of the screen that built this adapter. The map click handler starts its activity
     * through it.
     */
    public Context mContext;
    /**
     * The row source: merged records with day titles inserted, built once in the constructor and
     * never changed afterwards.
     */
    private List m_exercise_lst;
    /**
     * preList sets this to the raw record count and refList then overwrites it, so after
     * construction it holds the merged count before titles are added.
     */
    private int list_count;
    static String test_Map="113.9086706,22.5727801;113.90916,22.5732;113.90935,22.57336;113.90962,22.57361;113.90975,22.57372;113.91024,22.57415;113.91061,22.57449;113.9106087,22.5744851;113.91053,22.57457;113.91041,22.57447;113.90967,22.57381;113.90942,22.5736;113.90921,22.57342;113.90835,22.57267;113.90782,22.57223;113.90618,22.5708;113.90603,22.57068;113.90569,22.57037;113.9055,22.57021;113.9052,22.56996;113.90492,22.56971;113.90454,22.56939;113.90415,22.56904;113.90405,22.56897;113.90391,22.56885;113.90323,22.56827;113.9032339,22.5682663;113.90313,22.56837;113.90253,22.56894;113.9025324,22.5689427;113.90255,22.56897;113.90257,22.569;113.90259,22.56902;113.9026,22.56907;113.90261,22.56911;113.90261,22.56915;113.90262,22.56921;113.9026207,22.5692111;113.9026,22.56925;113.90242,22.56942;113.90175,22.57009;113.90173,22.57006;113.9017281,22.5700644";
    private LayoutInflater mInflater ;

    private LocationManager locationManager;
    private boolean isFirstLocate = true;
    View title,content;
    boolean first_title = true;
    boolean first_content = true;
    private BleApp app;
    /**
     * Grows by one for each row view inflated in getView and is never emptied here. getMaps
     * returns this same set, which the fragment walks in onDestroyView to call onDestroy on each
     * map.
     */
    public final HashSet<MapView> mMaps = new HashSet<MapView>();
    Bundle saveInst;


    /**
     * The record objects themselves become list entries, and preList overwrites strMap on the
     * record that heads each merged group.
     */
    public ExerciseList2Adapter(Context context, List lst,Bundle saveBundle) {

        this.mContext = context;
        this.saveInst=saveBundle;
        this.mInflater = LayoutInflater.from(this.mContext);

        exerciseData ed;
        ListIterator<exerciseData> itr;
        // Logging only: for each record it reports date, index, distance and whether the route is
        // null, empty or present, and it stops at the first null entry.
        for (itr = lst.listIterator(); itr.hasNext(); ) {
            ed = itr.next();
            if (ed == null) {
                break;
            }
            String s;
            if (ed.strMap == null) {
                s = "map:null";
            } else if (ed.strMap.length() > 0) {
                s = "map";
            } else {
                s = "no map";
            }
            Log.i("map1---->",
                    "date=" + ed.strDate + ", index=" + String.valueOf(ed.mIndex) + "，dist=" + String.valueOf(ed.dist) + ",map=" + s);
        }

        // Merging runs first and titles go into the merged result. Every position that getView,
        // getItem and the fragment's click handler use refers to this final list.
        List     ll=preList(lst);
        this.m_exercise_lst=refList(ll);

    }

    // Merges consecutive records with the same start date into one entry, joining their map strings.
    private  List  preList(List lst){

        List ret_list=new ArrayList();
        this.list_count = lst.size();
        Log.i("prelist================", "count:" + String.valueOf(this.list_count));
        int nr = lst.size();
        if (nr != 0) {

            ListIterator<exerciseData> itr = lst.listIterator();
            if(itr!=null) {

                // strMap collects the route pieces of the current group, and ad is the record that
                // will stand for the group in the output.
                String strMap =new String();
                exerciseData ad=new exerciseData();

                while (itr.hasNext()) {

                    exerciseData ed = itr.next();
                    // A record with mIndex 0 becomes the group's representative, and later records
                    // only add their route piece. Example: A (date d1, index 0, map "a;"), B (d1,
                    // index 1, "b;"), C (d2, index 0, "c;") yields A with map "a;b;" followed by C
                    // with map "c;".
                    if(ed.mIndex==0){
                        ad=ed;
                    }

                    Log.i("--------",ed.strDate);

                    // Peeks at the following record to see whether ed ends the group. The
                    // previous() call below steps back so the outer next() visits that record
                    // again.
                    if (itr.hasNext()) {
                        exerciseData  n_ed=itr.next();
                        // A different strDate closes the group: ed's piece is appended, the joined
                        // string is stored on ad, ad is emitted and the buffer is reset.
                        if(!ed.strDate.equals(n_ed.strDate)){
                            if(ed.strMap!=null) {
                                strMap = strMap + ed.strMap;
                            }
                            ad.strMap=strMap;
                            Log.i("1.=====>",ad.strDate+",step="+String.valueOf(ed.step));

                            // If ad carries no date, the current record is emitted in its place.
                            if(ad.strDate==null || ad.strDate==""){
                                ad=ed;
                            }
                            ret_list.add(ad);

                            strMap="";
                        }
                        else{
                            if(ed.strMap!=null) {
                                strMap = strMap + ed.strMap;
                                }
                        }

                        itr.previous();
                    }
                    else{
                        // The last record has no successor to compare with, so it closes the
                        // group: the pending pieces in strMap, then its own piece.
                        ad.strMap = ed.strMap != null ? strMap + ed.strMap : strMap;

                        Log.i("2.====>",ad.strDate);

                        if(ad.strDate==null || ad.strDate==""){
                            ad=ed;
                        }
                        ret_list.add(ad);
                        break;
                    }
                }
            }
        }
        return ret_list;

    }

    // Inserts a title entry before the first record of each day.
    private List refList(List lst) {
        List ret_list=new ArrayList();

        this.list_count = lst.size();
        Log.i("refList =====", "count:" + String.valueOf(this.list_count));
        int nr = lst.size();
        if (nr != 0) {
            ListIterator<exerciseData> itr = lst.listIterator();
            if(itr!=null) {

                // old holds the previous record's day. Starting from an empty string forces a
                // title before the first record, because curr always has ten characters.
                String old="";
                while(itr.hasNext()) {

                    exerciseData ed = itr.next();
                    if (ed == null) {
                        break;
                    }

                    // The first ten characters are the yyyy-MM-dd part. A strDate shorter than
                    // that throws StringIndexOutOfBoundsException.
                    String curr= ed.strDate.substring(0,10);
                    Log.i("----",curr+";"+ed.strDate);
                    // Relies on order: a day's records must be adjacent, or the day gets a second
                    // title where it reappears.
                    if(!curr.equals(old) ){

                        // A title entry carries only the day and title=true. Its null strMap makes
                        // addGoogleLine return at once, and getView hides its map and statistics.
                        exerciseData data=new exerciseData();
                        data.title=true;
                        data.strDate=curr;
                        data.strMap=null;
                        ret_list.add(data);

                    }
                    ed.title=false;
                    ret_list.add(ed);
                    old=curr;
                }
            }
        }

        return ret_list;
    }

    public int getCount() {
        return this.m_exercise_lst.size();
    }

    public Object getItem(int position) {
        return this.m_exercise_lst.get(position);
    }
    /**
     * Hands out the live set, the same one getView adds to.
     */
    public HashSet<MapView> getMaps() {
        return this.mMaps;
    }
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only new rows are inflated and wired up. A recycled convertView keeps its holder and
     * MapView, and only the data below is rebound. Both the title and content visibilities are set
     * on every bind because a recycled row may have shown the other kind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        exerciseData ed =(exerciseData) getItem(position);

        Log.i("------",String.valueOf(position)+":"+ed.strDate+";"+String.valueOf(ed.title));

        ViewHolder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.exercise_list2_row, null);
            holder = new ViewHolder();

            holder.ly_title = convertView.findViewById(R.id.rly_exercise_title);
            holder.title_time = convertView.findViewById(R.id.exercise_title_time);
            holder.title_length = convertView.findViewById(R.id.exercise_title_len);

            holder.ll_exercise_map=convertView.findViewById(R.id.ll_exercise_map);
            holder.mapView = convertView.findViewById(R.id.google_mapView);
            // The MapView lifecycle is driven by hand: onCreate and getMapAsync in
            // initializeMapView, then onResume so the map renders. onDestroy comes later from the
            // fragment through mMaps.
            holder.initializeMapView();
            holder.mapView.onResume();

            holder.ll_exercise_content=convertView.findViewById(R.id.ll_exercise_content);

            holder.img = convertView.findViewById(R.id.sports_type_image);
            holder.tv_start = convertView.findViewById(R.id.exercise_start);
            holder.tv_steps = convertView.findViewById(R.id.exercise_steps);
            holder.tv_cals = convertView.findViewById(R.id.exercise_cals);
            holder.tv_dist = convertView.findViewById(R.id.exercise_dist);
            holder.tv_time = convertView.findViewById(R.id.exercise_tm);
            holder.tv_lap = convertView.findViewById(R.id.exercise_lap);

            // Records the position that first created the row and is not updated on reuse. The
            // current position lives in the MapView tag.
            holder.positon = position;
            convertView.setTag(holder);
            this.mMaps.add(holder.mapView);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        CMapPosition item=new CMapPosition();
        item.pos=position;
        item.strMap=ed.strMap;

        // The tag is refreshed on every bind, so clicking a recycled row opens the route now
        // shown. A map that is already ready draws that route here; otherwise onMapReady draws the
        // route of whichever position is bound when the map becomes ready.
        holder.mapView.setTag(item);
        if (holder.map != null) {
            // Shapes from the row's previous item are not removed here; the fragment's recycler
            // listener clears the map when the row goes to the scrap heap.
            addGoogleLine(holder.map, ed.strMap);
        }

        if (ed.title == true) {

            holder.ly_title.setVisibility(View.VISIBLE);
            holder.title_time.setText(ed.strDate);
            holder.title_length.setText("");

            holder.ll_exercise_content.setVisibility(View.GONE);
            holder.ll_exercise_map.setVisibility(View.GONE);

        } else {

            holder.ly_title.setVisibility(View.GONE);

            holder.ll_exercise_map.setVisibility(View.VISIBLE);

            holder.ll_exercise_content.setVisibility(View.VISIBLE);

            // Types 0 to 8 pick an icon. Any other value leaves whatever image the recycled row
            // last showed.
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
            // Duration as hh:mm:ss: hour 5, minute 4 and second 3 give "05:04:03".
            String tm = String.format("%02d:%02d:%02d", ed.hour, ed.minute, ed.second);
            holder.tv_time.setText(tm);
            holder.tv_cals.setText(String.valueOf(ed.cals) + " " + this.mContext.getString(R.string.txt_unit_calories));
            if (ed.type == 6) {

                holder.tv_lap.setText("");
            } else {

                holder.tv_lap.setText(String.valueOf(ed.lap) + " " + this.mContext.getString(R.string.txt_exe_unit_laps));
            }
            // Type 3 shows a speed in place of steps. Example: dist 500 over 0:30:00 (1800 s)
            // gives 10*500/1800 = 2.78, then /1000*3600 = 10.0, shown as "10.00". A zero duration
            // skips the division and shows "0.00".
            if (ed.type == 3) {
                double dst = ed.dist;
                double sec = ed.hour * 3600 + ed.minute * 60 + ed.second;
                double sp = 0.0d;
                if (sec != 0.0d) {
                    sp = ((10.0d * dst) / sec) / 1000.0d * 3600.0d;
                }
                String sv = String.format("%2.2f", sp);
                holder.tv_steps.setText(sv + " " + this.mContext.getString(R.string.txt_exe_unit_speed));
            } else if (ed.type == 5) {
                holder.tv_lap.setText("");
                holder.tv_dist.setText("");

                String ts = String.format("%02d:%02d:%02d", ed.step / 60, ed.step % 60, ed.dist);
                holder.tv_steps.setText(ts);

            } else {

                holder.tv_steps.setText(String.valueOf(ed.step) + " " + this.mContext.getString(R.string.txt_unit_steps));
            }
            if (ed.type != 5) {
                // Distance is shown divided by 100: a dist of 250 reads "2.5".
                float dist = ed.dist / 100.0f;

                holder.tv_dist.setText(String.valueOf(dist) + " " + this.mContext.getString(R.string.txt_unit_distance));
            }
        }

        return convertView;
    }

    /**
     * Holds one row's views plus its GoogleMap once loaded. It is also the map's ready callback,
     * so each inflated row starts exactly one asynchronous map load.
     */
    class ViewHolder implements OnMapReadyCallback{
        public RelativeLayout ly_title;
        public TextView title_time;
        public TextView title_length;
        public LinearLayout ll_exercise_content;
        public LinearLayout ll_exercise_map;

        public MapView mapView;
        public ImageView img;
        public TextView tv_start;
        public TextView tv_steps;
        public TextView tv_cals;
        public TextView tv_dist;
        public TextView tv_time;
        public TextView tv_lap;

        /**
         * Null until onMapReady runs; getView and clearMap both check it before use.
         */
        public GoogleMap map;
        public int positon;

        public void clearMap() {
            if (map != null) {
                map.clear();
            }
        }

        @Override
        public void onMapReady(final GoogleMap googleMap) {

            // May run after the row has already been rebound several times. Keeping the map lets
            // later binds draw the route immediately.
            this.map = googleMap;

            this.map.getUiSettings().setMyLocationButtonEnabled(false);
            // The my-location layer requires location permission to be granted; without it the
            // Maps SDK throws a SecurityException, so the layer is only turned on with it.
            if (mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                this.map.setMyLocationEnabled(true);
            }
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {

                    CMapPosition ps=(CMapPosition)mapView.getTag();
                    Log.i("mapclick","pos:"+String.valueOf(ps.pos)+";map="+ps.strMap);

                    Bundle bundle = new Bundle();
                    // Starting an activity from mContext works directly because the fragment
                    // passes its activity as the context.
                    Intent intent = new Intent(mContext, MapDetail2Activity.class);

                    bundle.putString("map",ps.strMap);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                });

            // Title entries leave strMap null, so a map that becomes ready in a title row stays
            // empty.
            CMapPosition ps=(CMapPosition)mapView.getTag();
            if (ps.strMap != null) {

                addGoogleLine(map,ps.strMap);
            }

        }

        /**
         * Gives onCreate no saved state. getMapAsync delivers the map to onMapReady later, so map
         * can still be null right after this returns.
         */
        public void initializeMapView() {
            if (mapView != null) {
                mapView.onCreate(null);
                mapView.getMapAsync(this);
            }
        }
    }

    /**
     * strMap is a ';'-separated list of "longitude,latitude" pairs, as on the AMap screens.
     * Fewer than two pieces draws nothing: "1,2;" is a single piece because split drops trailing
     * empty strings. Pieces without exactly one comma are skipped. A non-numeric value throws
     * NumberFormatException. Pairs where either value is 0 are dropped.
     */
    public void addGoogleLine(GoogleMap googleMap,String strMap) {

        LatLng       currentLatLng = new LatLng(0.0, 0.0);
        List<LatLng> points = new ArrayList<LatLng>();


        // A null or empty route draws nothing and leaves the camera where it was.
        if(strMap==null || strMap.equals(""))return;

            String[] aa=strMap.split(";");
            if(aa.length<2){
                return;
            }

            Log.i("+++++++",strMap);

            points.clear();
            for(int i1=0;i1<aa.length;i1++){
                String[] ss=aa[i1].split(",");
                if(ss.length!=2)continue;
                // Each pair is longitude first, so the values swap places when building LatLng:
                // "10.5,20.25" becomes LatLng(20.25, 10.5).
                double lng = Double.valueOf(ss[0]);
                double lat = Double.valueOf(ss[1]);
                if (lat != 0 && lng != 0) {
                    currentLatLng = new LatLng(lat, lng);
                    points.add(currentLatLng);
                }
            }

            if (points.isEmpty()) {
                return;
            }

            // The camera jumps without animation to the first kept point at zoom 10. Markers go on
            // the first and last kept points, which coincide when only one point survives.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 10));

            googleMap.addMarker(new MarkerOptions().position(points.get(0)).title("Start"));
            googleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("End"));
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Nothing is removed first, so a second call on the same map adds another marker pair
            // and polyline.
            PolylineOptions polylineOptions = new PolylineOptions().width(10).color(Color.RED);
            polylineOptions.addAll(points);
            googleMap.addPolyline(polylineOptions);

    }
    /**
     * Binding data stored as a MapView's tag. pos is only logged, while strMap is what onMapReady
     * draws and what the map click sends to MapDetail2Activity.
     */
    private static class CMapPosition{
        public int pos;
        public String strMap;
    }

}
