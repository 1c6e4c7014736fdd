/*
 * Checks app-wide parts outside any screen: text files and preferences kept by HakkaRadioApp, the
 * favourites and alarm tables in DBHelper, the host list in CustomPeopleDialog, SpinnerData
 * lookups, BasicUtils.EncodeUrl and StreamUtils copying. Each test builds what it needs and shares
 * no state with the others.
 */
package tw.com.fm971.hakka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvelix.lib.BasicUtils;
import com.renvelix.lib.StreamUtils;
import com.renvelix.widget.CustomPeopleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import tw.com.fm971.hakka.entities.HakkaRadioApp;
import tw.com.fm971.hakka.entities.PairData;
import tw.com.fm971.hakka.entities.SpinnerData;
import tw.com.fm971.hakka.entities.UserSetting;
import tw.com.fm971.hakka.helper.DBHelper;
import tw.com.fm971.hakka.helper.SettingHelper;

/** App storage, favourites/alarm tables, host list dialog, small library parts. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void appKeepsTextsPreferencesAndUserSetting() {
        // Storage is reported as mounted so that saveFile can write news.txt under the app's
        // external files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HakkaRadioApp app = (HakkaRadioApp) RuntimeEnvironment.getApplication();
        assertTrue(app.saveFile("客家新聞 06:00", "news"));
        assertTrue(app.cacheFolder.startsWith(app.getExternalFilesDir(null).getPath()));
        assertTrue(new File(app.cacheFolder, "news.txt").isFile());
        assertEquals("客家新聞 06:00", app.loadFile("news"));
        app.delFile("news");
        // After delFile, loadFile gives null, not an empty string.
        assertNull(app.loadFile("news"));

        app.setString("lastTab", "3");
        assertEquals("3", app.getString("lastTab"));
        // A key that was never set reads as null.
        assertNull(app.getString("never"));

        // A default setting exists before anything is saved. Each read uses a new SettingHelper,
        // so the nickname is stored, not just held in one object.
        assertNotNull(app.GetUserSetting());
        UserSetting user = new UserSetting();
        user.SetNickName("阿明");
        assertTrue(new SettingHelper(app).SetUserSetting(user));
        assertEquals("阿明", new SettingHelper(app).GetUserSetting().GetNickName());
    }

    /**
     * A null where clause counts every row. try-with-resources closes the cursor even when an
     * assertion fails.
     */
    private static int count(SQLiteDatabase db, String table, String where, String... args) {
        try (Cursor c = db.query(table, null, where, args, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void dbHelperKeepsFavouritesAndAlarms() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        long dawn = helper.InsertRow("favoriteTb", new String[][]{{"program_name", "Dawn"}, {"djs", "A"}}, db);
        long night = helper.InsertRow("favoriteTb", new String[][]{{"program_name", "Night"}, {"djs", "C"}}, db);
        // Ids go up by one in a table, so Night gets dawn + 1. The first alarm row gets id 1 in
        // its own table.
        assertEquals(dawn + 1, night);
        assertEquals(1, helper.InsertRow("alarmTb", new String[][]{{"program_name", "Dawn"}, {"dayOfWeek", "1"}}, db));

        // Only the row whose Id equals dawn changes. Night keeps djs C, as the two counts show.
        helper.UpdateRow("favoriteTb", new String[][]{{"djs", "B"}}, "Id", new String[]{String.valueOf(dawn)}, db);
        assertEquals(1, count(db, "favoriteTb", "djs = ?", "B"));
        assertEquals(1, count(db, "favoriteTb", "djs = ?", "C"));
        helper.DeleteRow("favoriteTb", "Id", new String[]{String.valueOf(night)}, db);
        assertEquals(0, count(db, "favoriteTb", "program_name = ?", "Night"));
        // After Night is deleted, exactly one favourite row remains.
        assertEquals(1, count(db, "favoriteTb", null));

        assertTrue(helper.checkValue("select * from favoriteTb", db));
        // Upgrading from version 1 to 2 leaves favoriteTb with no rows, so checkValue turns false,
        // while alarmTb keeps its row.
        helper.onUpgrade(db, 1, 2);
        assertFalse(helper.checkValue("select * from favoriteTb", db));
        assertTrue(helper.checkValue("select * from alarmTb", db));
    }

    @Test
    public void peopleDialogReportsTappedHostAndClosesOutside() {
        // The activity only supplies a live window that the dialog can attach to.
        Activity screen = Robolectric.buildActivity(PolicyMainActivity.class).setup().get();
        ArrayList<HashMap<String, Object>> hosts = new ArrayList<>();
        for (String name : new String[]{"阿明", "小芳", "阿華"}) {
            HashMap<String, Object> host = new HashMap<>();
            host.put("Name", name);
            hosts.add(host);
        }
        // A one-element array lets the lambda record the tapped position.
        int[] tapped = {-1};
        CustomPeopleDialog dialog = new CustomPeopleDialog(screen, R.style.MyDialog);
        dialog.SetData(hosts);
        dialog.SetPeopleClickListener(position -> tapped[0] = position);
        dialog.show();

        LinearLayout list = dialog.findViewById(R.id.base_ll);
        // Each host becomes one button, in list order, so index 1 shows the second name and
        // tapping it reports 1.
        assertEquals(3, list.getChildCount());
        assertEquals("小芳", ((Button) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
        ((View) list.getParent()).performClick();
        // A click on the list's parent, outside the buttons, closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void spinnerDataLooksUpOptions() {
        SpinnerData data = new SpinnerData();
        data.AddItem(new PairData("台北", "TPE"));
        data.AddItem(new PairData("台中", "TXG"));
        assertEquals("TXG", data.GetOptValue("台中"));
        assertNull(data.GetOptValue("高雄"));
        assertEquals(1, data.GetOptPosition("TXG"));
        assertEquals(1, data.GetOptPositionByKey("台中"));
        // GetOptPosition looks up by value and GetOptPositionByKey by key. An unknown value gives
        // position 0, while GetOptValue gives null for an unknown key.
        assertEquals(0, data.GetOptPosition("KHH"));
        assertEquals(Arrays.asList("台北", "台中"), data.GetOpt());
    }

    @Test
    public void encodeUrlEscapesWhatAUrlCannotCarry() {
        String url = "https://host.example/a/b.png?w=1&x=%41#top";
        // Every character of this URL is in the kept set, % included, so the existing %41 is not
        // escaped a second time.
        assertEquals(url, BasicUtils.EncodeUrl(url));
        // Each UTF-8 byte of the two Chinese characters, three per character, becomes a %XX
        // escape, and the space becomes %20.
        assertEquals("http://host.example/%E5%AE%A2%E5%AE%B6%20fm.png",
                BasicUtils.EncodeUrl("http://host.example/客家 fm.png"));
    }

    @Test
    public void streamUtilsCopiesAllOrTheGivenLength() throws Exception {
        byte[] data = new byte[10_000];
        // The cast wraps every 256 values, so the bytes vary and an offset or reordering in the
        // copy would fail the comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        StreamUtils.copy(new ByteArrayInputStream(data), all);
        assertArrayEquals(data, all.toByteArray());
        // Given a length, streamToBytes returns exactly the first 5,000 bytes and not the whole
        // stream.
        assertArrayEquals(Arrays.copyOf(data, 5_000),
                StreamUtils.streamToBytes(new ByteArrayInputStream(data), 5_000));
    }
}
