/*
 * Opens the SQLite database at version 2 and creates its two tables. The file table holds each
 * file's name, dates, icon, colours, function, description, total and column settings. The memo
 * table's rows hold a file number, memo number, text, colour, category, amount, count and check
 * state. onCreate builds both tables on a fresh install, while onUpgrade adds only the file table
 * when moving from version 1 and leaves the memo table as it is. Each CREATE runs inside its own
 * transaction, and memos are tied to files only by the shared ITM_FILE_NO column.
 */
package jp.co.zalmevel.android.sum_calc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes Android call onUpgrade on existing databases; onUpgrade acts only on the
     * step from 1 to 2, so any other step changes nothing.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME  = "sumcalc_database.db";
    public static final String TABLE_FILE  = "TB_FILE";
    public static final String TABLE_MEMO  = "TB_MEMO";

    //SQLite上の項目(ファイル)
    //ファイル番号
    public static final String ITM_FILE_NO  = "ITM_FILE_NO";
    //ファイル名
    public static final String ITM_FILE_NAME  = "ITM_FILE_NAME";
    //作成日時
    public static final String ITM_MAKE_DATE  = "ITM_MAKE_DATE";
    //最終日時
    public static final String ITM_LAST_DATE  = "ITM_LAST_DATE";
    //アイコン
    public static final String ITM_ICON  = "ITM_ICON";
    //ファイル背景色
    public static final String ITM_FILE_COLOR  = "ITM_FILE_COLOR";
    //計算結果の小数点以下
    public static final String ITM_TEXT_COLOR  = "ITM_TEXT_COLOR";
    //メモ背景色
    public static final String ITM_BACK_COLOR  = "ITM_BACK_COLOR";
    //計算機能
    public static final String ITM_FUNCTION  = "ITM_FUNCTION";
    //ファイル説明
    public static final String ITM_TEXT  = "ITM_TEXT";
    //文字カラム
    public static final String ITM_TEXT_COLUMN  = "ITM_TEXT_COLUMN";
    //符号の色
    public static final String ITM_SIGN_COLOR  = "ITM_SIGN_COLOR";


    //SQLite上の項目
    //メモ番号
    public static final String ITM_MEMO_NO  = "ITM_MEMO_NO";
    //メモの文字
    public static final String ITM_MEMO_TEXT  = "ITM_MEMO_TEXT";
    //メモの色
    public static final String ITM_MEMO_COLOR  = "ITM_MEMO_COLOR";
    //メモのカテゴリ
    public static final String ITM_MEMO_CATEGORY  = "ITM_MEMO_CATEGORY";
    //メモの金額
    public static final String ITM_MEMO_PRICE = "ITM_MEMO_PRICE";
    //メモの数
    public static final String ITM_MEMO_NUMBERS = "ITM_MEMO_NUMBERS";
    //チェック
    public static final String ITM_MEMO_CHECK = "ITM_MEMO_CHECK";
    //計算結果
    public static final String ITM_PRICE  = "ITM_PRICE";

    /**
     * SQLiteOpenHelper runs onCreate or onUpgrade on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        //ＳＱＬデータベース初回作成時の処理
        create_table_file(db);

        //メモテーブル
        db.beginTransaction();
        try {
            //テーブル作成
            db.execSQL(
                    "CREATE TABLE "+TABLE_MEMO+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + ITM_FILE_NO+" INTEGER,"
                            + ITM_MEMO_NO+" INTEEGR,"
                            + ITM_MEMO_TEXT+" TEXT,"
                            + ITM_MEMO_COLOR+" INTEGER,"
                            + ITM_MEMO_CATEGORY+" INTEGER,"
                            + ITM_MEMO_PRICE+ " INTEGER,"
                            + ITM_MEMO_NUMBERS+ " INTEGER,"
                            + ITM_MEMO_CHECK+ " INTEGER"
                            +");"
            );
            db.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful was reached; if execSQL throws, the
            // transaction is rolled back and the exception still propagates.
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if(oldVersion == 1 && newVersion == 2) {
            create_table_file(db);
        }

    }

    /**
     * Called from both onCreate and onUpgrade; with no IF NOT EXISTS, calling it when TB_FILE
     * already exists makes execSQL throw.
     */
    public void create_table_file(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            //テーブル作成
            db.execSQL(
                    "CREATE TABLE "+TABLE_FILE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + ITM_FILE_NO+" INTEGER,"
                            + ITM_FILE_NAME+" TEXT,"
                            + ITM_MAKE_DATE+" LONG,"
                            + ITM_LAST_DATE+" LONG,"
                            + ITM_ICON+ " INTEGER,"
                            + ITM_FILE_COLOR+ " INTEGER,"
                            + ITM_TEXT_COLOR+ " INTEGER,"
                            + ITM_BACK_COLOR+ " INTEGER,"
                            + ITM_FUNCTION+ " INTEGER,"
                            + ITM_TEXT+ " TEXT,"
                            + ITM_PRICE+ " LONG,"
                            + ITM_TEXT_COLUMN+ " INTEGER,"
                            + ITM_SIGN_COLOR+ " INTEGER"
                            +");"
            );

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}
