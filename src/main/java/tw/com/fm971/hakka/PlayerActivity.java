/*
 * Plays one recorded audio file, whose address and labels arrive as intent extras, on a player
 * screen with a seek bar, elapsed and total times and a play/pause button. onCreate pauses the
 * main screen's player if it is playing. It then runs UiResizeRunnable, which sizes the layout and
 * queues UIDONE so that uiHandler calls initMp3Player to prepare and start the file. While the
 * file plays, DuringRunnable queues COUNTER once a second, and uiHandler moves the seek bar and
 * elapsed time to the player's position. The button, the seek bar and the completion listener
 * share IsPlay and PlayOver to track paused and finished states, and onDestroy releases the
 * player.
 */
package tw.com.fm971.hakka;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

import tw.com.fm971.hakka.entities.HakkaRadioApp;

public class PlayerActivity extends Activity {
    private ImageView back_iv,play_iv;
    public MediaPlayer mp3Player;
    private SeekBar TimeCtrl;
    private TextView total_tv,run_tv,name_tv,date_tv,time_tv;
    private String File, Name, Date, Info;
    private Handler uiHandler;
    /**
     * Message codes for uiHandler: UIDONE starts the player once the layout is sized, and COUNTER
     * refreshes the time display.
     */
    private final int UIDONE = 1;
    private final int COUNTER = 2;
    /**
     * Total length as mm:ss, set once the file is prepared and shown next to the elapsed time.
     */
    private String TotalTimeFormat;
    /**
     * True while the audio should be playing; it starts true because initMp3Player starts playback
     * at once.
     */
    private boolean IsPlay = true;
    /**
     * PlayOver is set when the file reaches its end, so the next play or seek restarts it.
     * mPlayerIsPlay records that this screen paused the main player, so onDestroy can start it
     * again.
     */
    private boolean PlayOver = false, mPlayerIsPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);



            TimeCtrl = findViewById(R.id.seekBar1);
            total_tv = findViewById(R.id.total_tv);
            run_tv = findViewById(R.id.run_tv);

            Bundle bundle =getIntent().getExtras();
            File = bundle.getString("voice_link");

            play_iv = findViewById(R.id.play_iv);

            name_tv = findViewById(R.id.name_tv);
            name_tv.setText(bundle.getString("title_str"));

            date_tv = findViewById(R.id.date_tv);
            date_tv.setText(bundle.getString("voice_date"));

            time_tv = findViewById(R.id.time_tv);
            time_tv.setText(bundle.getString("voice_time"));

            back_iv = findViewById(R.id.back_iv);
            back_iv.setOnClickListener(clickListener);

            // Created on the main thread, so player setup and view updates triggered by its
            // messages run there.
            uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case UIDONE: initMp3Player(); break;
                        case COUNTER:
                            if(mp3Player != null){
                                // The seek bar's max is the duration in milliseconds, so the
                                // position is set directly. This programmatic change reaches
                                // onProgressChanged with fromUser false and does not seek.
                                TimeCtrl.setProgress(mp3Player.getCurrentPosition());
                                run_tv.setText(getTimeString(mp3Player.getCurrentPosition()));
                                total_tv.setText( TotalTimeFormat);
                            }
                            break;
                    }
                    super.handleMessage(msg);
                }
            };


            // Pauses the main screen's player so two sources don't sound at once, and remembers
            // that it did.
            if(MainActivity.mActivity.mPlayer != null && MainActivity.mActivity.mPlayer.isPlaying()){
                MainActivity.mActivity.mPlayer.pause();
                mPlayerIsPlay = true;
            }

            // Called on the main thread, so this runs at once, but initMp3Player waits for the
            // UIDONE message that the runnable queues after sizing the views.
            runOnUiThread(UiResizeRunnable);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerActivity.this.finish();
        }
    };

    /**
     * Must run on the main thread after the views are found, since it enables, updates and listens
     * on them. A failed prepare leaves mp3Player created but unprepared.
     */
    public void initMp3Player(){
        mp3Player = new MediaPlayer();
        boolean prepared = false;

        try {
            mp3Player.setDataSource(File);
            // prepare() is synchronous and returns only once the duration can be read.
            mp3Player.prepare();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A recording that can't be prepared is not started, and the play button stays off.
        if (!prepared) {
            play_iv.setEnabled(false);
            return;
        }

        // At the end, the total is shown in two colours as total / total, the ticker stops and the
        // button switches to its stopped image.
        mp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer arg0) {
                total_tv.setText( Html.fromHtml(String.format("<font color='#e95959'>%s</font><font color='#313131'> / %s</font>", TotalTimeFormat, TotalTimeFormat )));
                uiHandler.removeCallbacks(DuringRunnable);
                play_iv.setImageResource(R.drawable.big_pause_btn_indicator);
                IsPlay = false;
                PlayOver=true;
            }
        });

        mp3Player.start();
        uiHandler.post(DuringRunnable);
        // getDuration is in milliseconds; for example, 185000 gives "03:05".
        TotalTimeFormat = getTimeString(mp3Player.getDuration());

        TimeCtrl.setMax(mp3Player.getDuration());
        // Setting the secondary progress to the full length marks the whole file as loaded.
        TimeCtrl.setSecondaryProgress(mp3Player.getDuration());

        TimeCtrl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                int progress = 0;
                @Override
                public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                    progress = progressValue;

                    if(fromUser) {
                        mp3Player.seekTo(progress);
                        // A seek after the end restarts playback from the chosen point instead of
                        // leaving it stopped.
                        if(PlayOver) {
                            mp3Player.start();
                            play_iv.setImageResource(R.drawable.big_play_btn_indicator);
                            PlayOver = false;
                            IsPlay = true;
                        }
                        // One ticker at a time, however many changes a drag makes.
                        uiHandler.removeCallbacks(DuringRunnable);
                        uiHandler.post(DuringRunnable);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops the ticker while the finger holds the thumb, so COUNTER updates don't
                    // move it; each change made by the drag posts the ticker again.
                    uiHandler.removeCallbacks(DuringRunnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            }
        );

        run_tv.setText("00:00");
        total_tv.setText(TotalTimeFormat);
    }


    private void InitView() {

        LinearLayout info_ll = findViewById(R.id.info_ll);
        ImageView icon_iv = findViewById(R.id.icon_iv);

        //Layout
        info_ll.setPadding((int) Math.ceil(HakkaRadioApp.ResizeWRate * 55), 0, (int) Math.ceil(HakkaRadioApp.ResizeWRate * 55), 0);
        // Each size is a design value scaled by ResizeWRate and rounded up; a rate of 1.5 makes
        // the button 225 px square with 120 px margins above and below.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) play_iv.getLayoutParams();
        params.width = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 150);
        params.height = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 150);
        params.topMargin = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 80);
        params.bottomMargin = (int) Math.ceil(HakkaRadioApp.ResizeWRate * 80);

        play_iv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (IsPlay) {
                            play_iv.setImageResource(R.drawable.big_pause_btn_indicator);
                            IsPlay = false;
                            mp3Player.pause();
                            uiHandler.removeCallbacks(DuringRunnable);
                        }
                        else{
                            play_iv.setImageResource(R.drawable.big_play_btn_indicator);
                            IsPlay = true;
                            // After the end, playback starts again from the beginning.
                            if(PlayOver) {
                                mp3Player.seekTo(0);
                                PlayOver = false;
                            }
                            mp3Player.start();
                            uiHandler.post(DuringRunnable);
                        }
                    }
                }
        );

    }

    private Runnable UiResizeRunnable = new Runnable() {
        @Override
        public void run() {
            InitView();
            Message message = new Message();
            message.what = UIDONE;
            uiHandler.sendMessage(message);
        }
    };

    /**
     * Each run queues one COUNTER message and reschedules itself a second later. removeCallbacks
     * breaks the chain, but a COUNTER already queued is still handled.
     */
    private Runnable DuringRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = COUNTER;
            uiHandler.sendMessage(message);
            uiHandler.postDelayed(this, 1000);
        }
    };

    public void onResume(){
        super.onResume();
        // Restarts the ticker when a playing screen comes back; onPause stops it so nothing
        // updates while the screen is hidden.
        if(mp3Player != null && mp3Player.isPlaying()) {
            uiHandler.post(DuringRunnable);
        }
    }

    public void onPause(){
        super.onPause();
        uiHandler.removeCallbacks(DuringRunnable);
    }

    public void onDestroy(){
        super.onDestroy();
        // Stops the player only if it is running; release frees it either way.
        if(mp3Player != null && mp3Player.isPlaying()) {
            mp3Player.stop();
        }
        mp3Player.release();

        // Resumes the main player only if this screen paused it.
        if(mPlayerIsPlay){
            MainActivity.mActivity.mPlayer.start();
        }
    }

    /**
     * Formats milliseconds as mm:ss without wrapping minutes at an hour. For example, 3725000
     * gives minute 62, then 125000 after the modulo and second 5, so "62:05".
     */
    private String getTimeString(long millisecond){
        StringBuffer sb = new StringBuffer();
        int minute = (int)(millisecond / 60000);
        millisecond = millisecond % 3600000;
        int second = (int)(millisecond % 60000 / 1000);
        sb.append(String.format("%02d", minute))
                .append(":")
                .append(String.format("%02d", second));
        return sb.toString();
    }

}
