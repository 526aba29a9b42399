/*
 * Splash screen that animates the logo through five frames a second apart and opens the main
 * screen after five seconds. The frame runnable keeps itself going on mHandler until onDestroy
 * clears that handler. The five-second launch uses its own handler and starts COM_TOD_MainActivity
 * without finishing the splash.
 */
package com.lorrevel.faceinvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Utils;

public class COM_TOD_SplashActivity extends Activity {

    ImageView proimg;
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorrevel_activity_splash);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        proimg = findViewById(R.id.txtlogo);

        COM_TOD_Utils.SetUIRelative(this, proimg, 334, 50);
        COM_TOD_Utils.SetUIRelative(this, findViewById(R.id.logo1), 428, 433);
        COM_TOD_Utils.SetUIRelative(this, findViewById(R.id.logo2), 715, 65);

        mHandler = new Handler();
        // Cycles the logo through imageArray once a second. i wraps to 0 after the fifth entry,
        // and the task reposts itself until the activity is destroyed.
        mHandler.postDelayed(new Runnable() {

            int i = 0;

            @Override
            public void run() {
                proimg.setImageResource(imageArray[i]);
                i++;
                if (i > imageArray.length - 1) {
                    i = 0;
                }
                mHandler.postDelayed(this, 1000);
            }
        }, 1000);

        Handler handler = new Handler();
        // After 5000 ms the logo has changed frame about five times; this posting is on a separate
        // handler, so onDestroy's removeCallbacksAndMessages does not affect it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(COM_TOD_SplashActivity.this, COM_TOD_MainActivity.class);
                COM_TOD_SplashActivity.this.startActivity(mainIntent);
            }
        }, 5000);

    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback on mHandler, which ends the self-reposting
        // frame loop.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Five frame drawables; as a field initializer it is filled in before onCreate, so it is ready
     * when the first frame runs after 1000 ms.
     */
    int[] imageArray = {R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4, R.drawable.p5};

}
