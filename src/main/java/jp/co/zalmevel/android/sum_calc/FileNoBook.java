/*
 * Holds one file-list row's display data: number, icon, name, function label, total and last date
 * as text, plus the row colour. The constructor only copies its arguments, storing the String
 * price as a CharSequence.
 */
package jp.co.zalmevel.android.sum_calc;

import android.graphics.drawable.Drawable;

public class FileNoBook {

    CharSequence str_file_no;
    Drawable img_menu;
    CharSequence str_file_name;
    CharSequence str_function;
    CharSequence str_price;
    CharSequence str_last_date;
    Integer int_file_color;

    public FileNoBook(CharSequence in_file_no, Drawable in_img_menu, CharSequence in_file_name,
                      CharSequence in_function, String in_price, CharSequence in_last_date, Integer in_file_color) {
        str_file_no = in_file_no;
        img_menu = in_img_menu;
        str_file_name = in_file_name;
        str_function = in_function;
        str_price = in_price;
        str_last_date = in_last_date;
        int_file_color = in_file_color;
    }

}
