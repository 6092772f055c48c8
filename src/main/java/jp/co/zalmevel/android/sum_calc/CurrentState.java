/*
 * Static state shared between screens: the selected memo number, the current file number as text
 * and as an integer, and a source file number.
 */
package jp.co.zalmevel.android.sum_calc;

public class CurrentState {

    //電卓で選択したメモ番号
    static Integer selected_memo_no;

    //ファイルＩＤ
    static String str_file_no;
    static Integer int_file_no;

    //切り絵メモ番号
    static Integer int_moto_file_no;

}
