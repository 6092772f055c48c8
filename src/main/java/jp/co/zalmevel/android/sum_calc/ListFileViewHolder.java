/*
 * Holds the text, icon and layout views of one file-list row.
 */
package jp.co.zalmevel.android.sum_calc;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListFileViewHolder {

    TextView txt_last_date;
    TextView txt_function;
    TextView txt_file_no;
    TextView txt_file_name;
    TextView txt_price;
    ImageView iv_icon;
    LinearLayout ll_file_row;

}
