/*
 * Builds an AlertDialog whose rows come from an ArrayAdapter over the given ListItem array. The
 * adapter's getView keeps the stock row, which is labelled with each item's toString, and puts
 * that item's icon at the row's start. A tap passes the row's position, which is also the item's
 * index in the array, to the listener.
 */
package jp.co.zalmevel.android.sum_calc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows a titled list of items, each with its icon and text; choosing item i closes the dialog
 * and calls the listener's onClickItem(i).
 */
public class ItemDialogUtility {

    public interface Listener {
        void onClickItem(int which);
    }

    /**
     * ArrayAdapter labels each row with toString, so the text returned here is what the row shows.
     */
    public static class ListItem {
        String text;
        int iconResId;

        public ListItem(String text, int iconResId) {
            this.text = text;
            this.iconResId = iconResId;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static void show(Context context, final Listener listener, String title, final ListItem[] items) {
        // Passing android.R.id.text1 makes super.getView write the item's toString into that view,
        // and the cast below expects the row it returns to be that TextView.
        ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(context, android.R.layout.select_dialog_item, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // Indexes the same array the adapter was built from, so the icon and the text come
                // from one item; each 0 leaves that side without a drawable.
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].iconResId, 0, 0, 0);
                // This padding is in pixels, so the gap between icon and text varies with screen
                // density.
                tv.setCompoundDrawablePadding(16);
                return tv;
            }
        };

        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(title);
        dlg.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onClickItem(which);
            }
        });
        dlg.show();
    }
}
