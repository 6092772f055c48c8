package jp.co.zalmevel.android.sum_calc;

/**
 * Plain in-memory row of TB_FILE; field names follow the column constants in DatabaseHelper.
 */
public class DB_File {
    ///ファイル番号
    Integer itm_file_no;

    //ファイル名
    String itm_file_name;

    //作成日時
    Long itm_make_date;

    //最終日時
    Long itm_last_date;

    //アイコン
    Integer itm_icon;

    //ファイル背景色
    Integer itm_file_color;

    //計算結果の小数点以下
    Integer itm_text_color;

    //メモ背景色
    Integer itm_back_color;

    //計算機能
    Integer itm_function;

    //ファイル説明
    String itm_text;

    //計算結果
    Long itm_price;

    //文字カラム
    Integer itm_text_column;

    //符号色
    Integer itm_sign_color;

}
