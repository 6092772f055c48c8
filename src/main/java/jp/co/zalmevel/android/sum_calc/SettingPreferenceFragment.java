/*
 * Builds the settings screen from R.xml.prefsetting and makes the summaries of three list
 * preferences (file sort key, text input on/off and sign colour) show the label of the chosen
 * value. Each saved value is a string holding an index into the matching string array. onCreate
 * reads the saved values once to set the starting summaries and registers this fragment as the
 * change listener. onPreferenceChange then updates a summary each time the user picks a value,
 * while the values themselves are stored by the framework.
 */
package jp.co.zalmevel.android.sum_calc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class SettingPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before the findPreference calls below, which find nothing until this XML has
        // been loaded.
        addPreferencesFromResource(R.xml.prefsetting);

        //設定の値を読み込む
        String str_para_file_sort_key="";
        Integer int_para_file_sort_key=0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A fresh install gets 0, the first sort label; a saved value that is not a number makes
        // Integer.valueOf throw.
        str_para_file_sort_key= prefs.getString("file_sort_key", "0");
        int_para_file_sort_key = Integer.valueOf(str_para_file_sort_key);

        ListPreference lp_int_para_file_sort_key = (ListPreference) findPreference("file_sort_key");
        String[] entries = getResources().getStringArray(R.array.pref_file_sort_key_ary);
        // The index must lie inside the array: a saved 2 shows the third entry, and a value past
        // the end throws ArrayIndexOutOfBoundsException.
        lp_int_para_file_sort_key.setSummary(entries[int_para_file_sort_key]);
        lp_int_para_file_sort_key.setOnPreferenceChangeListener(this);//値が変更された時の時のリスナーを設定する

        //テキスト入力ＯＮ、OFF
        String str_para_text_input_on_off="";
        Integer int_para_text_input_on_off=1;
        str_para_text_input_on_off= prefs.getString("text_input_on_off", "");

        // Null and empty both fall back to index 1, so with nothing saved the summary shows the
        // second entry of the on/off array.
        if(str_para_text_input_on_off==null){
            int_para_text_input_on_off=1;
        }else if(str_para_text_input_on_off.equals("")){
            int_para_text_input_on_off=1;
        }else{
            int_para_text_input_on_off = Integer.valueOf(str_para_text_input_on_off);
        }

        ListPreference lp_text_input_on_off = (ListPreference) findPreference("text_input_on_off");
        String[] text_input_on_off = getResources().getStringArray(R.array.pref_text_input_on_off_ary);
        lp_text_input_on_off.setSummary(text_input_on_off[int_para_text_input_on_off]);
        lp_text_input_on_off.setOnPreferenceChangeListener(this);//値が変更された時の時のリスナーを設定する

        //プラス・マイナス
        String str_para_color_of_sign="";
        Integer int_para_color_of_sign=0;
        str_para_color_of_sign= prefs.getString("color_of_sign", "");

        // Here null and empty fall back to index 0, the first sign-colour label.
        if(str_para_color_of_sign==null){
            int_para_color_of_sign=0;
        }else if(str_para_color_of_sign.equals("")){
            int_para_color_of_sign=0;
        }else{
            int_para_color_of_sign = Integer.valueOf(str_para_color_of_sign);
        }


        ListPreference lp_color_of_sign = (ListPreference) findPreference("color_of_sign");
        String[] color_of_sign = getResources().getStringArray(R.array.pref_color_of_sign_ary);
        lp_color_of_sign.setSummary(color_of_sign[int_para_color_of_sign]);
        lp_color_of_sign.setOnPreferenceChangeListener(this);//値が変更された時の時のリスナーを設定する

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // ListPreference values are strings, so the cast holds for the three preferences
        // registered in onCreate.
        String str_newValue=(String)newValue;
        ListPreference lp = (ListPreference) preference;
        String  key = lp.getKey();

        // Each branch looks newValue up in its own array, as onCreate does; any other key leaves
        // the summary alone.
        if (key.equals("file_sort_key")) {
            //ファイルの並び順はリストで選択可能になっている
            Integer int_newValue=Integer.valueOf(str_newValue);
            String[] entries = getResources().getStringArray(R.array.pref_file_sort_key_ary);
            lp.setSummary(entries[int_newValue]);
        }
        else if (key.equals("text_input_on_off")) {
            //テキスト入力ＯｎＯｆｆ
            Integer int_newValue=Integer.valueOf(str_newValue);
            String[] list_values = getResources().getStringArray(R.array.pref_text_input_on_off_ary);
            lp.setSummary(list_values[int_newValue]);
        }
        else if (key.equals("color_of_sign")) {
            //プラスとマイナスの符号の色
            Integer int_newValue=Integer.valueOf(str_newValue);
            String[] list_values = getResources().getStringArray(R.array.pref_color_of_sign_ary);
            lp.setSummary(list_values[int_newValue]);
        }
        // Returning true accepts the change so the framework saves it; the summary has already
        // been updated.
        return true;

    }


}
