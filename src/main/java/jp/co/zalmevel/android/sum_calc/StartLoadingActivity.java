/*
 * Shows a title-less splash layout, then after one second opens SelectFileActivity and finishes
 * itself, so back does not return to the splash.
 */
package jp.co.zalmevel.android.sum_calc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class StartLoadingActivity extends Activity {
    Handler hdl;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //タイトル非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Follows requestWindowFeature, which Android accepts only before content is set.
        setContentView(R.layout.startloading);

        hdl = new Handler();
        // The Handler is tied to the main thread's looper, so the Runnable runs there after 1000
        // ms.
        hdl.postDelayed(new splashHandler(), 1000);
    }

    /**
     * A splash screen left before the delay ends opens nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hdl.removeCallbacksAndMessages(null);
    }

    class splashHandler implements Runnable {
        public void run() {

            Intent i = new Intent(getApplication(), SelectFileActivity.class);
            startActivity(i);
            StartLoadingActivity.this.finish();
        }
    }

}
