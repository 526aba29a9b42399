/*
 * Tests the theme grid. It holds two bundled thumbnails, each decoded 528 px wide. A theme whose
 * archive cannot be copied shows a toast and starts nothing. Back opens the choose screen and
 * finishes this one.
 */
package com.lorrevel.faceinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class VideosActivityTest extends AppTestBase {

    @Test
    public void gridShowsEachBundledThumbnail() {
        COM_TOD_VideosActivity videos = Robolectric.setupActivity(COM_TOD_VideosActivity.class);
        GridView grid = videos.findViewById(R.id.grid1);
        ListAdapter thumbs = grid.getAdapter();
        assertEquals(2, thumbs.getCount());
        for (int i = 0; i < thumbs.getCount(); i++) {
            // A null convertView makes the adapter build a fresh ImageView for each row.
            ImageView row = (ImageView) thumbs.getView(i, null, grid);
            assertEquals(528, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void aThemeThatCannotBeCopiedDoesNotOpen() throws Exception {
        // Android is a file here, so the theme's archive can't be written under it.
        Environment.getExternalStorageDirectory().mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Android").createNewFile();
        COM_TOD_VideosActivity videos = Robolectric.setupActivity(COM_TOD_VideosActivity.class);
        GridView grid = videos.findViewById(R.id.grid1);
        // Tapping position 0 makes the screen try to copy the first theme.
        grid.performItemClick(null, 0, 0);
        assertEquals("Can't open this theme", ShadowToast.getTextOfLatestToast());
        // Nothing is started, so the failed copy stops the flow before another screen opens.
        assertNull(nextStarted(videos));
    }

    @Test
    public void backOpensTheChooseScreen() {
        COM_TOD_VideosActivity videos = Robolectric.setupActivity(COM_TOD_VideosActivity.class);
        videos.findViewById(R.id.backy).performClick();
        assertEquals(COM_TOD_ChooseActivity.class.getName(), nextStarted(videos).getComponent().getClassName());
        assertTrue(videos.isFinishing());
    }
}
