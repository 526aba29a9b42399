/*
 * Checks COM_TOD_Utils against real pixels and files: overlay merging, saving and scaled loading
 * of bitmaps, text file round trips and recursive folder deletion. Each test works under a fresh
 * temporary folder, and native graphics let drawn pixels be read back.
 */
package com.lorrevel.faceinvideo.bryanchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class COM_TOD_UtilsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void mergeDrawsTheOverlayAtItsPlaceSizedAPercentOf640() {
        Bitmap base = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.GREEN);
        Bitmap overlay = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.RED);
        // At 25 percent of 640, the 10 by 10 overlay becomes 160 pixels square, so from (100, 50)
        // it covers x 100 to 259 and y 50 to 209.
        Bitmap merged = COM_TOD_Utils.mergeBitmaps(base, overlay, 100, 50, 25);
        assertEquals(Color.RED, merged.getPixel(100, 50));
        assertEquals(Color.RED, merged.getPixel(259, 209));
        assertEquals(Color.GREEN, merged.getPixel(261, 211));
        // The base stays green, so the merge draws onto a new bitmap.
        assertEquals(Color.GREEN, base.getPixel(100, 50));
    }

    @Test
    public void savedPicturesLoadScaledToTheWidthAndMissingOnesGiveNull() {
        Bitmap wide = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        COM_TOD_Utils.saveBitmap(wide, dir.getRoot() + "/new", "wide.png");
        // Width 640 doubles the 320 by 240 picture on both sides, keeping its aspect ratio.
        Bitmap loaded = COM_TOD_Utils.loadBitmap(dir.getRoot() + "/new/wide.png", 640);
        assertEquals(640, loaded.getWidth());
        assertEquals(480, loaded.getHeight());
        assertNull(COM_TOD_Utils.loadBitmap(dir.getRoot() + "/missing.png", 640));
        assertNull(COM_TOD_Utils.readTextFile(dir.getRoot() + "/missing.txt"));
    }

    @Test
    public void deleteFileRemovesAFolderWithEverythingInIt() {
        // The nested folders a/b are created by the write itself.
        COM_TOD_Utils.writeTextFile("x", dir.getRoot() + "/a/b", "cmd.txt");
        assertEquals("x", COM_TOD_Utils.readTextFile(dir.getRoot() + "/a/b/cmd.txt"));
        COM_TOD_Utils.DeleteFile(new File(dir.getRoot(), "a"));
        assertFalse(new File(dir.getRoot(), "a").exists());
    }
}
