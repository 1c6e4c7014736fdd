/*
 * Drives MainActivity under Robolectric and checks what the live screen does. Before each test
 * StationHost serves the station's replies and marks the live stream playable; startMain then
 * builds the activity and waits until the programme name appears. The tests cover the on-air
 * programme for the current time slot, the play and pause toggle with its icon, the periodic
 * refresh, release of the player on recreate and on exit, the dialog shortcuts, pausing while a
 * call rings, and the options menu. Refresh timing is tested by advancing the main looper's clock,
 * so the tests never wait in real time for it.
 */
package tw.com.fm971.hakka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Calendar;

/** Live radio, shortcuts, exit, calls, options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This runs before every test, including those that build the activity themselves, so every
     * test starts from the same served replies and the same playable live stream.
     */
    @Before
    public void setUp() throws Exception {
        StationHost.serve();
        StationHost.playable(StationHost.LIVE_M3U8, 3_600_000);
    }

    /**
     * This is package-visible and static because ProgramActivityTest reuses it. It returns only
     * after the programme name is non-empty, which shows that the schedule reply has reached the
     * screen.
     */
    static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.gc(); // a collection while the replies are on their way must not lose them
        TextView name = main.findViewById(R.id.tv_name);
        // The schedule arrives after setup returns, so asserting straight away could still see an
        // empty name.
        StationHost.idleUntil(() -> name.getText().length() > 0);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the resource id the drawable was inflated from, so the play
     * button's state can be compared against R.drawable ids.
     */
    private static int icon(MainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsLiveAndShowsProgrammeOnAir() throws Exception {
        MainActivity main = startMain();
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK counts Sunday as 1, so w runs from 0 for Sunday to 6 for Saturday. On a
        // Wednesday (4), for example, the names end in " 3".
        int w = now.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // The slot is chosen by the hour. At 09:30 the hour is 9, which is not below 8 but is
        // below 16, so the expected row is the noon one, with an empty DJ and 08:00~16:00.
        String[] expected = hour < 8 ? new String[]{"Dawn " + w, "DJ Dawn " + w, "00:00~08:00"}
                : hour < 16 ? new String[]{"Noon " + w, "", "08:00~16:00"}
                : new String[]{"Night " + w, "DJ Night " + w, "16:00~24:00"};
        assertEquals(expected[0], text(main, R.id.tv_name));
        assertEquals(expected[1], text(main, R.id.tv_dj));
        assertEquals(expected[2], text(main, R.id.tv_time));
        // Playback has started by the end of startMain without any click.
        assertTrue(main.mPlayer.isPlaying());

        // The first click pauses the stream and shows the play icon. The second resumes it and
        // shows the pause icon.
        main.findViewById(R.id.iv_play).performClick();
        assertFalse(main.mPlayer.isPlaying());
        assertEquals(R.drawable.play, icon(main));
        main.findViewById(R.id.iv_play).performClick();
        assertTrue(main.mPlayer.isPlaying());
        assertEquals(R.drawable.pause, icon(main));

        ((TextView) main.findViewById(R.id.tv_name)).setText("");
        // Once the name is cleared, one minute of looper time must bring it back, so the screen
        // re-applies the on-air programme within a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(expected[0], text(main, R.id.tv_name));
    }

    @Test
    public void emptyScheduleKeepsPlayingWithNothingShown() throws Exception {
        MainActivity main = startMain();
        // The schedule handler is private, so reflection is used to feed it an empty JSON array
        // directly.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("scheduleHandler");
        field.setAccessible(true);
        ((TextView) main.findViewById(R.id.tv_name)).setText("");
        ((AsyncHttpResponseHandler) field.get(main)).onSuccess("[]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // An empty schedule leaves the name blank even after the refresh window, and playback
        // carries on.
        assertEquals("", text(main, R.id.tv_name));
        assertTrue(main.mPlayer.isPlaying());
    }

    @Test
    public void recreatedScreenReleasesTheStreamItStarted() throws Exception {
        // The activity is built by hand here so that the controller can recreate it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView name = controller.get().findViewById(R.id.tv_name);
        StationHost.idleUntil(() -> name.getText().length() > 0);
        MediaPlayer first = controller.get().mPlayer;
        controller.recreate();
        // The old instance must release its player (state END), and the new instance must start
        // its own player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        StationHost.idleUntil(() -> controller.get().mPlayer != null && controller.get().mPlayer.isPlaying());
    }

    /**
     * ShadowDialog.getLatestDialog returns the dialog the click just opened, and the helper fails
     * if that dialog is not showing.
     */
    private static Dialog openDialog(MainActivity main, int shortcut) {
        main.findViewById(shortcut).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Opens the shortcut's dialog, checks that no closes it, then says yes and gives what it started. */
    private static Intent answerYes(MainActivity main, int shortcut) {
        Dialog dialog = openDialog(main, shortcut);
        dialog.findViewById(R.id.dialog_negative_btn).performClick();
        assertFalse(dialog.isShowing());
        // A null here shows that the negative button started nothing, so the intent returned at
        // the end comes only from the positive button.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        dialog = openDialog(main, shortcut);
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void shortcutsOpenScreensDialerFbAndSite() throws Exception {
        MainActivity main = startMain();
        // The program and collection shortcuts start their screens at once. The call, page and
        // site shortcuts first ask through a dialog.
        main.findViewById(R.id.iv_program).performClick();
        assertEquals(ProgramActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_collection).performClick();
        assertEquals(CollectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent dial = answerYes(main, R.id.iv_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:012345678", dial.getDataString());
        Intent fb = answerYes(main, R.id.iv_fb);
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        assertTrue(fb.getDataString().startsWith("https://www.facebook.com/"));
        Intent site = answerYes(main, R.id.iv_website);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().startsWith("http://"));
    }

    @Test
    public void backAsksThenReleasesPlayerAndStopsRefresh() throws Exception {
        // READ_PHONE_STATE is granted before the activity starts so that it can follow the call
        // state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = startMain();
        MediaPlayer player = main.mPlayer;
        // as on a phone, a released player throws when asked anything
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The first Back only opens a dialog. Saying no keeps the activity open and the stream
        // playing.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_negative_btn).performClick();
        assertFalse(main.isFinishing());
        assertTrue(main.mPlayer.isPlaying());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        assertTrue(main.isFinishing());
        // Saying yes finishes the activity and releases the player it started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        ((TextView) main.findViewById(R.id.tv_name)).setText("");
        // Two minutes of looper time leave the cleared name empty, so the refresh has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("", text(main, R.id.tv_name));
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // A call-state change after exit is delivered too. Under EMULATE, any call on the released
        // player would throw here.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingPausesAndIdleResumesWhatTheUserPlayed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = startMain();
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        MediaPlayer player = main.mPlayer;

        // Ringing pauses the stream, and going idle resumes it because the user had it playing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0911000111");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        // After the user pauses, a ring and then idle, delivered together by one idle(), leave the
        // stream paused. Only playback that the call paused is resumed.
        main.findViewById(R.id.iv_play).performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0911000111");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void optionsMenuHoldsSettings() throws Exception {
        MainActivity main = startMain();
        Menu menu = new RoboMenu(main);
        // Building the menu reports true with settings as its first item, and selecting that item
        // reports the event as handled.
        assertTrue(main.onCreateOptionsMenu(menu));
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
        assertTrue(main.onOptionsItemSelected(menu.getItem(0)));
    }
}
