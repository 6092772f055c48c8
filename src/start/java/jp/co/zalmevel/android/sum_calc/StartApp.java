/*
 * The start: runs the app as a phone would, with Robolectric as the host. The host creates
 * StartLoadingActivity, lets the one-second splash pass, creates the SelectFileActivity that the
 * splash started from the very intent that it sent, and prints what that screen shows.
 * Run it with the README's start command; it is not one of the tests.
 */
package jp.co.zalmevel.android.sum_calc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StartLoadingActivity splash = Robolectric.buildActivity(StartLoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent sent = shadowOf(splash).getNextStartedActivity();
        SelectFileActivity list = Robolectric.buildActivity(SelectFileActivity.class, sent).setup().get();

        System.out.println("== " + list.getActionBar().getTitle() + " ==");
        ListView rows = list.findViewById(R.id.lv_select_file_menu);
        if (rows.getAdapter().getCount() == 0) {
            System.out.println("(no files yet)");
        }
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            StringBuilder line = new StringBuilder();
            ViewGroup row = (ViewGroup) rows.getAdapter().getView(i, null, rows);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c) instanceof TextView) {
                    line.append(((TextView) row.getChildAt(c)).getText()).append(" | ");
                }
            }
            System.out.println(line);
        }
        for (int id : new int[]{R.id.bt_new_file, R.id.ibt_edit_sort, R.id.ibt_delete_all}) {
            System.out.println("[" + ((Button) list.findViewById(id)).getText() + "]");
        }
    }
}
