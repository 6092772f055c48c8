package jp.co.zalmevel.android.sum_calc;

/**
 * Plain in-memory row of TB_MEMO, one per memo line of a file.
 */
public class DB_Memo {

    //SQLite上の項目(メモ)
    //ファイル番号
    Integer itm_file_no;

    //メモ番号
    Integer itm_memo_no;

    //メモ内容
    String itm_memo_text;

    //メモ色
    Integer itm_memo_color;

    //カテゴリ
    Integer itm_memo_category;

    //金額
    Integer itm_memo_price;

    //金額の数
    Integer itm_memo_numbers;
    
    //チェック　0は無印、1は未チェック、2はチェック済み
    Integer itm_memo_check;
    
}
