/*
 * Checks that the policy screen loads privacy_policy.html from the assets into its WebView through
 * the android_asset file URL, and that the bundled file contains the text Privacy Policy.
 */
package com.lorrevel.faceinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;

public class PolicyActivityTest extends AppTestBase {

    @Test
    public void loadsTheBundledPolicyPage() throws Exception {
        COM_TOD_PolicyActivity policy = Robolectric.setupActivity(COM_TOD_PolicyActivity.class);
        WebView page = policy.findViewById(R.id.webview);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        // Reads the asset straight from the app's assets to confirm that the loaded URL points at
        // real content.
        try (InputStream in = app.getAssets().open("privacy_policy.html")) {
            assertTrue(new String(in.readAllBytes()).contains("Privacy Policy"));
        }
    }
}
