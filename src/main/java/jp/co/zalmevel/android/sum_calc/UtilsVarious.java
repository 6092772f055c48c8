/*
 * Static helpers shared by the app's screens. GetSendText turns a file and its memos into share
 * text, and SendMail and SendLine hand that text to a mail app or to LINE. The memos come from
 * Utils.getAllMemos for CurrentState.int_file_no, while the total is reread through Utils.getFile
 * for fdb.itm_file_no. Memo copy and clear load rows through Utils, change fields and write each
 * row back with the source file's itm_function. Totals are kept as an integer part plus a fraction
 * in units of 0.0000001, and format_price and getSumPrice render them with trailing zeros trimmed.
 */
package jp.co.zalmevel.android.sum_calc;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;

public class UtilsVarious {

    /**
     * Builds and shows an error-titled dialog carrying str_msg; the OK listener is empty, so
     * tapping it only closes the dialog, and show does not wait, so the caller carries on at once.
     */
    public static void msg_alert(Context in_context, String str_msg){
        //***** エラーダイアログ設定  *****
        //ダイアログBox
        AlertDialog.Builder dlg = new AlertDialog.Builder(in_context);
        //タイトル
        dlg.setTitle(in_context.getString(R.string.lb_error));

        //msg_alert
        dlg.setMessage(str_msg);

        //[OK]
        dlg.setPositiveButton(in_context.getString(R.string.bt_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                } );
        //ダイアログ表示
        dlg.show();
    }


    /**
     * Reads the decimal digits of lng_date by position: 0–3 year, 4–5 month, 6–7 day, 8–9 hour,
     * 10–11 minute; digits beyond twelve are ignored, and fewer digits or a null value throw.
     */
    public static String edit_date(Context in_context, Long lng_date){
        String  str_date = "" ;
        String str_date1 = String.valueOf(lng_date);
        Calendar cal = Calendar.getInstance();
        // One is subtracted from the month because Calendar months start at 0, so the digits 03
        // become March; seconds and milliseconds keep the values from getInstance.
        cal.set(
                Integer.valueOf(
                        str_date1.substring(0,4)),
                Integer.valueOf(
                        str_date1.substring(4,6))-1,
                Integer.valueOf(
                        str_date1.substring(6,8)),
                Integer.valueOf(
                        str_date1.substring(8,10)),
                Integer.valueOf(
                        str_date1.substring(10,12)));
        // Both formats follow the device's locale and, for the time, its 12- or 24-hour setting;
        // the result is the long date, a space, then the time.
        java.text.DateFormat format_date =  android.text.format.DateFormat.getLongDateFormat(in_context.getApplicationContext());
        java.text.DateFormat format_time =  android.text.format.DateFormat.getTimeFormat(in_context.getApplicationContext());

        str_date = format_date.format(cal.getTime()) + " " +format_time.format(cal.getTime());
        return str_date;
    }


    /**
     * An ACTION_SENDTO intent with a bare mailto: URI matches only mail apps and leaves the
     * recipient empty; the subject is the file name and the body is GetSendText's plain form (mode
     * 0).
     */
    public static void SendMail(Context in_context,DB_File fdb){
        Uri uri = Uri.parse("mailto:");

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra(Intent.EXTRA_SUBJECT, fdb.itm_file_name);
        intent.putExtra(Intent.EXTRA_TEXT, GetSendText(in_context,fdb,0));

        // Needed when in_context is not an Activity, since starting an activity from another kind
        // of context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // When no app handles mailto:, the error dialog is shown and ActivityNotFoundException
            // does not escape.
            in_context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UtilsVarious.msg_alert(
                    in_context,
                    in_context.getString(R.string.lb_error_not_installed_mail)
            );
        }
    }


    //LINEで送信する
    public static void SendLine(Context in_context,DB_File fdb){
        // getApplicationInfo throws NameNotFoundException when this package is absent, which sends
        // control to the not-installed dialog before any intent is built.
        String appId = "jp.naver.line.android";
        try {
            in_context.getPackageManager().getApplicationInfo(appId, PackageManager.GET_META_DATA);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The text is put in the URI, so line breaks, the file name and the memo texts are sent
            // percent-encoded (mode 1).
            intent.setData(Uri.parse("line://msg/text/" + GetSendText(in_context,fdb,1)));
            in_context.startActivity(intent);

        } catch (PackageManager.NameNotFoundException e) {

            UtilsVarious.msg_alert(
                    in_context,
                    in_context.getString(R.string.lb_error_not_installed_line)
            );
        }
    }



    /**
     * kaigyo_code 0 gives plain text with newlines and commas; any other value gives URI text with
     * %0D%0A and percent-encoded memo text inside < >.
     */
    public static String GetSendText(Context in_context,DB_File fdb,Integer kaigyo_code){
        //kaigyo_code　0:改行コードはそのまま      １：改行コードは適正コード
        //項目のカンマ区切り文字列
        //ファイル名
        String  str_mail_content = "";

        String str_kaigyo = "";
        String str_tab1 = "";
        String str_tab2 = "";

        // kaigyo_code is unboxed for this test, so a null value throws NullPointerException; any
        // nonzero value selects the URI form.
        if (kaigyo_code==0){
            str_kaigyo = "\n";
            str_tab1 = ",";
            str_tab2 = ",";
        }else{
            str_kaigyo = "%0D%0A";
            str_tab1 = "<";
            str_tab2 = ">";
        }

        // In the URI form only the file name and memo texts go through Uri.encode; the line break
        // is already escaped, and the < > marks, function label and footer strings are added as
        // they are.
        str_mail_content = (kaigyo_code==0 ? fdb.itm_file_name : Uri.encode(fdb.itm_file_name)) + str_kaigyo;
        //メモ一覧
        ArrayList<DB_Memo> ary_memo = Utils.getAllMemos(in_context, "", CurrentState.int_file_no,0);

        for (int i=0;i<ary_memo.size();i++) {
            // Each memo becomes number, separator, text, separator, amount: memo 1 with text tea
            // and amount 300 gives 1,tea,300 in the plain form and 1<tea>300 in the URI form.
            str_mail_content = str_mail_content + ary_memo.get(i).itm_memo_no +str_tab1;
            // Empty text is replaced by four spaces, so the line keeps its text column; these
            // spaces are not encoded.
            if(ary_memo.get(i).itm_memo_text.length()==0){
                str_mail_content = str_mail_content +"    "+ str_tab2;
            }else{
                str_mail_content = str_mail_content +(kaigyo_code==0 ? ary_memo.get(i).itm_memo_text : Uri.encode(ary_memo.get(i).itm_memo_text)) + str_tab2;
            }
            str_mail_content = str_mail_content+ary_memo.get(i).itm_memo_price;
            str_mail_content = str_mail_content +str_kaigyo;
        }

        // The summary line is numbered by memo count, not by memo number: with three memos it
        // starts with 4.
        str_mail_content = str_mail_content + (ary_memo.size()+1) +str_tab1;

        String[] ary_function = in_context.getResources().getStringArray(
                R.array.ary_function);
        // itm_function indexes R.array.ary_function, so it must lie within that array.
        str_mail_content = str_mail_content+ ary_function[fdb.itm_function] +str_tab2;
        // The total is read again, as typing changes the stored one after fdb was loaded.
        str_mail_content = str_mail_content +Utils.getFile(in_context, "", fdb.itm_file_no).itm_price+str_kaigyo;
        // This second line break leaves a blank line between the summary line and the footer.
        str_mail_content = str_mail_content + str_kaigyo;
        str_mail_content = str_mail_content + in_context.getResources().getText(R.string.lb_mail_foot10)+ str_kaigyo;

        // These three pieces share one line, which ends in a single line break.
        str_mail_content = str_mail_content + in_context.getResources().getText(R.string.lb_mail_foot21);
        str_mail_content = str_mail_content + in_context.getResources().getText(R.string.app_name2);
        str_mail_content = str_mail_content + in_context.getResources().getText(R.string.lb_mail_foot22)+ str_kaigyo;

        str_mail_content = str_mail_content + in_context.getResources().getText(R.string.lb_mail_foot30)+ str_kaigyo;
        str_mail_content = str_mail_content + in_context.getResources().getText(R.string.lb_mail_foot40)+ str_kaigyo;

        return str_mail_content;

    }



    /**
     * Adds up the byte length of each character in encoding enc; on an error it returns the sum so
     * far.
     */
    public static Integer GetByteLength(String str,String enc) {
        //文字列のバイト数を指定した文字コードで取得する
        Integer rtn = 0;
        try {
            byte[] b;
            // The prints go to standard output only and play no part in the result.
            System.out.print("type=" + enc + ":");
            for (int i = 0; i < str.length(); i = str.offsetByCodePoints(i, 1)) {
                // Encodes one character at a time, a surrogate pair as one character.
                b = str.substring(i, str.offsetByCodePoints(i, 1)).getBytes(enc);
                // Per-character byte counts add up: in UTF-8, a followed by あ gives 1 + 3 = 4,
                // while in Shift_JIS the same text gives 1 + 2 = 3.
                rtn = rtn + b.length;
            }
            System.out.println("");
        } catch (Exception ex) {
            // A null str, or an enc that is null or not a supported charset name, fails before
            // anything is added, so the method returns 0; an empty str also gives 0, without
            // error.
            System.out.println(ex.toString());
        }

        return rtn;
    }



    //moto_file_noのメモを全部コピーして、saki_file_noにコピーする
    public static void CopySameMemo_atFile(Context in_context ,Integer moto_file_no,Integer saki_file_no) {
        // The source file's itm_function is read once and passed to every insert, so the copies
        // are stored under the source's function.
        DB_File w_fdb = Utils.getFile(in_context, "", moto_file_no);

        ArrayList<DB_Memo> ary_memo = Utils.getAllMemos(in_context,"",moto_file_no,0);
        for (int i = 0; i < ary_memo.size(); i++) {
            // Only itm_file_no is changed on each loaded memo before insertMemo, so the other
            // fields, the memo number among them, go across as read; an empty source inserts
            // nothing.
            ary_memo.get(i).itm_file_no = saki_file_no;
            Utils.insertMemo(in_context,ary_memo.get(i),w_fdb.itm_function);
        }
    }

    //詳細テーブルのクリア処理
    public static void clear_value_atFile(Context in_context ,Integer file_no) {
        // As in the copy, the file's itm_function is read once and passed to every update.
        DB_File w_fdb = Utils.getFile(in_context, "", file_no);
        ArrayList<DB_Memo> ary_memo = Utils.getAllMemos(in_context, "", file_no, 0);
        for (int i = 0; i < ary_memo.size(); i++) {
            // Only amount and colour are reset to 0; the other fields are written back unchanged.
            ary_memo.get(i).itm_memo_price = 0;
            ary_memo.get(i).itm_memo_color = 0;
            // file_no and the memo's own number select the row that each update targets.
            Utils.updateMemo(in_context, ary_memo.get(i), file_no, ary_memo.get(i).itm_memo_no, w_fdb.itm_function);
        }
    }


    /**
     * The fraction is fixed-point in units of 0.0000001 and is padded to seven digits before
     * trailing zeros are cut. For example, 1234 with 4500000 gives 1234.45, 1234 with 4567 gives
     * 1234.0004567, and a zero fraction gives 1234 with no point. The trimming reads fixed
     * positions, so it relies on the fraction being under 10,000,000 in magnitude.
     */
    public static String format_price(Integer value_integer,Integer value_after_decimal_point) {
        //合計金額・小数点カラムを表示可能な形に成型する
        //金額の小数点の部分を整える 1234.4567　value_integer= 1234 value_after_decimal_point=4567 のようになって渡ってくる
        String rtn = String.valueOf(value_integer);
        if(value_after_decimal_point!=0) {
            String str_after_decimal_point;
            if (value_after_decimal_point>=0) {
                str_after_decimal_point = String.format("%1$07d", value_after_decimal_point);
            }else{
                str_after_decimal_point = String.format("%1$07d", (value_after_decimal_point*-1));
                // With a zero integer part the minus sign would be lost, so -0 is written: 0 with
                // -5000000 gives -0.5, while -3 with -5000000 gives -3.5 because the integer
                // already carries the sign.
                if (value_integer == 0) {
                    rtn = "-0";
                }
            }
            // Up to six trailing zeros are cut one by one, stopping at the first non-zero digit;
            // the first digit is never removed.
            String last_chara=str_after_decimal_point.substring(6,7);

            //最後の文字で末尾の0は取り除く、小数点有りの場合
            if("0".equals(last_chara)){
                str_after_decimal_point=str_after_decimal_point.substring(0,6);
                last_chara=str_after_decimal_point.substring(5,6);
                if("0".equals(last_chara)){
                    str_after_decimal_point=str_after_decimal_point.substring(0,5);
                    last_chara=str_after_decimal_point.substring(4,5);
                    if("0".equals(last_chara)){
                        str_after_decimal_point=str_after_decimal_point.substring(0,4);
                        last_chara=str_after_decimal_point.substring(3,4);
                        if("0".equals(last_chara)){
                            str_after_decimal_point=str_after_decimal_point.substring(0,3);
                            last_chara=str_after_decimal_point.substring(2,3);
                            if("0".equals(last_chara)){
                                str_after_decimal_point=str_after_decimal_point.substring(0,2);
                                last_chara=str_after_decimal_point.substring(1,2);
                                if("0".equals(last_chara)){
                                    str_after_decimal_point=str_after_decimal_point.substring(0,1);
                                }
                            }
                        }
                    }
                }
            }
            rtn = rtn +"." +str_after_decimal_point;
        }
        return rtn;
    }


    /**
     * Repeats format_price's fraction handling on the stored file, with itm_price as the integer
     * part and itm_text_color as the fraction.
     */
    public static String getSumPrice(Context in_context ,Integer file_no) {
        //ファイルの合計金額を小数点以下も含めて表示用に取得
        DB_File w_fdb = Utils.getFile(in_context, "", file_no);
        // The ,3d pattern adds locale grouping separators and pads to at least three characters:
        // 1234567 gives 1,234,567 in an English locale, and with a fraction of 2500000 the result
        // becomes 1,234,567.25, while 5 gives two spaces then 5.
        String sum_price = String.format("%1$,3d", w_fdb.itm_price);

        //小数点の部分を整える
        if (w_fdb.itm_text_color != 0) {
            String str_after_decimal_point;
            if (w_fdb.itm_text_color > 0) {
                str_after_decimal_point = String.format("%1$07d", w_fdb.itm_text_color);
            } else {
                str_after_decimal_point = String.format("%1$07d", (w_fdb.itm_text_color * -1));
                // A zero total with a negative fraction becomes -0, which also drops the padding:
                // 0 with -2500000 gives -0.25.
                if (w_fdb.itm_price == 0) {
                    sum_price = "-0";
                }
            }
            //最後の文字で末尾の0は取り除く、小数点有りの場合
            String last_chara = str_after_decimal_point.substring(6, 7);

            if ("0".equals(last_chara)) {
                str_after_decimal_point = str_after_decimal_point.substring(0, 6);
                last_chara = str_after_decimal_point.substring(5, 6);
                if ("0".equals(last_chara)) {
                    str_after_decimal_point = str_after_decimal_point.substring(0, 5);
                    last_chara = str_after_decimal_point.substring(4, 5);
                    if ("0".equals(last_chara)) {
                        str_after_decimal_point = str_after_decimal_point.substring(0, 4);
                        last_chara = str_after_decimal_point.substring(3, 4);
                        if ("0".equals(last_chara)) {
                            str_after_decimal_point = str_after_decimal_point.substring(0, 3);
                            last_chara = str_after_decimal_point.substring(2, 3);
                            if ("0".equals(last_chara)) {
                                str_after_decimal_point = str_after_decimal_point.substring(0, 2);
                                last_chara = str_after_decimal_point.substring(1, 2);
                                if ("0".equals(last_chara)) {
                                    str_after_decimal_point = str_after_decimal_point.substring(0, 1);
                                }
                            }
                        }
                    }
                }
            }
            sum_price = sum_price + "." +str_after_decimal_point;
        }
        return sum_price;
    }


}
