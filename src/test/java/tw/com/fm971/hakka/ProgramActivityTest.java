/*
 * Opens ProgramActivity through the main screen's program shortcut and checks the weekly schedule:
 * the day shown on opening, on-air marking, photos loaded through ImageLoader and its disk cache,
 * switching days with the weekday buttons, and Back. The helpers build rows straight from the
 * adapter and identify drawables by the resource id they were created from.
 */
package tw.com.fm971.hakka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

/** Weekly schedule, photos through the image loader and its disk cache. */
@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {
    /**
     * Index equals DAY_OF_WEEK - 1, so Sunday's w7 button comes first at 0.
     */
    private static final int[] BUTTONS = {R.id.w7_bt, R.id.w1_bt, R.id.w2_bt, R.id.w3_bt, R.id.w4_bt, R.id.w5_bt, R.id.w6_bt};
    /**
     * The selected day's button gets this background colour, and every other button is white.
     */
    private static final int ACTIVE = 0xff528dd9;

    private static View row(ListView lv, int position) {
        // A null convertView makes the adapter build a new row on each call, so each call shows
        // freshly what that row displays.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.program_tv)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Waits for the day's three rows, then checks that the button of weekday w alone is lit. */
    private static ListView showsDay(ProgramActivity screen, int w) throws InterruptedException {
        ListView lv = screen.findViewById(R.id.lv);
        // Switching days reloads the list after the click returns, so this waits for three rows
        // with the chosen day's Dawn first.
        StationHost.idleUntil(() -> lv.getAdapter() != null && lv.getCount() == 3
                && name(row(lv, 0)).equals("Dawn " + w));
        for (int day = 0; day < 7; day++) {
            ColorDrawable bg = (ColorDrawable) screen.findViewById(BUTTONS[day]).getBackground();
            assertEquals("day " + day, day == w ? ACTIVE : 0xffffffff, bg.getColor());
        }
        return lv;
    }

    @Test
    public void opensOnTodayMarksOnAirAndSwitchesDays() throws Exception {
        // Mounted storage lets ImageLoader create its cache folder, which the cached-photo check
        // relies on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StationHost.serve();
        StationHost.playable(StationHost.LIVE_M3U8, 3_600_000);
        MainActivity main = MainActivityTest.startMain();
        main.findViewById(R.id.iv_program).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ProgramActivity screen = Robolectric.buildActivity(ProgramActivity.class, intent).setup().get();
        assertNull(screen.getActionBar()); // its own header and Back button

        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        // Eight-hour slots give the row index: at 17:00, for example, 17 / 8 = 2, the Night row.
        int onAir = now.get(Calendar.HOUR_OF_DAY) / 8;
        ListView lv = showsDay(screen, today);
        for (int i = 0; i < 3; i++) {
            View row = row(lv, i);
            assertEquals(i == onAir ? R.drawable.bluearrow : R.drawable.whitearrow,
                    resId(((ImageView) row.findViewById(R.id.icon_iv)).getDrawable()));
            assertEquals(i == onAir ? 0xff333333 : 0xff626262,
                    ((TextView) row.findViewById(R.id.program_tv)).getCurrentTextColor());
        }
        assertEquals(onAir, lv.getSelectedItemPosition());

        // Dawn's photo comes at the asked size, then again at once from the disk cache.
        ImageView photo = row(lv, 0).findViewById(R.id.pic_iv);
        // The photo counts as loaded once the no_pic placeholder is gone, and the bitmap has the
        // requested width of 150.
        StationHost.idleUntil(() -> resId(photo.getDrawable()) != R.drawable.no_pic);
        assertEquals(150, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // A second new row shows its bitmap at once. -1 means the drawable came from no resource,
        // so it is the cached image and not the loading placeholder.
        assertEquals(-1, resId(((ImageView) row(lv, 0).findViewById(R.id.pic_iv)).getDrawable()));
        // Noon has no photo; Night's photo is missing on the server.
        assertEquals(R.drawable.no_pic, resId(((ImageView) row(lv, 1).findViewById(R.id.pic_iv)).getDrawable()));
        ImageView missing = row(lv, 2).findViewById(R.id.pic_iv);
        // Night's failed download ends on a background thread, so the test sleeps, then idles the
        // looper to run the step that sets the fail drawable.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.no_pic, resId(missing.getDrawable()));

        // Adding 3 modulo 7 always picks another day. Today 5, for example, gives 1.
        int other = (today + 3) % 7;
        screen.findViewById(BUTTONS[other]).performClick();
        lv = showsDay(screen, other);
        for (int i = 0; i < 3; i++) { // only today's programme is on air
            assertEquals(R.drawable.whitearrow, resId(((ImageView) row(lv, i).findViewById(R.id.icon_iv)).getDrawable()));
        }
        // w7_bt is Sunday, whose list names end in 0.
        screen.findViewById(R.id.w7_bt).performClick();
        showsDay(screen, 0);

        screen.findViewById(R.id.back_iv).performClick();
        assertTrue(screen.isFinishing());
    }
}
