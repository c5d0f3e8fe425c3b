/*
 * Shows the stored exercise records in a list where each row can carry a route map, and opens a
 * detail screen with the route of a tapped row. Once the activity exists, it fills a list through
 * ExerciseDB's get_all_data and builds one of two adapters based on BluetoothLeService.m_map_type:
 * ExerciseListAdapter when it is 0, ExerciseList2Adapter otherwise. The item click handler and
 * onDestroyView repeat that same test, so they reach the adapter that was actually built. A
 * recycler listener clears a row's map before the row is reused. When the view goes away, every
 * MapView the adapter collected is destroyed. initData and addExerciseData produce fixed sample
 * records.
 */
package com.tallera.hplus.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.amap.api.maps2d.MapView;
import com.tallera.hplus.R;
import com.tallera.hplus.blebracelet.ExerciseDB;
import com.tallera.hplus.blebracelet.exerciseData;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ExerciseFragment extends Fragment {
    public View view;
    /**
     * Saved state captured in onCreateView and handed unchanged to whichever adapter is built.
     */
    Bundle saveInst;
    ListView   m_list;
    /**
     * Raw records as loaded. ExerciseList2Adapter builds its own new list from these records, so
     * adding to or removing from this list afterwards does not change that adapter's rows.
     */
    List    m_exercise_data;
    SharedPreferences settings;
    private BleApp app;
    private Context mContext = null;
    static String test_Map="113.9086706,22.5727801;113.90916,22.5732;113.90935,22.57336;113.90962,22.57361;113.90975,22.57372;113.91024,22.57415;113.91061,22.57449;113.9106087,22.5744851;113.91053,22.57457;113.91041,22.57447;113.90967,22.57381;113.90942,22.5736;113.90921,22.57342;113.90835,22.57267;113.90782,22.57223;113.90618,22.5708;113.90603,22.57068;113.90569,22.57037;113.9055,22.57021;113.9052,22.56996;113.90492,22.56971;113.90454,22.56939;113.90415,22.56904;113.90405,22.56897;113.90391,22.56885;113.90323,22.56827;113.9032339,22.5682663;113.90313,22.56837;113.90253,22.56894;113.9025324,22.5689427;113.90255,22.56897;113.90257,22.569;113.90259,22.56902;113.9026,22.56907;113.90261,22.56911;113.90261,22.56915;113.90262,22.56921;113.9026207,22.5692111;113.9026,22.56925;113.90242,22.56942;113.90175,22.57009;113.90173,22.57006;113.9017281,22.5700644";
    ExerciseListAdapter exe_listAdaper;
    ExerciseList2Adapter exe_listAdpter2;
    Activity act;
    /**
     * Set to true on pause, on stop and when the view is destroyed, and never reset to false in
     * this class.
     */
    private Boolean thread_exit=false;

    private ScrollView mScroll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.saveInst=savedInstanceState;
        this.view = inflater.inflate(R.layout.fragment_exercise, container, false);
        mContext = getActivity();
        // The cast requires the application object to be a BleApp.
        app = (BleApp) getActivity().getApplicationContext();

        return this.view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.act = getActivity();
        this.settings = this.act.getSharedPreferences("bleSettings", Context.MODE_PRIVATE);
        this.m_list = this.view.findViewById(R.id.listExercise);
        this.m_exercise_data = new ArrayList();
        // The list is handed to ExerciseDB before any adapter exists, because both adapters read
        // it in their constructors.
        ExerciseDB.getInstance(mContext).get_all_data(this.m_exercise_data);

        // Only one of the two adapter fields is assigned and the other stays null, so every later
        // use must make the same m_map_type test.
        if (BluetoothLeService.m_map_type == 0) {
            this.exe_listAdaper = new ExerciseListAdapter(this.mContext, this.m_exercise_data,saveInst);
            this.m_list.setAdapter(this.exe_listAdaper);

        } else {
            this.exe_listAdpter2 = new ExerciseList2Adapter(this.mContext, this.m_exercise_data,saveInst);

            this.m_list.setAdapter(this.exe_listAdpter2);

        }

        // Rows are cleared as they go to the scrap heap, because the adapters draw onto reused
        // maps without removing the old route first.
        this.m_list.setRecyclerListener(this.mRecycleListener);

        this.m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                   Bundle bundle = new Bundle();

                                                   Intent intent;
                                                   // Positions index the adapter's own list. For
                                                   // ExerciseList2Adapter that list includes day title
                                                   // entries whose strMap is null, so tapping a title
                                                   // sends a null value under the key "map".
                                                   if (BluetoothLeService.m_map_type == 0) {


                                                       intent = new Intent(ExerciseFragment.this.getActivity().getApplicationContext(), MapDetailActivity.class);

                                                       bundle.putString("map", ((exerciseData) ExerciseFragment.this.exe_listAdaper.getItem(position)).strMap);
                                                   }
                                                   else {

                                                       intent = new Intent(ExerciseFragment.this.getActivity().getApplicationContext(), MapDetail2Activity.class);

                                                       bundle.putString("map", ((exerciseData) ExerciseFragment.this.exe_listAdpter2.getItem(position)).strMap);
                                                   }
                                                   intent.putExtras(bundle);
                                                   ExerciseFragment.this.startActivity(intent);
                                               }

                        });
    }


    /**
     * Appends five fixed sample records: three of type 1 sharing one day, then two of type 2 on
     * another day, with cals 100+i, step 200+2i and dist 24+i. Each record's date field is the
     * current time while strDate holds fixed text. m_exercise_data must already exist, so this
     * only works after onActivityCreated.
     */
    public void initData() {

        exerciseData data ;
        for(int i=0;i<3;i++) {
            data= new exerciseData();
            data.strDate="2016-09-20 12:12:"+String.valueOf(i);
            data.date=new Date();
            data.cals=100+i;
            data.step=200+i*2;
            data.dist=24+i;
            data.hour=5;
            data.minute=4;
            data.second=3;
            data.lap=3;
            data.type=1;
            m_exercise_data.add(data);

        }
        for(int i=0;i<2;i++) {
            data= new exerciseData();
            data.strDate="2016-09-21 14:21:"+String.valueOf(i);
            data.date=new Date();
            data.cals=100+i;
            data.step=200+i*2;
            data.dist=24+i;
            data.hour=5;
            data.minute=4;
            data.second=3;
            data.lap=3;
            data.type=2;
            m_exercise_data.add(data);

        }



    }
    /**
     * Runs when a row leaves the screen for reuse. Clearing here removes the markers and polyline
     * drawn for the row's old item before getView binds a new one.
     */
    private AbsListView.RecyclerListener mRecycleListener = new AbsListView.RecyclerListener() {

        @Override
        public void onMovedToScrapHeap(View view) {
            // ExerciseListAdapter rows use that holder's own clearMap. Any other row is treated as
            // an ExerciseList2Adapter row, and a view without a tag casts to null and is skipped.
            if (view.getTag() instanceof ExerciseListAdapter.ViewHolder) {
                ((ExerciseListAdapter.ViewHolder) view.getTag()).clearMap();
                return;
            }
            ExerciseList2Adapter.ViewHolder holder = (ExerciseList2Adapter.ViewHolder) view.getTag();
            if(holder!=null) {
                if (holder.mapView != null) {

                    // Both branches clear the GoogleMap once it has loaded. A row whose map is not
                    // ready yet has nothing drawn to clear.
                    if (BluetoothLeService.m_map_type == 1) {

                        if (holder != null && holder.map != null) {
                                holder.map.clear();
                            }


                    } else {

                        holder.clearMap();

                    }

                }
            }
        }
    };

    /**
     * Writes one fixed sample session to ExerciseDB. d sets the day and sec the seconds. The year,
     * month and time of day stay constant, as do step 124, dist 120, cals 12, lap 4, type 1 and
     * the duration 2:04:38.
     */
    public void addExerciseData(int d,int sec){

        int year=2017;
        int month=1;
        int day=d;
        int hour=12;
        int minute=45;
        int second=sec;

        int step=124;
        int dist=120;
        int cals=12;
        int lap=4;
        int type=1;
        int h=2;
        int m=4;
        int s=38;
        // Parts are not zero-padded, so a month of 1 stays "1". SimpleDateFormat still reads such
        // numbers against MM and dd because separators split the fields.
        String strTime= String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day)+" "+String.valueOf(hour)+":"+String.valueOf(minute)+":"+String.valueOf(second);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        ParsePosition posa = new ParsePosition(0);

        // With a ParsePosition, parse returns null instead of throwing when the text does not
        // match, and that value goes straight to UpdateDB.
        Date dtTime = formatter.parse(strTime, posa);

        ExerciseDB.getInstance(mContext).UpdateDB(step,dist,cals,lap,type,dtTime,h,m,s);


    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // exe_listAdaper is only assigned when the map type is 0 and exe_listAdpter2 otherwise, so
        // this test picks the adapter whose maps are released.
        if (BluetoothLeService.m_map_type == 0) {
            Iterator<MapView> it = this.exe_listAdaper.mMaps.iterator();
            while (it.hasNext()) {
                MapView mv = it.next();
                if (mv != null) {
                    mv.onDestroy();
                }
            }
        } else {
            Iterator<com.google.android.gms.maps.MapView> it = this.exe_listAdpter2.getMaps().iterator();
            while (it.hasNext()) {
                it.next().onDestroy();
            }
        }
        this.thread_exit=true;

    }
    @Override
    public void onStop(){
        super.onStop();
            this.thread_exit=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        this.thread_exit=true;
    }
}
