/*
 * Reads and writes two SQLite tables through a DatabaseHelper: TB_FILE holds file rows with
 * display settings, a text and a computed total, and TB_MEMO holds memo rows keyed by file number
 * and memo number. Every method opens its own helper and database, runs one query or write, then
 * closes cursor, database and helper in a finally block, so no connection is held between calls.
 * After each memo insert, update or delete, getSumPriceMemo aggregates the file's memos and
 * updateFile_price writes the result into that file's row. Numbers are put into the SQL text as
 * quoted literals, and time stamps are yyyyMMddHHmmss strings parsed into longs.
 */
package jp.co.zalmevel.android.sum_calc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * All members are static and the class keeps no fields; the memo write methods read the shared
 * CurrentState.int_file_no to choose which file to aggregate.
 */
public class Utils {

    /**
     * 全てのファイルを取得
     *
     * @param context
     * @param option
     * @param file_sort_key
     * @return ファイル保持クラス
     */
    public static ArrayList<DB_File> getAllFiles(Context context, String option, Integer file_sort_key) {

        // The list is returned even when nothing matches: with no rows the loop below never runs
        // and the caller gets an empty list, not null.
        ArrayList<DB_File> arraylist = new ArrayList<DB_File>();

        // Declared null outside the try so the finally block can tell which resources were opened
        // before any exception.
        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;
        Cursor          cur = null;
        DB_File         fdb = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();

            // 対象取得SQLの構築
            String  str_sql = "SELECT ITM_FILE_NO,ITM_FILE_NAME,ITM_MAKE_DATE,ITM_LAST_DATE,ITM_ICON,ITM_FILE_COLOR,ITM_TEXT_COLOR,ITM_BACK_COLOR,ITM_FUNCTION,ITM_TEXT,ITM_PRICE,ITM_TEXT_COLUMN,ITM_SIGN_COLOR " +
                    "FROM TB_FILE ";

            // ソートの追加
            if (file_sort_key == 0) {
                // Each comparison unboxes file_sort_key, so a null key throws NullPointerException
                // before any query runs. Keys 0 to 7 each add one ORDER BY; any other value adds
                // none, and rows come back in whatever order SQLite yields. Key 0 puts the most
                // recently touched file first.
                str_sql = str_sql + "ORDER BY ITM_LAST_DATE DESC";                  // 更新降順
            }else if (file_sort_key == 1) {
                str_sql = str_sql + "ORDER BY ITM_LAST_DATE ASC";                   // 更新昇順
            }else if (file_sort_key == 2) {
                // Files with equal names fall back to newest last date first; the price sorts
                // below break ties by name ascending.
                str_sql = str_sql + "ORDER BY ITM_FILE_NAME ASC,ITM_LAST_DATE DESC";    // 文字昇順
            }else if (file_sort_key == 3) {
                str_sql = str_sql + "ORDER BY ITM_FILE_NAME DESC,ITM_LAST_DATE DESC";   // 文字降順
            }else if (file_sort_key == 4) {
                str_sql = str_sql + "ORDER BY ITM_PRICE DESC,ITM_FILE_NAME ASC";    // 計算結果降順
            }else if (file_sort_key == 5) {
                str_sql = str_sql + "ORDER BY ITM_PRICE ASC,ITM_FILE_NAME ASC";     // 計算結果昇順
            }else if (file_sort_key == 6) {
                str_sql = str_sql + "ORDER BY ITM_MAKE_DATE ASC";               // 作成昇順
            }else if (file_sort_key == 7) {
                str_sql = str_sql + "ORDER BY ITM_MAKE_DATE DESC";              // 作成降順
            }

            // With no ORDER BY added, the statement ends as "FROM TB_FILE ;".
            str_sql = str_sql + ";";

            cur = db.rawQuery(str_sql, null);

            // cnt fixes the number of passes, so exactly cnt rows are read, starting from the
            // first.
            int cnt = cur.getCount();

            // moveToFirst places the cursor on row 0; each pass reads the current row and
            // moveToNext then advances it.
            cur.moveToFirst();

            for ( int i= 0; i < cnt; i++) {

                // A new DB_File for every row; reusing one object would make every list entry the
                // same instance holding the last row.
                fdb = new DB_File();

                // Columns are found by name, so reads do not depend on the SELECT order, but each
                // name read here must appear in the SELECT list above.
                fdb.itm_file_no      = cur.getInt(cur.getColumnIndex("ITM_FILE_NO"));
                fdb.itm_file_name    = cur.getString(cur.getColumnIndex("ITM_FILE_NAME"));
                fdb.itm_make_date    = cur.getLong(cur.getColumnIndex("ITM_MAKE_DATE"));
                fdb.itm_last_date    = cur.getLong(cur.getColumnIndex("ITM_LAST_DATE"));
                fdb.itm_icon         = cur.getInt(cur.getColumnIndex("ITM_ICON"));
                fdb.itm_file_color   = cur.getInt(cur.getColumnIndex("ITM_FILE_COLOR"));
                fdb.itm_text_color   = cur.getInt(cur.getColumnIndex("ITM_TEXT_COLOR"));
                fdb.itm_back_color   = cur.getInt(cur.getColumnIndex("ITM_BACK_COLOR"));
                fdb.itm_function     = cur.getInt(cur.getColumnIndex("ITM_FUNCTION"));
                fdb.itm_text         = cur.getString(cur.getColumnIndex("ITM_TEXT"));
                fdb.itm_price        = cur.getLong(cur.getColumnIndex("ITM_PRICE"));
                fdb.itm_text_column  = cur.getInt(cur.getColumnIndex("ITM_TEXT_COLUMN"));
                fdb.itm_sign_color   = cur.getInt(cur.getColumnIndex("ITM_SIGN_COLOR"));

                arraylist.add(fdb);

                cur.moveToNext();
            }

        }finally{
            // Closed in reverse order of opening; each null check covers an exception thrown
            // before that resource was assigned.
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        return arraylist;
    }

    /**
     * MAXファイル番号を取得
     *
     * @param context
     * @param option
     * @return 最大ファイル番号
     */
    public static Integer getMaxFileNo(Context context, String option) {

        // Starts at 0, which is also the result when the cursor reports no row.
        Integer max_file_no = 0;

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;
        Cursor          cur = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();

            // 対象取得SQLの構築
            String  str_sql = "SELECT MAX(ITM_FILE_NO) AS MAX_FILE_NO " +
                    "FROM TB_FILE";

            // MAX without GROUP BY yields a single row; when TB_FILE has no rows, that row's value
            // is NULL.
            cur = db.rawQuery(str_sql, null);

            int cnt = cur.getCount();

            cur.moveToFirst();

            if (cnt == 0) {
                max_file_no = 0;
            } else {
                max_file_no = cur.getInt(cur.getColumnIndex("MAX_FILE_NO"));
            }

        }finally{
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        return max_file_no;
    }

    /**
     * ファイル情報単体取得
     *
     * @param context
     * @param option
     * @param file_no
     * @return ファイル情報クラス
     */
    public static DB_File getFile(Context context, String option, Integer file_no) {

        // Created before the query so an object is returned whether or not a row matches.
        DB_File fdb = new DB_File();

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;
        Cursor          cur = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();

            // 対象取得SQLの構築
            String  str_sql = "SELECT ITM_FILE_NO,ITM_FILE_NAME,ITM_MAKE_DATE,ITM_LAST_DATE,ITM_ICON,ITM_FILE_COLOR,ITM_TEXT_COLOR,ITM_BACK_COLOR,ITM_FUNCTION,ITM_TEXT,ITM_PRICE,ITM_TEXT_COLUMN,ITM_SIGN_COLOR " +
                    "FROM TB_FILE " +
                    "WHERE ITM_FILE_NO = '" + file_no + "' ";

            // file_no is placed in the SQL as a quoted literal, e.g. file_no 7 gives WHERE
            // ITM_FILE_NO = '7'; a null file_no becomes the text 'null'.
            cur = db.rawQuery(str_sql, null);

            int cnt = cur.getCount();

            cur.moveToFirst();

            // With no match, the number, name, both dates and price are set to null, so a caller
            // can test itm_file_no for null to detect a missing file.
            if (cnt == 0) {
                fdb.itm_file_no = null;
                fdb.itm_file_name = null;
                fdb.itm_make_date = null;
                fdb.itm_last_date = null;
                fdb.itm_price = null;
            } else {
                // Only the first matching row is read; any further rows with the same number are
                // ignored.
                fdb.itm_file_no      = cur.getInt(cur.getColumnIndex("ITM_FILE_NO"));
                fdb.itm_file_name    = cur.getString(cur.getColumnIndex("ITM_FILE_NAME"));
                fdb.itm_make_date    = cur.getLong(cur.getColumnIndex("ITM_MAKE_DATE"));
                fdb.itm_last_date    = cur.getLong(cur.getColumnIndex("ITM_LAST_DATE"));
                fdb.itm_icon         = cur.getInt(cur.getColumnIndex("ITM_ICON"));
                fdb.itm_file_color   = cur.getInt(cur.getColumnIndex("ITM_FILE_COLOR"));
                fdb.itm_text_color   = cur.getInt(cur.getColumnIndex("ITM_TEXT_COLOR"));
                fdb.itm_back_color   = cur.getInt(cur.getColumnIndex("ITM_BACK_COLOR"));
                fdb.itm_function     = cur.getInt(cur.getColumnIndex("ITM_FUNCTION"));
                fdb.itm_text         = cur.getString(cur.getColumnIndex("ITM_TEXT"));
                fdb.itm_price        = cur.getLong(cur.getColumnIndex("ITM_PRICE"));
                fdb.itm_text_column  = cur.getInt(cur.getColumnIndex("ITM_TEXT_COLUMN"));
                fdb.itm_sign_color   = cur.getInt(cur.getColumnIndex("ITM_SIGN_COLOR"));

            }

        }finally{
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        return fdb;
    }

    /**
     * ファイル情報追加
     *
     * @param context
     * @param fdb
     */
    public static void insertFile(Context context, DB_File fdb) {

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;

        try{
            helper = new DatabaseHelper(context);
            // The writable database is opened because this method inserts a row.
            db = helper.getWritableDatabase();

            Date       date = new Date();
            // In this pattern HH is the hour of day from 0 to 23. The formatted 14-digit string is
            // parsed as a long, so these stamps compare and sort numerically in the same order as
            // the fields.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Both stamps come from the same Date, so a new row starts with equal make and last
            // dates; SimpleDateFormat uses the default time zone.
            Long itm_make_date = Long.valueOf(sdf.format(date));
            Long itm_last_date = Long.valueOf(sdf.format(date));

            ContentValues values = new ContentValues();
            // The file number is taken from fdb and is not generated here; getMaxFileNo reports
            // the highest number already stored.
            values.put("ITM_FILE_NO"    ,fdb.itm_file_no);
            values.put("ITM_FILE_NAME"  ,fdb.itm_file_name);
            values.put("ITM_MAKE_DATE"  ,itm_make_date);
            values.put("ITM_LAST_DATE"  ,itm_last_date);
            values.put("ITM_ICON"       ,fdb.itm_icon);
            values.put("ITM_FILE_COLOR" ,fdb.itm_file_color);
            values.put("ITM_TEXT_COLOR" ,fdb.itm_text_color);
            values.put("ITM_BACK_COLOR" ,fdb.itm_back_color);
            values.put("ITM_FUNCTION"   ,fdb.itm_function);
            values.put("ITM_TEXT"       ,fdb.itm_text);
            values.put("ITM_PRICE"      ,fdb.itm_price);
            values.put("ITM_TEXT_COLUMN",fdb.itm_text_column);
            values.put("ITM_SIGN_COLOR" ,fdb.itm_sign_color);

            db.insert("TB_FILE", null, values);

        }finally{
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * ファイル情報更新
     *
     * @param context
     * @param fdb
     * @param file_no
     */
    public static void updateFile(Context context, DB_File fdb, Integer file_no) {

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;

        try{
            helper = new DatabaseHelper(context);
            // SimpleDateFormat formats in the default time zone, the same as in insertFile.
            db = helper.getWritableDatabase();

            Date       date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Only the last date is refreshed on update. It uses the same yyyyMMddHHmmss numeric
            // form as insertFile, so ordering by ITM_LAST_DATE stays consistent.
            Long itm_last_date = Long.valueOf(sdf.format(date));

            ContentValues values = new ContentValues();
            // Every column is overwritten, including ITM_FILE_NO and ITM_MAKE_DATE from fdb, so an
            // fdb loaded with getFile keeps the stored number and creation stamp; if
            // fdb.itm_file_no differs from file_no, the matched row is renumbered.
            values.put("ITM_FILE_NO"    ,fdb.itm_file_no);
            values.put("ITM_FILE_NAME"  ,fdb.itm_file_name);
            values.put("ITM_MAKE_DATE"  ,fdb.itm_make_date);
            values.put("ITM_LAST_DATE"  ,itm_last_date);
            values.put("ITM_ICON"       ,fdb.itm_icon);
            values.put("ITM_FILE_COLOR" ,fdb.itm_file_color);
            values.put("ITM_TEXT_COLOR" ,fdb.itm_text_color);
            values.put("ITM_BACK_COLOR" ,fdb.itm_back_color);
            values.put("ITM_FUNCTION"   ,fdb.itm_function);
            values.put("ITM_TEXT"       ,fdb.itm_text);
            values.put("ITM_PRICE"      ,fdb.itm_price);
            values.put("ITM_TEXT_COLUMN",fdb.itm_text_column);
            values.put("ITM_SIGN_COLOR" ,fdb.itm_sign_color);

            // Rows are matched by the file_no argument, not by fdb.itm_file_no.
            String whereClause = "ITM_FILE_NO = '" + file_no + "' ";

            db.update("TB_FILE", values, whereClause , null);

        }finally{
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * ファイル更新(計算結果)
     *
     * @param context
     * @param file_no
     * @param value_price
     * @param value_after_decimal_point
     */
    public static void updateFile_price(Context context,
                                        Integer file_no, Long value_price, Long value_after_decimal_point) {

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();

            Date       date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Touching ITM_LAST_DATE means a recalculated file moves to the top of the list under
            // sort key 0.
            Long       itm_last_date = Long.valueOf(sdf.format(date));

            ContentValues values = new ContentValues();
            // The whole part goes to ITM_PRICE, which getAllFiles orders by for sort keys 4 and 5.
            values.put("ITM_PRICE"       ,value_price);   // 合計計算値
            // The fractional part from getSumPriceMemo is stored in ITM_TEXT_COLOR, and
            // getAllFiles and getFile read it back into itm_text_color.
            values.put("ITM_TEXT_COLOR"   ,value_after_decimal_point);   // 小数点以下
            values.put("ITM_LAST_DATE"  ,itm_last_date); // 更新時刻を更新すること

            // Only these three columns change; the other columns of the matched row are kept.
            String whereClause = "ITM_FILE_NO = '" + file_no + "' ";

            db.update("TB_FILE", values, whereClause , null);

        }finally{
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
    }

    /***
     * ファイル削除
     *
     * @param context
     * @param file_no
     */
    public static void deleteFile(Context context, Integer file_no) {

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;

        // The clause needs no database, so it is built before the try. Memos in TB_MEMO with this
        // file number are not removed here; deleteMemoInFile removes them.
        String  whereClause = "ITM_FILE_NO = '" + file_no + "' ";

        try{
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            db.delete("TB_FILE",   whereClause, null);

        }finally{
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
    }

    /***
     * ファイル削除(全部)
     *
     * @param context
     * @param where_key
     */
    public static void deleteFileAnyway(Context context, Integer where_key) {

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;

        String  whereClause = "";
        // where_key is only compared, and both outcomes leave whereClause empty; a null where_key
        // still throws NullPointerException when unboxed.
        if (where_key == 0) {
            whereClause = "";
        }

        try{
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            // An empty clause with no arguments gives SQLiteDatabase.delete no row filter, so it
            // applies to every row of TB_FILE.
            db.delete("TB_FILE",   whereClause, null);

        }finally{
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * 全てのメモを取得
     *
     * @param context
     * @param option
     * @param file_no
     * @param where_key 0:全て 1:未チェック
     * @return メモ保持クラス
     */
    public static ArrayList<DB_Memo> getAllMemos(Context context, String option, Integer file_no, Integer where_key) {

        ArrayList<DB_Memo> arraylist = new ArrayList<DB_Memo>();

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;
        Cursor          cur = null;
        DB_Memo         mdb = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();

            // 対象取得SQLの構築
            String str_sql = "SELECT M.ITM_FILE_NO,M.ITM_MEMO_NO,M.ITM_MEMO_TEXT,M.ITM_MEMO_COLOR,M.ITM_MEMO_CATEGORY,M.ITM_MEMO_PRICE,M.ITM_MEMO_NUMBERS,M.ITM_MEMO_CHECK " +
                    "FROM TB_MEMO AS M " +
                    "WHERE M.ITM_FILE_NO = '" + file_no + "' ";

            // where_key 0 adds no filter, 1 keeps only rows whose ITM_MEMO_CHECK equals '0', and
            // any other value behaves like 0.
            if (where_key == 0) {
            }else if (where_key == 1) {
                str_sql = str_sql + "AND M.ITM_MEMO_CHECK = '0' ";
            }

            // Ascending memo number lists memos in the order their numbers were assigned.
            str_sql = str_sql + "ORDER BY M.ITM_MEMO_NO ASC";          // 到着順

            str_sql = str_sql + ";";

            cur = db.rawQuery(str_sql, null);

            int cnt = cur.getCount();

            cur.moveToFirst();

            for ( int i= 0; i < cnt; i++) {

                // A fresh DB_Memo per row, so each list entry is a distinct object.
                mdb = new DB_Memo();

                mdb.itm_file_no       = cur.getInt( cur.getColumnIndex("ITM_FILE_NO"));
                mdb.itm_memo_no       = cur.getInt( cur.getColumnIndex("ITM_MEMO_NO"));
                mdb.itm_memo_text     = cur.getString(cur.getColumnIndex("ITM_MEMO_TEXT"));
                mdb.itm_memo_color    = cur.getInt(   cur.getColumnIndex("ITM_MEMO_COLOR"));
                mdb.itm_memo_category = cur.getInt(   cur.getColumnIndex("ITM_MEMO_CATEGORY"));
                // The price is read as an int here, while getSumPriceMemo works on it inside a
                // 64-bit packed product.
                mdb.itm_memo_price    = cur.getInt(   cur.getColumnIndex("ITM_MEMO_PRICE"));
                mdb.itm_memo_numbers  = cur.getInt(   cur.getColumnIndex("ITM_MEMO_NUMBERS"));
                mdb.itm_memo_check    = cur.getInt(   cur.getColumnIndex("ITM_MEMO_CHECK"));

                arraylist.add(mdb);

                cur.moveToNext();
            }

        }finally{
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        return arraylist;
    }

    /**
     * MAXメモ番号を取得
     *
     * @param context
     * @param option
     * @param file_no
     * @return 最大メモ番号
     */
    public static Integer getMaxMemoNo(Context context, String option, Integer file_no) {

        Integer max_memo_no = 0;

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;
        Cursor          cur = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();

            // 対象取得SQLの構築
            String  str_sql = "SELECT MAX(ITM_MEMO_NO) AS MAX_MEMO_NO " +
                    "FROM TB_MEMO " +
                    "WHERE ITM_FILE_NO = '" + file_no + "' ";

            // The MAX is limited to one file, so each file has its own memo numbers; with no memos
            // in that file the single returned row holds NULL.
            cur = db.rawQuery(str_sql, null);

            int cnt = cur.getCount();

            cur.moveToFirst();

            if (cnt == 0) {
                max_memo_no = 0;
            } else {
                max_memo_no = cur.getInt(cur.getColumnIndex("MAX_MEMO_NO"));
            }

        }finally{
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        return max_memo_no;
    }

    /**
     * メモ情報単体取得
     *
     * @param context
     * @param option
     * @param file_no
     * @param memo_no
     * @return メモ情報クラス
     */
    public static DB_Memo getMemo(Context context, String option, Integer file_no, Integer memo_no) {

        // Created up front so an object is returned from both branches.
        DB_Memo mdb = new DB_Memo();

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;
        Cursor          cur = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();

            // 対象取得SQLの構築
            String str_sql;

            // Both keys must match, e.g. file_no 3 and memo_no 2 give ITM_FILE_NO = '3' AND
            // ITM_MEMO_NO = '2'.
            str_sql = "SELECT M.ITM_FILE_NO,M.ITM_MEMO_NO,M.ITM_MEMO_TEXT,M.ITM_MEMO_COLOR,M.ITM_MEMO_CATEGORY,M.ITM_MEMO_PRICE,M.ITM_MEMO_NUMBERS,M.ITM_MEMO_CHECK " +
                    "FROM TB_MEMO AS M " +
                    "WHERE ITM_FILE_NO = '" + file_no + "' AND ITM_MEMO_NO = '" + memo_no + "' ";

            cur = db.rawQuery(str_sql, null);

            int cnt = cur.getCount();

            cur.moveToFirst();

            // With no match every field is set to null, so a caller can test itm_memo_no for null
            // to detect a missing memo.
            if (cnt == 0) {
                mdb.itm_file_no       = null;
                mdb.itm_memo_no       = null;
                mdb.itm_memo_text     = null;
                mdb.itm_memo_color    = null;
                mdb.itm_memo_category = null;
                mdb.itm_memo_price    = null;
                mdb.itm_memo_numbers  = null;
                mdb.itm_memo_check    = null;
            } else {
                mdb.itm_file_no       = cur.getInt(   cur.getColumnIndex("ITM_FILE_NO"));
                mdb.itm_memo_no       = cur.getInt(   cur.getColumnIndex("ITM_MEMO_NO"));
                mdb.itm_memo_text     = cur.getString(cur.getColumnIndex("ITM_MEMO_TEXT"));
                mdb.itm_memo_color    = cur.getInt(   cur.getColumnIndex("ITM_MEMO_COLOR"));
                mdb.itm_memo_category = cur.getInt(   cur.getColumnIndex("ITM_MEMO_CATEGORY"));
                mdb.itm_memo_price    = cur.getInt(   cur.getColumnIndex("ITM_MEMO_PRICE"));
                mdb.itm_memo_numbers  = cur.getInt(   cur.getColumnIndex("ITM_MEMO_NUMBERS"));
                mdb.itm_memo_check    = cur.getInt(   cur.getColumnIndex("ITM_MEMO_CHECK"));

            }

        }finally{
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        return mdb;
    }

    /**
     * メモ情報追加
     *
     * @param context
     * @param mdb
     * @param itm_function
     */
    public static void insertMemo(Context context, DB_Memo mdb, Integer itm_function) {

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // File and memo numbers come from mdb and are not generated here.
            values.put("ITM_FILE_NO"      ,mdb.itm_file_no);
            values.put("ITM_MEMO_NO"      ,mdb.itm_memo_no);
            values.put("ITM_MEMO_TEXT"    ,mdb.itm_memo_text);
            values.put("ITM_MEMO_COLOR"   ,mdb.itm_memo_color);
            values.put("ITM_MEMO_CATEGORY",mdb.itm_memo_category);
            values.put("ITM_MEMO_PRICE"   ,mdb.itm_memo_price);
            values.put("ITM_MEMO_NUMBERS" ,mdb.itm_memo_numbers);
            values.put("ITM_MEMO_CHECK"   ,mdb.itm_memo_check);

            // After this insert and the close below, the method aggregates the file in
            // CurrentState.int_file_no using itm_function as the kind (0 sum, 1 average, 2 max, 3
            // min) and writes the result to file mdb.itm_file_no; the two numbers are expected to
            // name the same file, and the aggregate runs after the close, so it reads a table that
            // includes the new row.
            db.insert("TB_MEMO", null, values);

        }finally{
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        // 合計算出
        Long[] sum_price = Utils.getSumPriceMemo(context, "", CurrentState.int_file_no, itm_function);

        // ファイルの更新（計算結果）
        Utils.updateFile_price(context, mdb.itm_file_no, sum_price[0], sum_price[1]);

    }

    /**
     * メモ情報更新
     *
     * @param context
     * @param mdb
     * @param file_no
     * @param memo_no
     * @param itm_function
     */
    public static void updateMemo(Context context, DB_Memo mdb, Integer file_no, Integer memo_no, Integer itm_function) {

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("ITM_FILE_NO"      ,mdb.itm_file_no);
            values.put("ITM_MEMO_NO"      ,mdb.itm_memo_no);
            values.put("ITM_MEMO_TEXT"    ,mdb.itm_memo_text);
            values.put("ITM_MEMO_COLOR"   ,mdb.itm_memo_color);
            values.put("ITM_MEMO_CATEGORY",mdb.itm_memo_category);
            values.put("ITM_MEMO_PRICE"   ,mdb.itm_memo_price);
            values.put("ITM_MEMO_NUMBERS" ,mdb.itm_memo_numbers);
            values.put("ITM_MEMO_CHECK"   ,mdb.itm_memo_check);

            // Rows are matched on the file_no and memo_no arguments while the new key values come
            // from mdb, so the update can move a memo to another number or file.
            String whereClause = "ITM_FILE_NO = '" + file_no + "' AND ITM_MEMO_NO = '" + memo_no + "' ";

            // After the close, the total is recomputed for CurrentState.int_file_no and stored on
            // file mdb.itm_file_no, exactly as in insertMemo.
            db.update("TB_MEMO", values, whereClause, null );

        }finally{
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        // 合計算出
        Long[] sum_price = Utils.getSumPriceMemo(context, "", CurrentState.int_file_no, itm_function);

        // ファイルの更新（計算結果）
        Utils.updateFile_price(context, mdb.itm_file_no, sum_price[0], sum_price[1]);

    }

    /***
     * メモ削除
     *
     * @param context
     * @param file_no
     * @param memo_no
     * @param itm_function
     */
    public static void deleteMemo(Context context, Integer file_no, Integer memo_no, Integer itm_function) {

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;

        // The clause matches one memo by both keys, in the same quoted form as getMemo.
        String  whereClause = "ITM_FILE_NO = '" + file_no + "' AND ITM_MEMO_NO = '" + memo_no + "' ";

        try{
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();

            // After the close, the aggregate of CurrentState.int_file_no is written to file
            // file_no, so the stored total already excludes the deleted memo.
            db.delete("TB_MEMO",   whereClause, null);

        }finally{
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        // 合計算出
        Long[] sum_price = Utils.getSumPriceMemo(context, "", CurrentState.int_file_no, itm_function);

        // ファイルの更新（計算結果）
        Utils.updateFile_price(context, file_no, sum_price[0], sum_price[1]);

    }

    /***
     * メモ削除(全部)
     *
     * @param context
     * @param where_key
     */
    public static void deleteMemoAnyway(Context context, Integer where_key) {

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;

        String  whereClause = "";
        // where_key is only compared, and both outcomes leave whereClause empty; a null where_key
        // throws NullPointerException when unboxed.
        if (where_key == 0) {
            whereClause = "";
        }

        try{
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();

            // An empty clause with no arguments gives SQLiteDatabase.delete no row filter, so it
            // applies to every memo of every file.
            db.delete("TB_MEMO",   whereClause, null);

        }finally{
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

    }

    /***
     * メモ削除(ファイルの中身)
     *
     * @param context
     * @param file_no
     */
    public static void deleteMemoInFile(Context context, Integer file_no) {

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;

        // Every memo of one file matches; this method does not recompute the file's ITM_PRICE or
        // ITM_TEXT_COLOR.
        String  whereClause = "ITM_FILE_NO = '" + file_no + "' ";

        try{
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();

            db.delete("TB_MEMO",   whereClause, null);

        }finally{
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

    }

    /**
     * 合計算出(ファイルの中身)
     *
     * @param context
     * @param option
     * @param file_no
     * @param kbn 0:合計 1:平均 2:最大 3:最小
     * @return [0]:計算値 [1]:小数点以下
     */
    public static Long[] getSumPriceMemo(Context context, String option, Integer file_no, Integer kbn) {

        // Stays {0, 0} when the cursor reports no row.
        Long[] sum_price ={0L, 0L};

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;
        Cursor          cur = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();

            // 対象取得SQLの構築
            String str_sql = "";
            // kbn is unboxed by each comparison; values outside 0 to 3 leave str_sql empty and
            // pass it to rawQuery unchanged.
            if ( kbn == 0) {
                // Each memo is packed into one integer as ITM_MEMO_PRICE * 10000000 +
                // ITM_MEMO_COLOR, so a single aggregate covers both parts; e.g. price 12 with
                // ITM_MEMO_COLOR 5 gives 120000005, and rows 120000005 and 30000007 sum to
                // 150000012.
                str_sql = "SELECT SUM((ITM_MEMO_PRICE * 10000000) + ITM_MEMO_COLOR ) AS SUM_PRICE FROM TB_MEMO WHERE ITM_FILE_NO = '" + file_no + "' ";
            } else if ( kbn == 1) {
                // AVG runs on the packed values, so the whole and low parts are averaged together
                // as one number.
                str_sql = "SELECT AVG((ITM_MEMO_PRICE * 10000000) + ITM_MEMO_COLOR ) AS SUM_PRICE FROM TB_MEMO WHERE ITM_FILE_NO = '" + file_no + "' ";
            } else if ( kbn == 2) {
                str_sql = "SELECT MAX((ITM_MEMO_PRICE * 10000000) + ITM_MEMO_COLOR ) AS SUM_PRICE FROM TB_MEMO WHERE ITM_FILE_NO = '" + file_no + "' ";
            } else if ( kbn == 3) {
                str_sql = "SELECT MIN((ITM_MEMO_PRICE * 10000000) + ITM_MEMO_COLOR ) AS SUM_PRICE FROM TB_MEMO WHERE ITM_FILE_NO = '" + file_no + "' ";
            }

            cur = db.rawQuery(str_sql, null);

            int cnt = cur.getCount();

            cur.moveToFirst();

            if (cnt == 0) {
                sum_price[0] = 0L;
                sum_price[1] = 0L;
            } else {
                // The aggregate is read as a long, since the packed values can exceed the int
                // range.
                Long result = cur.getLong(cur.getColumnIndex("SUM_PRICE"));

                // Integer division splits the packed value again: 150000012 / 10000000 = 15 goes
                // to [0], and 150000012 - 15 * 10000000 = 12 goes to [1]. Java division truncates
                // toward zero, so -150000012 gives -15 and -12, and both parts keep the sign.
                sum_price[0] = result / 10000000;
                sum_price[1] = result - (sum_price[0] * 10000000);
            }

        }finally{
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        return  sum_price;
    }

    /**
     * チェックの件数取得
     *
     * @param context
     * @param option
     * @param file_no
     * @param flg_checked TRUE:1 FALSE:0
     * @return 件数
     */
    public static Integer getCheckingMemoCount(Context context, String option, Integer file_no, Integer flg_checked) {

        Integer count_non_checked = 0;

        DatabaseHelper  helper = null;
        SQLiteDatabase  db = null;
        Cursor          cur = null;

        try{
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();

            // 対象取得SQLの構築
            String  str_sql = "SELECT COUNT(ITM_MEMO_NO) AS COUNT_MEMO_NO " +
                    "FROM TB_MEMO " +
                    "WHERE ITM_MEMO_CHECK = " + flg_checked + " AND ITM_FILE_NO = '" + file_no + "' ";

            // flg_checked is added without quotes (1 gives ITM_MEMO_CHECK = 1) while file_no stays
            // quoted; COUNT returns one row holding 0 when nothing matches.
            cur = db.rawQuery(str_sql, null);

            int cnt = cur.getCount();

            cur.moveToFirst();

            if (cnt == 0) {
                count_non_checked = 0;
            } else {
                count_non_checked = cur.getInt(cur.getColumnIndex("COUNT_MEMO_NO"));
            }

        }finally{
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        return count_non_checked;
    }

}
