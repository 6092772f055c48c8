/*
 * Drives the sheet screen for one file through Robolectric. Row r's views have ids (r-1)*10+k,
 * where k is 1 for the price, 6 for the text, 7 for the row menu and 8 for the sign. The helpers
 * read the total line, each row's number and text labels, and the number of header cells. Each
 * test stores rows with file(), starts the sheet, acts on it, and checks both the views and the
 * stored rows.
 */
package jp.co.zalmevel.android.sum_calc;

import static jp.co.zalmevel.android.sum_calc.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.ADG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SumMainActivityTest {

    private static EditText price(SumMainActivity a, int row) {
        return a.findViewById((row - 1) * 10 + 1);
    }

    private static Button sign(SumMainActivity a, int row) {
        return a.findViewById((row - 1) * 10 + 8);
    }

    private static String total(SumMainActivity a) {
        // Joins the total's title and its amount, as in "Sum of 2 rows = 12.5".
        return ((TextView) a.findViewById(R.id.tv_check_sum_title)).getText() + " = "
                + ((TextView) a.findViewById(R.id.tv_check_sum_money)).getText().toString().trim();
    }

    private static String numbers(SumMainActivity a) {
        ViewGroup rows = a.findViewById(R.id.ll_check);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Each child of ll_check is one row, whose first two children are its number and text
            // labels, so row 1 with text "row1" reads "1:row1".
            s.append(((TextView) row.getChildAt(0)).getText()).append(':')
                    .append(((TextView) row.getChildAt(1)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    private static int headerCells(SumMainActivity a) {
        // Counts the cells of the header row: 5 with the text column and 4 without.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_check_meisai_title)).getChildAt(0)).getChildCount();
    }

    private static void rowMenu(SumMainActivity a, int row, int item) {
        a.findViewById((row - 1) * 10 + 7).performClick();
        choose(item);
    }

    private static Intent started(SumMainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void emptyFileShowsHeaderBlankRowAndTotal() {
        file(1, "Groceries", 0);
        SumMainActivity a = sheet(1).get();
        assertEquals("Groceries", a.getActionBar().getTitle());
        assertEquals(5, headerCells(a));
        // An empty file still shows one blank row, which is counted in the total.
        assertEquals("1:", numbers(a));
        assertEquals("Sum of 1 rows = 0", total(a));
        // The home button finishes the sheet.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void typedPriceIsStoredAndLastRowAddsBlankRow() {
        file(1, "F", 0, "3");
        SumMainActivity a = sheet(1).get();
        // 12.5 is stored as 12 and 5000000, and typing into the last row adds a blank row below
        // it.
        type(price(a, 1), "12.5");
        DB_Memo m = Utils.getMemo(a, "", 1, 1);
        assertEquals(12, (int) m.itm_memo_price);
        assertEquals(5000000, (int) m.itm_memo_color);
        assertEquals("1:row1 2:", numbers(a));
        assertEquals("Sum of 2 rows = 12.5", total(a));
    }

    @Test
    public void rowTextIsStoredOrColumnHidden() {
        file(1, "F", 0, "1", "2");
        SumMainActivity a = sheet(1).get();
        type((EditText) a.findViewById(6), "Milk");
        assertEquals("Milk", Utils.getMemo(a, "", 1, 1).itm_memo_text);
        // With the text column turned off, a sheet started afterwards has no text field and one
        // header cell less.
        pref("text_input_on_off", "0");
        SumMainActivity hidden = sheet(1).get();
        assertNull(hidden.findViewById(6));
        assertEquals(4, headerCells(hidden));
    }

    @Test
    public void signButtonTogglesLabelColourAndStoredSign() {
        file(1, "F", 0, "4.5", "1", "-0.5");
        SumMainActivity a = sheet(1).get();
        // A negative row shows "-" on its button and an unsigned amount in its field.
        assertEquals("-", sign(a, 3).getText());
        assertEquals("0.5", price(a, 3).getText().toString());
        Button b = sign(a, 1);
        assertEquals(R.drawable.wp_cell_plus_pink, shadowOf(b.getBackground()).getCreatedFromResId());
        // A tap flips the sign of both parts of the row, so 4.5 becomes -4 and -5000000, and the
        // total is -4.5+1-0.5=-4.
        b.performClick();
        assertEquals("-", b.getText());
        assertEquals(R.drawable.wp_cell_minus_skyblue, shadowOf(b.getBackground()).getCreatedFromResId());
        assertEquals(-4, (int) Utils.getMemo(a, "", 1, 1).itm_memo_price);
        assertEquals(-5000000, (int) Utils.getMemo(a, "", 1, 1).itm_memo_color);
        assertEquals("Sum of 3 rows = -4", total(a));
        b.performClick();
        assertEquals("+", b.getText());
        assertEquals(4, (int) Utils.getMemo(a, "", 1, 1).itm_memo_price);
    }

    @Test
    public void rowMenuMovesDeletesAndInsertsRows() {
        file(1, "F", 0, "1", "2", "3");
        SumMainActivity a = sheet(1).get();
        // Id 17 is row 2's menu button; the dialog's title shows the row's number, text and price.
        a.findViewById(17).performClick();
        assertEquals("2 : row2 (2)", String.valueOf(shadowOf(dialog()).getTitle()));
        choose(0);
        // Item 0 moves the row up and item 1 moves it down.
        assertEquals("1:row2 2:row1 3:row3", numbers(a));
        rowMenu(a, 2, 1);
        assertEquals("1:row2 2:row3 3:row1", numbers(a));
        rowMenu(a, 1, 2);
        // Item 2 deletes the row; the total becomes 3+1=4.
        assertEquals("1:row3 2:row1", numbers(a));
        assertEquals("Sum of 2 rows = 4", total(a));
        rowMenu(a, 1, 3);
        // Item 3 inserts a blank row above, and the stored rows are renumbered, so row3's price
        // now sits at row 2.
        assertEquals("1: 2:row3 3:row1", numbers(a));
        assertEquals(3, (int) Utils.getMemo(a, "", 1, 2).itm_memo_price);
    }

    @Test
    public void moveBeyondTopOrBottomShowsError() {
        file(1, "F", 0, "1", "2");
        SumMainActivity a = sheet(1).get();
        rowMenu(a, 1, 0);
        assertEquals("This is the top row.", message());
        rowMenu(a, 2, 1);
        assertEquals("This is the bottom row.", message());
        // Both errors leave the rows as they were.
        assertEquals("1:row1 2:row2", numbers(a));
    }

    @Test
    public void deleteMenuAndBottomButtonsClearAndDeleteRows() {
        file(1, "F", 0, "5", "6");
        SumMainActivity a = sheet(1).get();
        shadowOf(a).clickMenuItem(SumMainActivity.MNU_DEL_ALL);
        choose(0);
        // Item 0 clears every amount but keeps each row's text.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, (int) Utils.getMemo(a, "", 1, 2).itm_memo_price);
        assertEquals("row2", Utils.getMemo(a, "", 1, 2).itm_memo_text);
        assertEquals("All values were cleared.", ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(SumMainActivity.MNU_DEL_ALL);
        choose(1);
        // Item 1 deletes every row, and one blank row is shown in their place.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1:", numbers(a));
        assertEquals("All rows were deleted.", ShadowToast.getTextOfLatestToast());

        LinearLayout bottom = a.findViewById(R.id.ll_check_meisai_bottom);
        // The first bottom button adds a blank row and the second, once confirmed, removes it
        // again, leaving one stored row.
        bottom.getChildAt(0).performClick();
        assertEquals("1: 2:", numbers(a));
        assertEquals("Sum of 2 rows = 0", total(a));
        bottom.getChildAt(1).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1:", numbers(a));
        assertEquals(1, Utils.getAllMemos(a, "", 1, 0).size());
    }

    @Test
    public void functionDialogStoresFunctionAndRecomputesTotal() {
        file(1, "F", 0, "5", "-6.25", "2");
        SumMainActivity a = sheet(1).get();
        shadowOf(a).clickMenuItem(SumMainActivity.MNU_FUNCTION);
        assertEquals(0, a.sp_function.getSelectedItemPosition());
        // Position 3 is Minimum, whose total is the lowest amount, -6.25.
        a.sp_function.setSelection(3);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, (int) Utils.getFile(a, "", 1).itm_function);
        assertEquals("Minimum of 3 rows = -6.25", total(a));
    }

    @Test
    public void sendByMailCarriesRowsAndCurrentTotal() {
        file(1, "Trip", 0);
        SumMainActivity a = sheet(1).get();
        type(price(a, 1), "100");
        type(price(a, 2), "200");
        shadowOf(a).clickMenuItem(SumMainActivity.MNU_SEND_MAIL);
        Intent mail = started(a);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals("Trip", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each row goes into the body as number, text and price, with an empty text written as
        // four spaces. The blank third row is included, and a final line numbered one past the
        // rows carries the function name and the total.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Trip\n1,    ,100\n2,    ,200\n3,    ,0\n4,Sum,300\n"));
        // With this set, starting an Intent that no activity resolves throws, so the sheet shows
        // its no-mail error.
        shadowOf(app()).checkActivities(true);
        shadowOf(a).clickMenuItem(SumMainActivity.MNU_SEND_MAIL);
        assertEquals("No mail app is installed.", message());
    }

    @Test
    public void sendByLineNeedsLineInstalled() {
        file(1, "Trip", 0, "7");
        SumMainActivity a = sheet(1).get();
        shadowOf(a).clickMenuItem(SumMainActivity.MNU_SEND_LINE);
        // Without the LINE package installed, the sheet shows an error and starts nothing.
        assertEquals("LINE is not installed.", message());
        assertNull(started(a));

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.applicationInfo = new android.content.pm.ApplicationInfo();
        line.applicationInfo.packageName = line.packageName;
        shadowOf(a.getPackageManager()).installPackage(line);
        shadowOf(a).clickMenuItem(SumMainActivity.MNU_SEND_LINE);
        Intent sent = started(a);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertTrue(sent.getDataString().startsWith("line://msg/text/Trip%0D%0A1<row1>7%0D%0A2<Sum>7"));
    }

    @Test
    public void adBannerRunsWhileScreenIsInFront() {
        file(1, "F", 0);
        ActivityController<?>[] screens = {sheet(1), list()};
        // Both screens log to ADGListener when they start, and the second entry reads
        // "onReceiveAd".
        assertEquals(2, ShadowLog.getLogsForTag("ADGListener").size());
        assertEquals("onReceiveAd", ShadowLog.getLogsForTag("ADGListener").get(1).msg);
        for (ActivityController<?> c : screens) {
            ViewGroup container = c.get().findViewById(c.get() instanceof SumMainActivity ? R.id.adg_container : R.id.ll_select_file_adg_container);
            ADG adg = (ADG) container.getChildAt(0);
            assertEquals(View.VISIBLE, adg.getVisibility());
            c.pause();
            // Each screen's ad view is visible while it is resumed and hidden once it is paused.
            assertEquals(View.GONE, adg.getVisibility());
        }
    }

    @Test
    public void settingsMenuOpensSettingsAndSheetRedrawsOnReturn() {
        file(1, "F", 0, "1");
        ActivityController<SumMainActivity> c = sheet(1);
        shadowOf(c.get()).clickMenuItem(SumMainActivity.MNU_SETTING);
        assertEquals(SettingPreferenceActivity.class.getName(), started(c.get()).getComponent().getClassName());
        // These values are changed while the sheet is stopped; on its return it reads them,
        // dropping the text column and showing the yellow-green sign background.
        pref("color_of_sign", "1");
        pref("text_input_on_off", "0");
        c.pause().stop().restart().start().resume();
        assertEquals(4, headerCells(c.get()));
        assertEquals(R.drawable.wp_cell_plus_yellowgreen, shadowOf(sign(c.get(), 1).getBackground()).getCreatedFromResId());
    }
}
