/*
 * Tests the home screen. It covers the storage request sent with code 100 and how its result is
 * handled, and the more row opening and closing with its share, rate and policy actions. Each
 * action hides the row again. It also checks that back asks for confirmation before closing.
 */
package com.lorrevel.faceinvideo;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    /**
     * Order matters, because assertArrayEquals compares the requested array with this one position
     * by position.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.lorrevel.faceinvideo";

    @Test
    public void storageIsAskedForWhenNotGrantedAndADenialClosesTheScreen() {
        // Before any denial is set up, the screen requests nothing.
        assertNull(shadowOf(Robolectric.setupActivity(COM_TOD_MainActivity.class)).getLastRequestedPermission());

        shadowOf(app).denyPermissions(STORAGE);
        COM_TOD_MainActivity denied = Robolectric.setupActivity(COM_TOD_MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // A single denied entry among the two results is enough to finish the screen.
        denied.onRequestPermissionsResult(100, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertTrue(denied.isFinishing());

        COM_TOD_MainActivity granted = Robolectric.setupActivity(COM_TOD_MainActivity.class);
        granted.onRequestPermissionsResult(100, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertFalse(granted.isFinishing());
    }

    @Test
    public void moreRowSharesRatesAndOpensThePolicy() {
        COM_TOD_MainActivity home = Robolectric.setupActivity(COM_TOD_MainActivity.class);
        View row = home.findViewById(R.id.layout_more);
        View more = home.findViewById(R.id.iv_more);
        assertEquals(View.GONE, row.getVisibility());
        more.performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        more.performClick();
        assertEquals(View.GONE, row.getVisibility());

        // The row is opened again before each action, because each action hides it, as the GONE
        // checks after each one show.
        more.performClick();
        home.findViewById(R.id.iv_app_share).performClick();
        // The share intent arrives wrapped, and the ACTION_SEND intent inside it is read from
        // EXTRA_INTENT.
        Intent share = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.GONE, row.getVisibility());

        more.performClick();
        home.findViewById(R.id.iv_app_rate).performClick();
        Intent rate = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK, rate.getDataString());
        assertEquals(View.GONE, row.getVisibility());

        more.performClick();
        home.findViewById(R.id.iv_app_policy).performClick();
        assertEquals(COM_TOD_PolicyActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void backAsksAndOnlyYesClosesTheApp() {
        COM_TOD_MainActivity home = Robolectric.setupActivity(COM_TOD_MainActivity.class);
        // Back does not finish the screen at once; it shows a dialog whose no button only
        // dismisses it.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }
}
