/*
 * Tests the infor.txt reader. Each getter returns the value from the first line holding its key,
 * or null when the key or the file is missing. getTypeCreate falls back to TYPE_IMAGE_INFO.
 * getVideoRatio takes width over height from the source the type names, and gives 1 for any other
 * type or missing data.
 */
package com.lorrevel.faceinvideo.bryanchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class COM_TOD_ReadInfoTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A theme folder holding infor.txt with this text; its path. */
    String theme(String info) throws Exception {
        File folder = dir.newFolder();
        Files.write(new File(folder, "infor.txt").toPath(), info.getBytes());
        return folder.getPath();
    }

    @Test
    public void theFirstLineHoldingTheKeyWinsAndAMissingKeyOrFileGivesNull() throws Exception {
        // Duplicate keys check that the first line wins: pos_sub 10 20 beats 99 98, and size_video
        // 640x360 beats 1x1.
        String info = theme("pos_sub 10 20\nsize_sub 30\npos_sub 99 98\nrotate_sub 45\n"
                + "size_video 640x360\nsize_video 1x1\ndur_video 5\nframe_video 24\n") + "/infor.txt";
        assertEquals("10", COM_TOD_ReadInfo.getPosSubX(info));
        assertEquals("20", COM_TOD_ReadInfo.getPosSubY(info));
        assertEquals("30", COM_TOD_ReadInfo.getSizeSub(info));
        assertEquals("45", COM_TOD_ReadInfo.getRotateSub(info));
        assertEquals("640x360", COM_TOD_ReadInfo.getVideoSize(info));
        // Width and height are the two sides of the size value's x, so 640x360 gives 640 and 360.
        assertEquals("640", COM_TOD_ReadInfo.getVideoWidth(info));
        assertEquals("360", COM_TOD_ReadInfo.getVideoHeight(info));
        assertEquals("5", COM_TOD_ReadInfo.getVideoDuration(info));
        assertEquals("24", COM_TOD_ReadInfo.getFrameVideo(info));

        // No size_thumb line exists, so the getter returns null.
        assertNull(COM_TOD_ReadInfo.getSizeThumb(info));
        String missing = dir.getRoot() + "/missing.txt";
        assertNull(COM_TOD_ReadInfo.getPosSubX(missing));
        assertNull(COM_TOD_ReadInfo.getVideoDuration(missing));
    }

    @Test
    public void typeCreateDefaultsToImageInfo() throws Exception {
        // An explicit type_create line is returned as its text, here 2.
        assertEquals("2", COM_TOD_ReadInfo.getTypeCreate(theme("size_video 1x1\ntype_create 2\n") + "/infor.txt"));
        assertEquals(COM_TOD_Constants.TYPE_IMAGE_INFO, COM_TOD_ReadInfo.getTypeCreate(theme("size_video 1x1\n") + "/infor.txt"));
        assertEquals(COM_TOD_Constants.TYPE_IMAGE_INFO, COM_TOD_ReadInfo.getTypeCreate(dir.getRoot() + "/missing.txt"));
    }

    @Test
    public void videoRatioComesFromTheTypesLineAndFallsBackToOne() throws Exception {
        // getVideoRatio takes the theme folder, not the infor.txt path. For TYPE_IMAGE_INFO the
        // ratio comes from the 1280x720 entry, so 1280 / 720 is about 1.778.
        String rows = theme("0 10 20 0\n1 12 20 0\n1280x720 25 0 0 0 0 15\n");
        assertEquals(1280f / 720, COM_TOD_ReadInfo.getVideoRatio(COM_TOD_Constants.TYPE_IMAGE_INFO, rows), 0.001);
        String photo = theme("type_create 2\nsize_video 640x320\n");
        // For TYPE_VIDEO_SIZE the ratio comes from size_video 640x320, so 640 / 320 gives 2.
        assertEquals(2, COM_TOD_ReadInfo.getVideoRatio(COM_TOD_Constants.TYPE_VIDEO_SIZE, photo), 0.001);

        // TYPE_OTHER gives 1 whatever the folder holds.
        assertEquals(1, COM_TOD_ReadInfo.getVideoRatio(COM_TOD_Constants.TYPE_OTHER, rows), 0);
        // This folder has no size_video line, so TYPE_VIDEO_SIZE falls back to 1.
        assertEquals(1, COM_TOD_ReadInfo.getVideoRatio(COM_TOD_Constants.TYPE_VIDEO_SIZE, rows), 0);
        // The root folder has no infor.txt, so the ratio is 1.
        assertEquals(1, COM_TOD_ReadInfo.getVideoRatio(COM_TOD_Constants.TYPE_IMAGE_INFO, dir.getRoot().getPath()), 0);
    }
}
