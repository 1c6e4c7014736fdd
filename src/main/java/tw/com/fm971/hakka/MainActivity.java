/*
 * Plays a radio station's live audio stream and shows which programme is on air. On creation it
 * registers a call-state listener and asks a server for two stream addresses. That reply builds a
 * MediaPlayer from the m3u8 address, and falls back to the RTSP address when preparing fails with
 * an IOException. A successful prepare requests the day's schedule, whose reply fills mData,
 * starts the audio if IsPlay is still set, and starts a minute loop that picks the current entry
 * by clock time. IsPlay is the shared record of whether sound is wanted: the play button, the call
 * listeners and the exit dialog all read it.
 */
package tw.com.fm971.hakka;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvelix.widget.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.fm971.hakka.entities.HakkaRadioApp;

public class MainActivity extends Activity {

    /**
     * Set to the new instance in onCreate so other classes can reach the running screen; the lint
     * warning about a static Activity reference is silenced.
     */
    @SuppressLint("StaticFieldLeak")
    public static MainActivity mActivity ;
    private ImageView iv_program, iv_collection, iv_call, iv_fb, iv_website, iv_play, iv_bg, iv_avatar, iv_earth;
    private TextView tv_name, tv_dj, tv_time;

    /**
     * Null until the channel reply or a play tap builds it, and set back to null when released by
     * the exit dialog or onDestroy.
     */
    public MediaPlayer mPlayer;
    /**
     * Both fields stay null until the channel reply parses.
     */
    private String live_rtsp, live_m3u8;
    /**
     * android-async-http 1.4.4 holds a response handler only weakly once its request is done;
     * kept here, its reply can't be lost to the garbage collector.
     */
    private AsyncHttpResponseHandler liveHandler, scheduleHandler;

    /**
     * 0 for Sunday through 6 for Saturday, taken once in onCreate and sent as the w query
     * parameter of the schedule request.
     */
    private int dayOfWeek = 0;
    /**
     * Whether the user wants sound, not whether the player is producing it: a ringing call pauses
     * the player but leaves this true, so the return to idle can resume it.
     */
    private boolean IsPlay = false;
    private Handler handler;
    private Runnable runnable;
    /**
     * Schedule rows in server order, each a map of strings under Name, dj_name, week, timeStart,
     * timeEnd and Time; cleared and refilled on every schedule reply.
     */
    private ArrayList<HashMap<String, Object>> mData = new ArrayList<>();
    /**
     * Entry last chosen by onAir.
     */
    private HashMap<String, Object> theProgram;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mActivity = MainActivity.this;
        // The call listener is registered before any player exists, so its callbacks check mPlayer
        // for null before touching it.
        phoneState();

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                onAir();
                // Reschedules itself, so the on-air labels refresh once a minute until the
                // callbacks are removed in onBackPressed or onDestroy.
                handler.postDelayed(this, 60000);
            }
        };

        Calendar calendar = Calendar.getInstance();
        // Calendar counts Sunday as 1 and Saturday as 7, so subtracting one gives 0 for Sunday;
        // Wednesday, 4, becomes 3.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // Only starts the request. Its reply is handled later, after InitView below has looked up
        // the text views that onAir writes to.
        loadchannel();
        InitView();
    }

    private void InitView(){
        RelativeLayout base_rl = findViewById(R.id.base_rl);
        LinearLayout player_ll = findViewById(R.id.player_ll);
        LinearLayout info_ll = findViewById(R.id.info_ll);
        LinearLayout time_ll = findViewById(R.id.time_ll);

        // Every size here is a design pixel figure times ResizeWRate or ResizeHRate, rounded up
        // with Math.ceil; at a rate of 1.5, the 36 gives 54 px of bottom padding.
        info_ll.setPadding(0,0,0, (int) Math.ceil(HakkaRadioApp.ResizeWRate * 36));

        iv_program = findViewById(R.id.iv_program);
        iv_program.setOnClickListener(clickListener);
        iv_collection = findViewById(R.id.iv_collection);
        iv_collection.setOnClickListener(clickListener);
        iv_call = findViewById(R.id.iv_call);
        iv_call.setOnClickListener(clickListener);
        iv_fb = findViewById(R.id.iv_fb);
        iv_fb.setOnClickListener(clickListener);
        iv_website = findViewById(R.id.iv_website);
        iv_website.setOnClickListener(clickListener);
        iv_play = findViewById(R.id.iv_play);
        iv_play.setOnClickListener(clickListener);

        // The params object is changed in place; because this runs in onCreate, before the first
        // layout pass, the new sizes apply without setLayoutParams. Width and height both use the
        // width rate so the button stays square: at 1.5, 93 becomes 139.5 and rounds up to 140.
        LinearLayout.LayoutParams player_params = (LinearLayout.LayoutParams) iv_play.getLayoutParams();
        player_params.width = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 93);
        player_params.height = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 93);
        player_params.topMargin = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 20);
        player_params.bottomMargin = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 20);

        iv_bg = findViewById(R.id.iv_bg);
        RelativeLayout.LayoutParams bg_params = (RelativeLayout.LayoutParams) iv_bg.getLayoutParams();
        // Unlike the play button, this scales width and height by separate rates, so its
        // proportions follow the screen's.
        bg_params.topMargin = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 130);
        bg_params.width = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 720);
        bg_params.height = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 720);

        // The four bottom icons share one 146 by 120 design size, each axis scaled by its own
        // rate.
        LinearLayout.LayoutParams program_params = (LinearLayout.LayoutParams) iv_program.getLayoutParams();
        program_params.width = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 146);
        program_params.height = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 120);
        LinearLayout.LayoutParams collection_params = (LinearLayout.LayoutParams) iv_collection.getLayoutParams();
        collection_params.width = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 146);
        collection_params.height = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 120);
        LinearLayout.LayoutParams fb_params = (LinearLayout.LayoutParams) iv_fb.getLayoutParams();
        fb_params.width = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 146);
        fb_params.height = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 120);
        LinearLayout.LayoutParams website_params = (LinearLayout.LayoutParams) iv_website.getLayoutParams();
        website_params.width = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 146);
        website_params.height = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 120);

        tv_name = findViewById(R.id.tv_name);
        LinearLayout.LayoutParams name_params = (LinearLayout.LayoutParams) tv_name.getLayoutParams();
        // The size is 42 divided by dm.scaledDensity, times dm.densityDpi over 326, rounded up and
        // given in sp; with scaledDensity 2 and densityDpi 326 that is 21 sp. The two labels below
        // use the same formula from 36.
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) Math.ceil(42.f / HakkaRadioApp.dm.scaledDensity * (HakkaRadioApp.dm.densityDpi / 326.0)));

        tv_dj = findViewById(R.id.tv_dj);
        LinearLayout.LayoutParams dj_params = (LinearLayout.LayoutParams) tv_dj.getLayoutParams();
        tv_dj.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) Math.ceil(36.f / HakkaRadioApp.dm.scaledDensity * (HakkaRadioApp.dm.densityDpi / 326.0)));

        tv_time = findViewById(R.id.tv_time);
        LinearLayout.LayoutParams time_params = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
        time_params.bottomMargin = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 50);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) Math.ceil(36.f / HakkaRadioApp.dm.scaledDensity * (HakkaRadioApp.dm.densityDpi / 326.0)));

        iv_avatar = findViewById(R.id.iv_avatar);
        RelativeLayout.LayoutParams avatar_params = (RelativeLayout.LayoutParams) iv_avatar.getLayoutParams();
        avatar_params.width = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 720);
        avatar_params.height = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 574);
        avatar_params.bottomMargin = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 20);

        RelativeLayout.LayoutParams call_params = (RelativeLayout.LayoutParams) iv_call.getLayoutParams();
        call_params.bottomMargin = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 96);
        call_params.rightMargin = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 36);

        iv_earth = findViewById(R.id.iv_earth);
        RelativeLayout.LayoutParams earth_params = (RelativeLayout.LayoutParams) iv_earth.getLayoutParams();
        earth_params.width = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 720);
        earth_params.height = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 720);
        earth_params.bottomMargin = (int) Math.ceil(HakkaRadioApp.ResizeHRate * 10);
    }

    /**
     * One listener is shared by all six icons. Each branch compares the tapped view to a field, so
     * InitView must have filled those fields before any tap.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(iv_program)) {
                Intent intent = new Intent(MainActivity.this, ProgramActivity.class);
                startActivity(intent);
            }
            if (v.equals(iv_collection)) {
                Intent intent = new Intent(MainActivity.this, CollectionActivity.class);
                startActivity(intent);
            }
            if (v.equals(iv_call)) {
                final CustomDialog dialog = new CustomDialog(MainActivity.this, R.style.MyDialog);

                dialog.SetContent("012-345678");
                dialog.SetPositiveText("撥打");
                dialog.SetNegativeText("取消");

                View.OnClickListener listener_p = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialler with the number filled in; it places
                        // no call itself, so no call permission is needed.
                        Uri number = Uri.parse("tel:012345678");
                        Intent intent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                };
                dialog.SetPositiveListener(listener_p);

                View.OnClickListener listener_n = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.SetNegativeListener(listener_n);

                dialog.show();
            }
            if (v.equals(iv_fb)) {
                final CustomDialog dialog = new CustomDialog(MainActivity.this, R.style.MyDialog);

                dialog.SetContent("是否前往官方FB粉絲團?");
                dialog.SetPositiveText("是");
                dialog.SetNegativeText("否");

                View.OnClickListener listener_p = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same VIEW intent gets either the app page address or the web page,
                        // so the two branches differ only in its data.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        //如果手機安裝FB
                        if (fbInstalled()) {
                            //開啟FB
                            Uri uri = Uri.parse("fb://page/" + "000000000000000");
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            //未安裝FB，開啟網頁版
                            String URLString = "https://www.facebook.com/exampleradio/";
                            Uri u = Uri.parse(URLString);
                            intent.setData(u);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                };
                dialog.SetPositiveListener(listener_p);

                View.OnClickListener listener_n = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.SetNegativeListener(listener_n);

                dialog.show();
            }
            if (v.equals(iv_website)) {
                final CustomDialog dialog = new CustomDialog(MainActivity.this, R.style.MyDialog);

                dialog.SetContent("是否前往官方網站?");
                dialog.SetPositiveText("是");
                dialog.SetNegativeText("否");

                View.OnClickListener listener_p = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.station.example/"));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                };
                dialog.SetPositiveListener(listener_p);

                View.OnClickListener listener_n = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.SetNegativeListener(listener_n);

                dialog.show();

            }
            if (v.equals(iv_play)) {
                // IsPlay and the icon change together. Pausing keeps the prepared player, so the
                // next tap only calls start.
                if (IsPlay) {
                    iv_play.setImageResource(R.drawable.play);
                    IsPlay = false;
                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                } else {
                    iv_play.setImageResource(R.drawable.pause);
                    IsPlay = true;
                    if (mPlayer == null) {
                        // A tap before any player exists builds one here. prepare runs
                        // synchronously on the UI thread, and on success it also requests the
                        // schedule.
                        initMediaPlayer();
                    }
                    mPlayer.start();
                }
            }
        }
    };

    /**
     * getApplicationInfo throws when the package is not found, which leaves the flag false; any
     * other exception is treated the same way.
     */
    public Boolean fbInstalled() {
        Boolean fbInstalled = false;
        try {
            this.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            fbInstalled = true;
        } catch (Exception ex) {

        }
        return fbInstalled;
    }

    public void initMediaPlayer() {
        Log.v("info", "initMediaPlayer");
        // A player built by an earlier tap on play, before the addresses came, is let go first.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Argument, security and state errors are dropped here, leaving the player without a
            // source; prepare then throws IllegalStateException and the toast below is shown.
            mPlayer.setDataSource(live_m3u8);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // prepare blocks until the stream is ready. On success IsPlay becomes true even
            // without a tap, so jsonParser starts the audio once the schedule for dayOfWeek
            // arrives.
            mPlayer.prepare();
            IsPlay = true;
            loadData(dayOfWeek);
        } catch (IllegalStateException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly-4!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // fall back to the RTSP stream
            mPlayer.release();
            mPlayer = null;
            initRtspMediaPlayer();
        }
    }

    public void initRtspMediaPlayer() {
        // Reached only after the m3u8 prepare failed with an IOException and that player was
        // released.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(live_rtsp);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            Toast.makeText(getApplicationContext(), "你的手機不支援播放系統", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // If this prepare fails too, mPlayer stays non-null but unprepared, IsPlay keeps its
            // old value and no schedule is requested.
            mPlayer.prepare();
            IsPlay = true;
            loadData(dayOfWeek);
        } catch (IllegalStateException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly-4!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly-5!", Toast.LENGTH_LONG).show();
        }
    }

    public void loadchannel() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The handler is stored in liveHandler as it is passed, for the reason in the field note.
        // The request sends no query parameters.
        client.get("https://www.radio.example/app_live_list", null, liveHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.v("info", "onStart");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject  = new JSONObject(response);
                    // getString throws on a missing key. If live_rtsp is absent, neither field
                    // changes; if only live_m3u8 is absent, live_rtsp is set.
                    live_rtsp = jsonObject.getString("live_rtsp");
                    live_m3u8 = jsonObject.getString("live_m3u8");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, with whatever addresses the fields then hold.
                initMediaPlayer();
            }

            @Override
            public void onFailure(Throwable e, String response) {
                // A failed request only logs: no player is built and no schedule is fetched until
                // a play tap builds a player.
                Log.v("info", "onFailure");
            }

            @Override
            public void onFinish() {
                Log.v("info", "onFinish");
            }
        });
    }

    public void loadData(int w) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The weekday index goes into the query, for example w=3 on a Wednesday; the handler is
        // kept in scheduleHandler.
        client.get("https://www.radio.example/app_program_list?w="+w, null, scheduleHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.v("info", "onStart");
            }

            @Override
            public void onSuccess(String response) {
                jsonParser(response);
            }

            @Override
            public void onFailure(Throwable e, String response) {
                Log.v("info", "onFailure");
            }

            // Called after a response is sent, both during success and failure
            @Override
            public void onFinish() {
                Log.v("info", "onFinish");

            }
        });
    }

    private void jsonParser(String data) {
        // Clearing first lets a reply replace the old schedule. A parse error partway through the
        // array leaves only the rows read before it.
        mData.clear();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("Name", jsonArray.getJSONObject(i).getString("program_name"));
                // dj_name is optional and defaults to an empty string, so onAir can always call
                // toString on it. The other four keys are required, and getString throws when any
                // of them is missing.
                if (jsonArray.getJSONObject(i).has("dj_name")){
                    item.put("dj_name", jsonArray.getJSONObject(i).getString("dj_name"));
                }else{
                    item.put("dj_name", "");
                }
                item.put("week", jsonArray.getJSONObject(i).getString("week"));
                item.put("timeStart", jsonArray.getJSONObject(i).getString("time_start"));
                item.put("timeEnd",jsonArray.getJSONObject(i).getString("time_end"));
                // Time is the display label: a start of 14:00 and an end of 15:00 give
                // 14:00~15:00.
                item.put("Time", jsonArray.getJSONObject(i).getString("time_start") + "~" + jsonArray.getJSONObject(i).getString("time_end"));
                mData.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Audio starts here, after the schedule response, unless the user has paused since; the
        // first minute refresh is scheduled from this point.
        if (IsPlay) {
            mPlayer.start();
        }
        onAir();
        handler.postDelayed(runnable, 60000);
    }

    private void onAir() {
        // An empty schedule, or one whose first entry failed to parse, has nothing to show.
        if (mData.isEmpty()) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // current time as HHmm
        int time = hour * 100 + minute;

        // The chosen entry is kept in theProgram, and its three strings go to the labels set up in
        // InitView.
        theProgram = getOnAirProgram(mData, time);
        tv_name.setText(theProgram.get("Name").toString());
        tv_dj.setText(theProgram.get("dj_name").toString());
        tv_time.setText(theProgram.get("Time").toString());
    }

    private HashMap<String, Object> getOnAirProgram(ArrayList<HashMap<String, Object>> list, Integer time) {
        for (int i = 0; i < list.size(); i++) {
            // Colons are removed so clock strings compare as numbers, 14:00 to 1400 and 15:00 to
            // 1500. At 14:05, time is 1405 and that entry matches, because the start is inclusive
            // and the end exclusive. Any other non-digit character makes Integer.valueOf throw
            // NumberFormatException.
            int startTime = Integer.valueOf(list.get(i).get("timeStart").toString().replace(":",""));
            int endtime = Integer.valueOf(list.get(i).get("timeEnd").toString().replace(":",""));

            // The first match in list order wins, so where entries overlap the earlier one is
            // shown.
            if (time >= startTime && time < endtime) {
                return list.get(i);
            }
        }

        // With no match the first entry is shown. The list cannot be empty here, because onAir
        // returns early in that case.
        return list.get(0);
    }

    /**
     * Set only when the TelephonyCallback was registered, so onDestroy unregisters it only in that
     * case.
     */
    private boolean callStateListenerRegistered;
    private MainActivity.CallStateListener callStateListener;
    private PhoneStateListener phoneStateListener;
    /**
     * Only one of the two listeners is built, chosen by SDK level: PhoneStateListener below S, and
     * from S on a TelephonyCallback. The callback is registered only if READ_PHONE_STATE is
     * already granted; nothing here requests it, so without it calls leave the audio alone.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public void phoneState() {

        callStateListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? null : new CallStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                String msg = null;

                // Ringing pauses a playing stream without touching IsPlay. The return to idle
                // restarts it only while IsPlay is still set, so a pause the user made during the
                // call holds. Off hook only logs.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:

                        if(mPlayer!=null && !mPlayer.isPlaying() && IsPlay){
                            mPlayer.start();
                        }

                        msg = "Device call state is currently Idle.\n\n";
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:

                        msg = "Device call state is currently Off Hook.\n\n";
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        msg = "Device is ringing. Call from " + phoneNumber + ".\n\n";

                        if(mPlayer!=null && mPlayer.isPlaying()){
                            mPlayer.pause();
                        }

                        break;
                    default:
                        break;
                }
                Log.v("info", msg);
            }

            @Override
            public void onCallStateChanged(int state) {
                // TelephonyCallback gives no number, so the two-argument form gets null.
                onCallStateChanged(state, null);
            }
        };

        // Same state handling as the callback above, for devices below S.
        phoneStateListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {

                String msg = null;
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:

                        if(mPlayer!=null && !mPlayer.isPlaying() && IsPlay){
                            mPlayer.start();
                        }

                        msg = "Device call state is currently Idle.\n\n";
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:

                        msg = "Device call state is currently Off Hook.\n\n";
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        msg = "Device is ringing. Call from " + phoneNumber + ".\n\n";

                        if(mPlayer!=null && mPlayer.isPlaying()){
                            mPlayer.pause();
                        }

                        break;
                    default:
                        break;
                }

                Log.v("info", msg);
            }
        } : null;

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                telephonyManager.registerTelephonyCallback(getMainExecutor(), callStateListener);
                callStateListenerRegistered = true;
            }
        }
    }

    /**
     * A TelephonyCallback receives call-state events only when the subclass also implements
     * TelephonyCallback.CallStateListener. The extra two-argument method lets the S branch keep
     * the same body as PhoneStateListener.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private abstract static class CallStateListener extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {
        public abstract void onCallStateChanged(int state, String phoneNumber);

        @Override
        public abstract void onCallStateChanged(int state);
    }

    /**
     * super is not called, so Back never closes the screen directly; leaving always goes through
     * this confirmation dialog.
     */
    @Override
    public void onBackPressed() {

        final CustomDialog dialog = new CustomDialog(MainActivity.this, R.style.MyDialog);

        dialog.SetContent("是否退出APP?");
        dialog.SetPositiveText("是");
        dialog.SetNegativeText("否");

        View.OnClickListener listener_p = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mPlayer!=null){
                    // stop runs only when sound is wanted but the player is silent, as after a
                    // ringing call; release follows in every case.
                    if(!mPlayer.isPlaying() && IsPlay){
                        mPlayer.stop();
                    }

                    mPlayer.release();
                    // Dropped, so a call ending later does not reach the released player.
                    mPlayer = null;
                }

                // Ends the minute loop so onAir no longer runs after finish.
                handler.removeCallbacks(runnable);

                dialog.dismiss();
                finish();
            }
        };
        dialog.SetPositiveListener(listener_p);

        View.OnClickListener listener_n = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.SetNegativeListener(listener_n);

        dialog.show();

    }

    /**
     * Also reached when the screen is recreated, on rotation for one: the stream, the minute
     * refresh and the call listener of this instance end here, as the new instance starts its own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPlayer is already null here when the exit dialog released it, so release is skipped.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        handler.removeCallbacks(runnable);
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // LISTEN_NONE stops updates to the listener that phoneState registered.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } else if (callStateListenerRegistered) {
            telephonyManager.unregisterTelephonyCallback(callStateListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        int id = item.getItemId();

        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
