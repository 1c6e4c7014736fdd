/*
 * Shows the recorded broadcasts of one program picked on the previous screen. onCreate reads the
 * extras "Name" and "position" and only then calls loadData, because jsonParser needs both.
 * loadData fetches a JSON array covering all programs, and jsonParser picks the entry at index
 * position and turns its "voice" array into list rows. Tapping a row opens PlayerActivity with
 * that row's date, time and link plus the program title.
 */
package tw.com.fm971.hakka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import tw.com.fm971.hakka.adapter.VoiceListAdapter;

public class VoiceListActivity extends Activity {
	private TextView tv_title;
	private ImageView back_iv;
	private ListView lv;
	/**
	 * android-async-http 1.4.4 holds a response handler only weakly once its request is done;
	 * kept here, its reply can't be lost to the garbage collector.
	 */
	private AsyncHttpResponseHandler responseHandler;
	private String title_str;
	private int position;

	View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view){
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voicelist);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		lv = findViewById(R.id.lv);
		back_iv = findViewById(R.id.back_iv);
		back_iv.setOnClickListener(clickListener);
		tv_title = findViewById(R.id.tv_title);
		// The starting intent must carry extras; getExtras returns null without them. A missing
		// "position" reads as 0, the first program.
		Bundle bundle = this.getIntent().getExtras();
		title_str = bundle.getString("Name");
		tv_title.setText(title_str);
		position = bundle.getInt("position");
		
		loadData();
	}

	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.voiceofhakkafm971.com.tw/app_choice_program_list";
		// Assigning the handler to the field keeps it reachable for as long as the activity lives.
		client.get(url, null, responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// called before request is started
			}
			@Override
			public void onSuccess(String response) {
				// Parsing and list setup run only on success; a failed request leaves the list
				// without an adapter.
				jsonParser(response);
			}
			@Override
			public void onFailure(Throwable error, String content) {

			}
			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * mData is final because the click listener below reads it long after this method returns.
	 */
	private void jsonParser(String str) {
		final ArrayList<HashMap<String, String>> mData =
			new ArrayList<HashMap<String, String>>();
		try {
			// For example, position 2 takes the third object of the top-level array and then its
			// "voice" array. An index out of range, or a missing key, throws JSONException.
			JSONArray ja = (new JSONArray(str)).getJSONObject(position).getJSONArray("voice");
			for (int i = 0; i < ja.length(); i++) {
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("voice_date", ja.getJSONObject(i).getString("voice_date"));
				mHashMap.put("voice_time", ja.getJSONObject(i).getString("voice_time"));
				mHashMap.put("voice_link", ja.getJSONObject(i).getString("voice_link"));
				Log.v("info",ja.getJSONObject(i).getString("voice_link"));
				mData.add(mHashMap);	
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Keys and view ids pair up by index, so both arrays must stay the same length and in the
		// same order.
		VoiceListAdapter sa = new VoiceListAdapter(this, mData,
				R.layout.voicelist_row_item, new String[] {"Id",
				"voice_date","voice_time" }, new int[] {
				R.id.id_tv, R.id.date_tv, R.id.time_tv });
		lv.setAdapter(sa);
		// 點選廣播
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				// Here position is the tapped row's index, which shadows the field that chose the
				// program; it indexes mData in list order.
				HashMap<String, String> mHashMap = mData.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("voice_date", mHashMap.get("voice_date").toString());
				bundle.putString("voice_time", mHashMap.get("voice_time").toString());
				bundle.putString("voice_link", mHashMap.get("voice_link").toString());
				// The title arrives here under "Name" but is passed on under the key "title_str".
				bundle.putString("title_str", title_str);
				
				Intent intent = new Intent();
				intent.setClass(VoiceListActivity.this, PlayerActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
