/*
 * Holds one memo-list row's display data: memo number, icon drawable, memo text and row colour,
 * copied as given by the constructor.
 */
package jp.co.zalmevel.android.sum_calc;

import android.graphics.drawable.Drawable;

public class MemoNoBook {

    CharSequence str_memo_no;
    Drawable img_menu;
    CharSequence str_memo_text;
    Integer int_memo_color;

    public MemoNoBook(CharSequence in_memo_no, Drawable in_img_menu, CharSequence in_memo_text, Integer in_memo_color) {
        str_memo_no = in_memo_no;
        img_menu = in_img_menu;
        str_memo_text = in_memo_text;
        int_memo_color = in_memo_color;
    }



}
