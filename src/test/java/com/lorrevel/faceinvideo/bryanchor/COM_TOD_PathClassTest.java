/*
 * Tests the path helper with baseFolder pointed at an Android folder under the test's external
 * storage. createAllFolders makes each work folder, and .nomedia appears only in the temp data and
 * command folders. The getters build their paths under the base.
 */
package com.lorrevel.faceinvideo.bryanchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class COM_TOD_PathClassTest {

    String base;

    @Before
    public void underThisTestsStorage() {
        // baseFolder is static, so it is set again before each test to keep every path under this
        // run's storage.
        base = COM_TOD_PathClass.baseFolder = Environment.getExternalStorageDirectory().getPath() + "/Android";
    }

    @Test
    public void createAllFoldersMakesTheWorkFoldersAndHidesOnlyTheMarkedOnes() {
        COM_TOD_PathClass.createAllFolders();
        for (String folder : new String[]{COM_TOD_PathClass.getOutputTempDir(), COM_TOD_PathClass.getFaceTempDir(),
                COM_TOD_PathClass.getBgTempDir(), COM_TOD_PathClass.getTempDataDir(), COM_TOD_PathClass.getCmdExtDir(),
                COM_TOD_PathClass.getHiddenTempDir(1)}) {
            assertTrue(folder, new File(folder).isDirectory());
        }
        assertTrue(new File(COM_TOD_PathClass.getTempDataDir(), ".nomedia").exists());
        assertTrue(new File(COM_TOD_PathClass.getCmdExtDir(), ".nomedia").exists());
        assertFalse(new File(COM_TOD_PathClass.getOutputTempDir(), ".nomedia").exists());
        assertFalse(new File(COM_TOD_PathClass.getBgTempDir(), ".nomedia").exists());
    }

    @Test
    public void themesAndStillsResolveUnderTheBaseFolder() {
        // The result is .tempfold plus the relative name under base; the style1 argument does not
        // appear in it.
        assertEquals(base + "/.tempfold/t/t", COM_TOD_PathClass.getTempFoldFile("t/t", "style1"));
        // Hidden temp dir 7 resolves to the same path as the temp fold dir.
        assertEquals(COM_TOD_PathClass.getTempFoldDir(), COM_TOD_PathClass.getHiddenTempDir(7));
        assertTrue(new File(COM_TOD_PathClass.getInputImageDir()).isDirectory());
        // The input image pattern takes one integer, so 3 formats to base/input_image/3.jpg.
        assertEquals(base + "/input_image/3.jpg", String.format(COM_TOD_PathClass.getInputImagePattern(), 3));
    }
}
