/*
 * Shows the privacy policy bundled in the app's assets in a WebView with zoom controls and
 * JavaScript enabled. The back icon's size is scaled from a 1080 by 1920 reference layout using
 * the screen's pixel size.
 */
package com.lorrevel.faceinvideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class COM_TOD_PolicyActivity extends Activity {

    WebView webView;
    int width,height;

    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorrevel_activity_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // setView assigns webView, img_back, width and height, so it must run before the settings
        // and the click listener use them.
        setView();

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/privacy_policy.html");

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

    }

    public void setView() {
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        webView = findViewById(R.id.webview);

        img_back = findViewById(R.id.back);

        // The icon is 70 reference units each way; on a 720 by 1280 screen that gives 720*70/1080
        // = 46 by 1280*70/1920 = 46 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth(70), getHeight(70));
        img_back.setLayoutParams(params);
    }

    public int getWidth(int value) {

        // Multiplying before dividing keeps integer precision; width 1440 with value 70 gives
        // 100800/1080 = 93.
        return (width * value) / 1080;
    }

    public int getHeight(int value) {

        // Same scaling against a 1920-pixel reference height.
        return (height * value) / 1920;
    }
}
