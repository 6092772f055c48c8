/*
 * Fills the window's content area with a new SettingPreferenceFragment each time the activity is
 * created, and adds nothing of its own.
 */
package jp.co.zalmevel.android.sum_calc;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings screen: shows SettingPreferenceFragment.
 */
public class SettingPreferenceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingPreferenceFragment()).commit();
    }
}
