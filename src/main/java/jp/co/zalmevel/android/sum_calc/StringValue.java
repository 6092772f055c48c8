/*
 * Static strings for an icon file name and an ad generation ID.
 */
package jp.co.zalmevel.android.sum_calc;

public class StringValue {

    //SIDとIcon ファイル名
    static String sid_medibaad_icon="";

    //広告ジェネレーションＩＤ
    static String ad_generation_id="YOUR_AD_GENERATION_ID";
}
