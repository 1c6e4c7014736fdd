/*
 * Lists programs fetched as a JSON array from a web service and opens VoiceListActivity for the
 * tapped one. onCreate wires the back icon and starts loadData. A successful reply goes to
 * jsonParser, which turns each element into a map holding "Name" and, when present, "Voices". It
 * then installs the adapter and the item tap handler. Until a successful reply arrives, the list
 * has no adapter.
 */
package tw.com.fm971.hakka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import tw.com.fm971.hakka.adapter.CollectionAdapter;

public class CollectionActivity extends Activity {

    private ImageView back_iv;
    private ListView lv;
    /**
     * android-async-http 1.4.4 holds a response handler only weakly once its request is done;
     * kept here, its reply can't be lost to the garbage collector.
     */
    private AsyncHttpResponseHandler responseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // Lets the window draw under a translucent status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        lv = findViewById(R.id.lv);
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(clickListener);
        loadData();
    }

    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Each call makes a new client, and calling loadData again replaces responseHandler with
        // the new request's handler.
        client.get("https://www.radio-station.example/app_choice_program_list", null, responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {}

            @Override
            public void onFinish() {}

            @Override
            public void onSuccess(String content) {
                jsonParser(content);
            }
        });
    }

    private void jsonParser(String data) {
        final ArrayList<HashMap<String, Object>> mData = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, Object> obj = new HashMap<>();
                // getString throws if program_name is missing, which ends the loop while keeping
                // earlier elements, so a bad fourth element leaves three rows.
                obj.put("Name", jsonArray.getJSONObject(i).getString("program_name"));
                // A map lacks the Voices key when its element has no voice entry.
                if (jsonArray.getJSONObject(i).has("voice")) {
                    obj.put("Voices", jsonArray.getJSONObject(i).getJSONArray("voice"));
                }
                mData.add(obj);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // Built even after a parse error, from whatever rows were added, possibly none.
        CollectionAdapter adapter = new CollectionAdapter(CollectionActivity.this, mData, R.layout.collection_row_item,
                    new String[] { "Id", "Name" }, new int[] { R.id.id_tv, R.id.name_tv });
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, Object> m = mData.get(i);
                Bundle bundle = new Bundle();
                // Only the name and the list position reach VoiceListActivity; the Voices array is
                // not passed.
                bundle.putString("Name", m.get("Name").toString());
                bundle.putInt("position",i);
                Intent intent = new Intent();
                intent.setClass(CollectionActivity.this, VoiceListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Field initialisers run when the activity object is built, before onCreate, so this listener
     * already exists when the back icon receives it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
