/*
 * Shows the programme schedule one weekday at a time. Seven buttons choose the day, BtState
 * highlights the chosen one and loadData fetches that day's list over HTTP as a JSON array.
 * jsonParser turns each array element into a map for ProgramAdapter, marks the programme airing
 * now and scrolls the list to it. When the screen opens, the current weekday is selected and
 * loaded. Weekdays are numbered 0 for Sunday through 6 for Saturday, both in the request and in
 * the button mapping.
 */
package tw.com.fm971.hakka;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import tw.com.fm971.hakka.adapter.ProgramAdapter;

public class ProgramActivity extends Activity {
    private ListView lv;
    /**
     * android-async-http 1.4.4 holds a response handler only weakly once its request is done;
     * kept here, its reply can't be lost to the garbage collector.
     */
    private AsyncHttpResponseHandler responseHandler;
    private ImageView back_iv;
    private Button w1_bt,w2_bt,w3_bt,w4_bt,w5_bt,w6_bt,w7_bt;
    /**
     * Rows for the list, rebuilt by each jsonParser call, with the keys Name, Photo, dj_name,
     * timeStart, timeEnd, Time and playing.
     */
    private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
    /**
     * Today's weekday index, fixed in onCreate. jsonParser compares rows against this rather than
     * against the day being shown, so only today's list can mark a programme as playing.
     */
    private int dayOfWeek = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        lv = findViewById(R.id.lv);
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(clickListener);


        w1_bt = findViewById(R.id.w1_bt);
        w1_bt.setOnClickListener(clickListener);

        w2_bt = findViewById(R.id.w2_bt);
        w2_bt.setOnClickListener(clickListener);

        w3_bt = findViewById(R.id.w3_bt);
        w3_bt.setOnClickListener(clickListener);

        w4_bt = findViewById(R.id.w4_bt);
        w4_bt.setOnClickListener(clickListener);

        w5_bt = findViewById(R.id.w5_bt);
        w5_bt.setOnClickListener(clickListener);

        w6_bt = findViewById(R.id.w6_bt);
        w6_bt.setOnClickListener(clickListener);

        w7_bt = findViewById(R.id.w7_bt);
        w7_bt.setOnClickListener(clickListener);

        Calendar now = Calendar.getInstance();
        dayOfWeek = now.get(Calendar.DAY_OF_WEEK)-1; // DAY_OF_WEEK回傳值1為星期日

        // Sunday thus gives 0, which the seventh button also uses.
        BtState(dayOfWeek);
        loadData(dayOfWeek);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_iv:
                    ProgramActivity.this.finish();
                    break;
                case R.id.w1_bt:
                    BtState(1);
                    loadData(1);
                    break;
                case R.id.w2_bt:
                    BtState(2);
                    loadData(2);
                    break;
                case R.id.w3_bt:
                    BtState(3);
                    loadData(3);
                    break;
                case R.id.w4_bt:
                    BtState(4);
                    loadData(4);
                    break;
                case R.id.w5_bt:
                    BtState(5);
                    loadData(5);
                    break;
                case R.id.w6_bt:
                    BtState(6);
                    loadData(6);
                    break;
                // The seventh button stands for Sunday, index 0.
                case R.id.w7_bt:
                    BtState(0);
                    loadData(0);
                    break;
            }
        }
    };

    /**
     * Resets every button to white with blue text, then fills in only the selected one; a value
     * outside 0 to 6 leaves all the buttons plain.
     */
    public void BtState(int select){

        w1_bt.setBackgroundResource(R.color.white);
        w1_bt.setTextColor(Color.parseColor("#528dd9"));

        w2_bt.setBackgroundResource(R.color.white);
        w2_bt.setTextColor(Color.parseColor("#528dd9"));

        w3_bt.setBackgroundResource(R.color.white);
        w3_bt.setTextColor(Color.parseColor("#528dd9"));

        w4_bt.setBackgroundResource(R.color.white);
        w4_bt.setTextColor(Color.parseColor("#528dd9"));

        w5_bt.setBackgroundResource(R.color.white);
        w5_bt.setTextColor(Color.parseColor("#528dd9"));

        w6_bt.setBackgroundResource(R.color.white);
        w6_bt.setTextColor(Color.parseColor("#528dd9"));

        w7_bt.setBackgroundResource(R.color.white);
        w7_bt.setTextColor(Color.parseColor("#528dd9"));

        switch (select){
            case 1:
                w1_bt.setBackgroundResource(R.color.bt_bg_active);
                w1_bt.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 2:
                w2_bt.setBackgroundResource(R.color.bt_bg_active);
                w2_bt.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 3:
                w3_bt.setBackgroundResource(R.color.bt_bg_active);
                w3_bt.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 4:
                w4_bt.setBackgroundResource(R.color.bt_bg_active);
                w4_bt.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 5:
                w5_bt.setBackgroundResource(R.color.bt_bg_active);
                w5_bt.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 6:
                w6_bt.setBackgroundResource(R.color.bt_bg_active);
                w6_bt.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 0:
                w7_bt.setBackgroundResource(R.color.bt_bg_active);
                w7_bt.setTextColor(Color.parseColor("#ffffff"));
                break;
        }
    }

    //讀取資料
    public void loadData(int week) {
        // The week value goes into the query as is, 0 for Sunday through 6 for Saturday.
        String url = "https://www.program-api.example/app_program_list?w=" + week;

        // Each call uses a new client, and each successful reply rebuilds the list through
        // jsonParser.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, null,
                responseHandler = new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        Log.v("info", "onStart");
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The library delivers this on the thread that created the handler, here
                        // the main thread, so jsonParser may update the list view.
                        jsonParser(response);
                    }

                    @Override
                    public void onFailure(Throwable arg0, String FailContent) {
                        Log.v("info", "onFailure");
                    }

                    @Override
                    public void onFinish() {
                        Log.v("info", "onFinish");
                    }
                }
        );
    }

    //JSON處理
    private void jsonParser(String jsonStr){
        // Because the list is cleared first, a parse error below leaves only the rows read before
        // it.
        mData.clear();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // 時分合成 HHMM 整數
        int timeNow = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        // Index of the row to scroll to. It stays 0 when nothing is airing, and a later match
        // overwrites an earlier one.
        int selectLine = 0;

        try {
            JSONArray jsonObjs = new JSONArray(jsonStr);
            for(int i=0; i<jsonObjs.length(); i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                int playWeek = jsonObjs.getJSONObject(i).getInt("week");
                String timeStart = jsonObjs.getJSONObject(i).getString("time_start");
                String timeEnd = jsonObjs.getJSONObject(i).getString("time_end");

                if(playWeek==dayOfWeek){ // 確認節目是在播放時間
                    // Removing the colon gives the same HHMM form; at 14:35, timeNow 1435 lies in
                    // "14:00" to "15:00" (1400 to 1500), so that row is marked playing.
                    int timeStartStamp = Integer.valueOf(timeStart.replace(":",""));
                    int timeEndStamp =  Integer.valueOf(timeEnd.replace(":",""));
                    // The start is inclusive and the end exclusive, so a programme ending at 15:00
                    // is not playing at 15:00.
                    if(timeNow >= timeStartStamp){
                        if(timeNow < timeEndStamp){
                            item.put("playing", "yes");
                            selectLine = i;
                        }
                        else{
                            item.put("playing", "no");
                        }
                    }
                    else{
                        item.put("playing", "no");
                    }
                }
                else{
                    item.put("playing", "no");
                }

                item.put("Name", jsonObjs.getJSONObject(i).getString("program_name"));
                item.put("Photo", jsonObjs.getJSONObject(i).getString("program_pic"));
                // dj_name may be absent from the reply; it then becomes an empty string so the row
                // still carries the key.
                if(jsonObjs.getJSONObject(i).has("dj_name"))
                    item.put("dj_name", jsonObjs.getJSONObject(i).getString("dj_name"));
                else
                    item.put("dj_name", "");

                item.put("timeStart", jsonObjs.getJSONObject(i).getString("time_start"));
                item.put("timeEnd", jsonObjs.getJSONObject(i).getString("time_end"));
                // Display text such as "14:00~15:00".
                item.put("Time", timeStart+"~"+timeEnd);
                mData.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new adapter is built for each reply on the shared mData list.
        ProgramAdapter m_adapter = new ProgramAdapter(
                ProgramActivity.this, //Context
                mData, //ListData
                R.layout.program_row_item, //resource
                new String[]{"Id", "Name", "Time"}, //內容物名稱
                new int[]{R.id.id_tv, R.id.program_tv, R.id.time_tv} //控制項名稱
        );

        lv.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
        // Scrolls the list to the programme airing now, or to the first row if none is.
        lv.setSelection(selectLine);
    }

    /**
     * Returns the first row whose timeStart to timeEnd range holds timeNow in HHMM form, using the
     * same inclusive start and exclusive end as jsonParser. It falls back to the first row, so it
     * needs a non-empty list.
     */
    private HashMap<String, Object> getOnAirProgram(ArrayList<HashMap<String, Object>> mData, Integer timeNow){

        for(int i=0; i<mData.size(); i++){
            int timeStartStamp = Integer.valueOf(((String) mData.get(i).get("timeStart")).replace(":",""));
            int timeEndStamp = Integer.valueOf(((String) mData.get(i).get("timeEnd")).replace(":",""));
            if(timeNow >= timeStartStamp){
                if(timeNow < timeEndStamp){
                    return mData.get(i);
                }
            }
        }
        return mData.get(0);
    }
}
