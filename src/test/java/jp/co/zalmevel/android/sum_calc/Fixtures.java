/*
 * Gives every test the same Robolectric application, and so one database and one set of default
 * preferences. file() writes a file and its rows through Utils, list() and sheet() start the two
 * screens, and press(), choose() and type() act on views or on the latest dialog. Each of those
 * three then runs the main looper's pending tasks, so their effects are in place before the next
 * assert.
 */
package jp.co.zalmevel.android.sum_calc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers shared by the tests: stored data, the screens' starts and the dialogs' buttons. */
class Fixtures {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * commit writes synchronously, so a screen started right after this call already reads the new
     * value.
     */
    static void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, value).commit();
    }

    /** Stores a file and its rows; each value is a price whose sign is the row's sign. */
    static void file(int no, String name, int function, String... values) {
        // Colour 0 and empty text are fixed here, so tests can vary only the number, name and
        // function.
        DB_File fdb = new DB_File();
        fdb.itm_file_no = no;
        fdb.itm_file_name = name;
        fdb.itm_function = function;
        fdb.itm_text_color = 0;
        fdb.itm_text = "";
        Utils.insertFile(app(), fdb);
        CurrentState.int_file_no = no;
        for (int i = 0; i < values.length; i++) {
            DB_Memo mdb = new DB_Memo();
            mdb.itm_file_no = no;
            mdb.itm_memo_no = i + 1;
            mdb.itm_memo_text = "row" + (i + 1);
            // Example: "-3.25" loses its minus sign and splits into "3" and "25"; sign is -1, so
            // the price is -3, and "25" padded to "25000000" and cut to seven digits gives a
            // fraction of -2500000.
            String[] parts = values[i].replace("-", "").split("\\.");
            int sign = values[i].startsWith("-") ? -1 : 1;
            mdb.itm_memo_price = sign * Integer.parseInt(parts[0]);
            // A value with no dot, such as "12", yields a single part and a fraction of 0. A
            // fraction longer than seven digits is cut off rather than rounded.
            mdb.itm_memo_color = parts.length > 1 ? sign * Integer.parseInt((parts[1] + "000000").substring(0, 7)) : 0;
            mdb.itm_memo_check = 0;
            Utils.insertMemo(app(), mdb, function);
        }
    }

    static ActivityController<SelectFileActivity> list() {
        return Robolectric.buildActivity(SelectFileActivity.class).setup();
    }

    static ActivityController<SumMainActivity> sheet(int no) {
        // The file number travels as a String extra, which is how the sheet screen is started in
        // these tests.
        Intent intent = new Intent(app(), SumMainActivity.class).putExtra("file_no", String.valueOf(no));
        return Robolectric.buildActivity(SumMainActivity.class, intent).setup();
    }

    static AlertDialog dialog() {
        // This is the last AlertDialog shown anywhere in the test, so press() and choose() act on
        // whichever dialog opened most recently.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static void choose(int index) {
        // Passes null for the row view and uses the index as both position and id, which is enough
        // to fire the list's click listener.
        dialog().getListView().performItemClick(null, index, index);
        idle();
    }

    static String message() {
        // String.valueOf turns a dialog that has no message into the text "null" rather than
        // throwing.
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    /** Robolectric's activity reports the focus that the test sets, as a tap would set it. */
    static void type(EditText field, String text) {
        field.requestFocus();
        // requestFocus alone does not change what Robolectric's activity reports as the current
        // focus.
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        field.setText(text);
        idle();
    }

    static void idle() {
        // Runs only the tasks that are already due; tasks posted with a delay wait until the clock
        // is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
