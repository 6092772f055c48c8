/*
 * String keys for Bundle extras passed between screens.
 */
package jp.co.zalmevel.android.sum_calc;

public interface Defines {
    //バンドル
    String KEY_MODE_NO = "mode_no";
    String KEY_HELP_NO = "help_no";
    String KEY_FILE_NO = "file_no";
    String KEY_DEFAULT_MAKE = "dafault_make";
}
