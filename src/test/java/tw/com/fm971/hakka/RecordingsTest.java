package tw.com.fm971.hakka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Recorded programmes, a programme's recordings, the recording player. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    private static final String NIGHT_1203 = "https://localhost/test/night-1203.mp3";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StationHost.serve();
        StationHost.playable(StationHost.LIVE_M3U8, 3_600_000);
        main = MainActivityTest.startMain();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ListView rows(Activity screen, int count) throws InterruptedException {
        ListView lv = screen.findViewById(R.id.lv);
        StationHost.idleUntil(() -> lv.getAdapter() != null && lv.getCount() == count);
        return lv;
    }

    private static String rowText(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** Main screen → recorded programmes → the second programme's recordings. */
    private Intent toNightRecordings() throws InterruptedException {
        main.findViewById(R.id.iv_collection).performClick();
        Activity collection = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = rows(collection, 2);
        assertEquals("Dawn", rowText(lv, 0, R.id.name_tv));
        assertEquals("Night", rowText(lv, 1, R.id.name_tv));
        shadowOf(lv).performItemClick(1);
        return shadowOf(collection).getNextStartedActivity();
    }

    @Test
    public void collectionOpensTheTappedProgramme() throws Exception {
        Intent next = toNightRecordings();
        assertEquals(VoiceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Night", next.getStringExtra("Name"));
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void voiceListShowsThatProgrammesRecordings() throws Exception {
        Activity voices = Robolectric.buildActivity(VoiceListActivity.class, toNightRecordings()).setup().get();
        assertEquals("Night", text(voices, R.id.tv_title));
        ListView lv = rows(voices, 2);
        assertEquals("2026-12-02", rowText(lv, 0, R.id.date_tv));
        assertEquals("21:00~22:00", rowText(lv, 1, R.id.time_tv));

        shadowOf(lv).performItemClick(1);
        Intent play = shadowOf(voices).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(NIGHT_1203, play.getStringExtra("voice_link"));
        assertEquals("2026-12-03", play.getStringExtra("voice_date"));
        assertEquals("21:00~22:00", play.getStringExtra("voice_time"));
        assertEquals("Night", play.getStringExtra("title_str"));
    }

    private static int icon(PlayerActivity player) {
        return shadowOf(((ImageView) player.findViewById(R.id.play_iv)).getDrawable()).getCreatedFromResId();
    }

    private ActivityController<PlayerActivity> playNight1203() {
        StationHost.playable(NIGHT_1203, 125_000);
        Intent intent = new Intent(main, PlayerActivity.class)
                .putExtra("voice_link", NIGHT_1203).putExtra("voice_date", "2026-12-03")
                .putExtra("voice_time", "21:00~22:00").putExtra("title_str", "Night");
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    @Test
    public void playerPlaysSeeksEndsAndResumesLive() throws Exception {
        ActivityController<PlayerActivity> controller = playNight1203();
        PlayerActivity player = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.mPlayer.isPlaying());
        assertTrue(player.mp3Player.isPlaying());
        assertEquals("Night", text(player, R.id.name_tv));
        assertEquals("2026-12-03", text(player, R.id.date_tv));
        assertEquals("21:00~22:00", text(player, R.id.time_tv));
        assertEquals("02:05", text(player, R.id.total_tv));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("00:03", text(player, R.id.run_tv));
        SeekBar seekBar = player.findViewById(R.id.seekBar1);
        assertEquals(3, seekBar.getProgress() / 1000);

        player.findViewById(R.id.play_iv).performClick();
        assertFalse(player.mp3Player.isPlaying());
        assertEquals(R.drawable.big_pause_btn_indicator, icon(player));
        player.findViewById(R.id.play_iv).performClick();
        assertTrue(player.mp3Player.isPlaying());
        assertEquals(R.drawable.big_play_btn_indicator, icon(player));

        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 120_000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, player.mp3Player.getCurrentPosition() / 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals("02:05 / 02:05", text(player, R.id.total_tv));
        assertEquals(R.drawable.big_pause_btn_indicator, icon(player));
        player.findViewById(R.id.play_iv).performClick();
        assertTrue(player.mp3Player.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.mp3Player.getCurrentPosition() / 1000);

        player.findViewById(R.id.back_iv).performClick();
        controller.pause().stop().destroy();
        assertTrue(main.mPlayer.isPlaying());
    }

    @Test
    public void playerLeavesARecordingThatWontOpenUnstarted() {
        Intent intent = new Intent(main, PlayerActivity.class).putExtra("voice_link", "https://localhost/test/gone.mp3");
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(controller.get().findViewById(R.id.play_iv).isEnabled());
        controller.pause().stop().destroy();
        assertTrue(main.mPlayer.isPlaying());
    }

    @Test
    public void playerLeavesLiveStreamThatUserPausedPaused() {
        main.findViewById(R.id.iv_play).performClick();
        ActivityController<PlayerActivity> controller = playNight1203();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        assertFalse(main.mPlayer.isPlaying());
    }
}
