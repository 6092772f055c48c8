/*
 * Drives the file list through Robolectric, from the splash to opening a sheet. Covers the list's
 * rows and its hint, the new, rename, copy and delete dialogs, the sort dialog, the settings round
 * trip, and the upgrade of a version-1 database. The helpers read rows from the list's adapter and
 * read each screen start from the activity's shadow. The shadow hands out each started Intent only
 * once, so a test reads each start in order.
 */
package jp.co.zalmevel.android.sum_calc;

import static jp.co.zalmevel.android.sum_calc.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectFileActivityTest {

    private static View row(SelectFileActivity a, int position) {
        ListView lv = a.findViewById(R.id.lv_select_file_menu);
        // Builds the row for a position straight from the adapter, so tests read a row's labels
        // without tapping it.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    private static void longTap(SelectFileActivity a, int position) {
        ListView lv = a.findViewById(R.id.lv_select_file_menu);
        // Calls the long-tap listener directly, with the position also passed as the id.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(a, position), position, position);
    }

    private static String names(SelectFileActivity a) {
        ListView lv = a.findViewById(R.id.lv_select_file_menu);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.append(text(row(a, i), R.id.txt_file_name)).append(' ');
        }
        // trim drops the trailing space, so an empty list gives "".
        return names.toString().trim();
    }

    private static Intent started(SelectFileActivity a) {
        // getNextStartedActivity removes the Intent it returns; a second call gives the next
        // start, or null if there was none.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void splashOpensFileListAfterOneSecond() {
        StartLoadingActivity splash = Robolectric.buildActivity(StartLoadingActivity.class).setup().get();
        // peekNextStartedActivity leaves the queue as it is; nothing is started before the delay
        // runs out.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Moves the main looper's clock forward one second, which runs the splash's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SelectFileActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void listShowsEveryFileInStoredOrderWithHint() {
        file(1, "Beta", 0, "100", "20.5");
        file(2, "Alpha", 2, "7");
        pref("file_sort_key", "2");
        SelectFileActivity a = list().get();
        // Sort key "2" is name order, so Alpha comes before the earlier-stored Beta.
        assertEquals("Alpha Beta", names(a));
        View beta = row(a, 1);
        assertEquals("1", text(beta, R.id.txt_file_no));
        assertEquals("Sum", text(beta, R.id.txt_function));
        // Beta's price is 100 + 20.5; the row shows number 1 and function 0, "Sum", while Alpha's
        // function 2 is "Maximum".
        assertEquals("120.5", text(beta, R.id.txt_price));
        assertEquals("Maximum", text(row(a, 0), R.id.txt_function));
        assertTrue(text(beta, R.id.txt_last_date).startsWith("Last updated: "));
        // With two files stored, the hint is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_select_file_msg).getVisibility());
    }

    @Test
    public void hintHiddenWithNoFileOrFourFiles() {
        // The hint is hidden both with no files and with four; three files are not checked here.
        assertEquals(View.GONE, list().get().findViewById(R.id.ll_select_file_msg).getVisibility());
        for (int i = 1; i <= 4; i++) {
            file(i, "F" + i, 0);
        }
        // A newly started list is needed, because the list above read the database before these
        // files existed.
        assertEquals(View.GONE, list().get().findViewById(R.id.ll_select_file_msg).getVisibility());
    }

    @Test
    public void newFileIsStoredAndOpened() {
        file(1, "Old", 0);
        SelectFileActivity a = list().get();
        a.findViewById(R.id.bt_new_file).performClick();
        // The suggested name uses the next free number, one past the highest stored file number,
        // 1.
        assertEquals("File 2", String.valueOf(a.tx_file_name.getText()));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("File 2", Utils.getFile(a, "", 2).itm_file_name);
        Intent opened = started(a);
        assertEquals(SumMainActivity.class.getName(), opened.getComponent().getClassName());
        // The new file's number is sent as the String extra "file_no".
        assertEquals("2", opened.getStringExtra("file_no"));
    }

    @Test
    public void emptyNameShowsErrorAndStoresNothing() {
        SelectFileActivity a = list().get();
        a.findViewById(R.id.bt_new_file).performClick();
        a.tx_file_name.setText("");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Enter a file name.", message());
        // A highest file number of 0 means that no file row was stored.
        assertEquals(0, (int) Utils.getMaxFileNo(a, ""));
        assertNull(started(a));
    }

    @Test
    public void tapOrLongTapOpenOpensTheFile() {
        file(3, "Three", 0);
        SelectFileActivity a = list().get();
        ListView lv = a.findViewById(R.id.lv_select_file_menu);
        lv.performItemClick(row(a, 0), 0, 0);
        // A plain tap opens the file at once.
        assertEquals("3", started(a).getStringExtra("file_no"));
        longTap(a, 0);
        // Item 0 of the long-tap menu is Open; item 1 is Rename, item 2 is Delete and item 3 is
        // Copy.
        choose(0);
        Intent opened = started(a);
        assertEquals(SumMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("file_no"));
    }

    @Test
    public void renameUpdatesTheNameAndReloads() {
        file(1, "Old", 0, "5");
        SelectFileActivity a = list().get();
        longTap(a, 0);
        choose(1);
        // Rename fills the name field with the current name.
        assertEquals("Old", String.valueOf(a.tx_file_name.getText()));
        a.tx_file_name.setText("New");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("New", Utils.getFile(a, "", 1).itm_file_name);
        assertEquals("New", names(a));
        // Renaming reloads the list and starts no screen.
        assertNull(started(a));
    }

    @Test
    public void copyInsertsFileWithAllRowsAndOpensIt() {
        file(1, "Src", 1, "10", "-2.5");
        SelectFileActivity a = list().get();
        longTap(a, 0);
        choose(3);
        assertEquals("Copy of Src", String.valueOf(a.tx_file_name.getText()));
        press(AlertDialog.BUTTON_POSITIVE);
        DB_File copy = Utils.getFile(a, "", 2);
        assertEquals("Copy of Src", copy.itm_file_name);
        assertEquals(1, (int) copy.itm_function);
        // The copy gets number 2, the source's function 1 and both rows; -2.5 is stored with a
        // whole part of -2.
        assertEquals(2, Utils.getAllMemos(a, "", 2, 0).size());
        assertEquals(-2, (int) Utils.getMemo(a, "", 2, 2).itm_memo_price);
        // The source file keeps both of its rows.
        assertEquals(2, Utils.getAllMemos(a, "", 1, 0).size());
        assertEquals("2", started(a).getStringExtra("file_no"));
    }

    @Test
    public void deleteRemovesFileAndRows() {
        file(1, "Keep", 0, "1");
        file(2, "Gone", 0, "2", "3");
        // Name order puts Gone first, so position 0 is the file that gets deleted.
        pref("file_sort_key", "2");
        SelectFileActivity a = list().get();
        longTap(a, 0);
        choose(2);
        // The confirmation's title names the file.
        assertEquals("Gone will be deleted", String.valueOf(shadowOf(dialog()).getTitle()));
        press(AlertDialog.BUTTON_POSITIVE);
        // Fetching a number that is no longer stored gives an object whose file number is null.
        assertNull(Utils.getFile(a, "", 2).itm_file_no);
        assertEquals(0, Utils.getAllMemos(a, "", 2, 0).size());
        assertEquals("Keep", names(a));
        assertEquals("The file was deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAllRemovesEveryFileAndRow() {
        file(1, "A", 0, "1");
        file(2, "B", 0, "2");
        SelectFileActivity a = list().get();
        // The delete-all button also asks for confirmation before anything is removed.
        a.findViewById(R.id.ibt_delete_all).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, Utils.getAllFiles(a, "", 0).size());
        assertEquals(0, Utils.getAllMemos(a, "", 1, 0).size() + Utils.getAllMemos(a, "", 2, 0).size());
        assertEquals("", names(a));
        assertEquals("All files were deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortDialogStoresKeyAndReorders() {
        file(1, "Alpha", 0, "5");
        file(2, "Beta", 0, "9");
        pref("file_sort_key", "3");
        SelectFileActivity a = list().get();
        // Key "3" is name order descending, so Beta comes first.
        assertEquals("Beta Alpha", names(a));
        a.findViewById(R.id.ibt_edit_sort).performClick();
        // The spinner opens on the stored key.
        assertEquals(3, a.sp_sort.getSelectedItemPosition());
        a.sp_sort.setSelection(5);
        press(AlertDialog.BUTTON_POSITIVE);
        // Position 5, price ascending, is stored as the String "5", and it puts Alpha (5) before
        // Beta (9).
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(a).getString("file_sort_key", ""));
        assertEquals("Alpha Beta", names(a));
    }

    @Test
    public void settingsShowChosenEntryAndListRedrawsOnReturn() {
        file(1, "Beta", 0);
        file(2, "Alpha", 0);
        // Key "1" is last update, oldest first, and Beta was stored before Alpha.
        pref("file_sort_key", "1");
        ActivityController<SelectFileActivity> c = list();
        assertEquals("Beta Alpha", names(c.get()));
        shadowOf(c.get()).clickMenuItem(SelectFileActivity.MNU_SETTING);
        Intent intent = started(c.get());
        SettingPreferenceActivity s = Robolectric.buildActivity(SettingPreferenceActivity.class, intent).setup().get();
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference sort = (ListPreference) f.findPreference("file_sort_key");
        // Each list preference's summary shows its chosen entry rather than the stored value.
        assertEquals("Last updated, oldest first", sort.getSummary());
        assertEquals("On", f.findPreference("text_input_on_off").getSummary());
        assertEquals("Pink and sky blue", f.findPreference("color_of_sign").getSummary());
        ListView prefs = f.getView().findViewById(android.R.id.list);
        prefs.performItemClick(null, 0, 0);
        // The preference's list dialog is only shown after the posted click has run.
        idle();
        // Entry 2 is name order, and its summary updates at once.
        choose(2);
        assertEquals("Name, A to Z", sort.getSummary());
        // Returning from settings runs onRestart through onResume, and the list picks up the new
        // key.
        c.pause().stop().restart().start().resume();
        assertEquals("Alpha Beta", names(c.get()));
    }

    @Test
    public void versionOneDatabaseMovesRowsIntoFileOne() {
        // Builds a version-1 database by hand: only TB_MEMO exists, and its rows sit under file
        // number 0.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
        db.execSQL("CREATE TABLE TB_MEMO (_id INTEGER PRIMARY KEY AUTOINCREMENT, ITM_FILE_NO INTEGER, ITM_MEMO_NO INTEGER,"
                + " ITM_MEMO_TEXT TEXT, ITM_MEMO_COLOR INTEGER, ITM_MEMO_CATEGORY INTEGER, ITM_MEMO_PRICE INTEGER,"
                + " ITM_MEMO_NUMBERS INTEGER, ITM_MEMO_CHECK INTEGER)");
        String insert = "INSERT INTO TB_MEMO (ITM_FILE_NO, ITM_MEMO_NO, ITM_MEMO_TEXT, ITM_MEMO_COLOR, ITM_MEMO_CATEGORY,"
                + " ITM_MEMO_PRICE, ITM_MEMO_NUMBERS, ITM_MEMO_CHECK) VALUES (?, ?, ?, ?, 0, ?, 1, 0)";
        db.execSQL(insert, new Object[]{0, 1, "tea", 5000000, 3});
        db.execSQL(insert, new Object[]{0, 2, "cake", 0, 8});
        // Setting version 1 makes DatabaseHelper upgrade the database the next time it is opened.
        db.setVersion(1);
        db.close();
        // The old how_to_calc setting becomes the moved file's function, 2 or Maximum, whose total
        // is the whole part of 8, the larger of 3.5 and 8.
        pref("how_to_calc", "2");

        SelectFileActivity a = list().get();
        DB_File moved = Utils.getFile(a, "", 1);
        assertEquals("File 1", moved.itm_file_name);
        assertEquals(2, (int) moved.itm_function);
        assertEquals(8L, (long) moved.itm_price);
        assertEquals("cake", Utils.getMemo(a, "", 1, 2).itm_memo_text);
        assertEquals(5000000, (int) Utils.getMemo(a, "", 1, 1).itm_memo_color);
        // Once the upgrade is done, no rows are left under file 0.
        assertEquals(0, Utils.getAllMemos(a, "", 0, 0).size());
        assertEquals("File 1", names(a));
    }
}
