/*
 * Renders both kinds of theme from a red face and checks the output video with probe and pixel. A
 * video theme places the face according to rows of timing data. A photo theme centres it on a
 * background and adds an audio stream. Each test waits until myDialog is hidden before reading
 * vid_Path.
 */
package com.lorrevel.faceinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_PathClass;

import org.junit.Test;

import java.io.File;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest extends AppTestBase {

    /**
     * Expected colours of the video theme's fill and of the photo background, compared loosely
     * through near.
     */
    static final int THEME_BLUE = 0xFF1E88E5, BACKGROUND_GREEN = 0xFF43A047;

    @Test
    public void videoThemePutsTheFaceAtEachRowsPosition() throws Exception {
        makeFace(Color.RED);
        COM_TOD_CreateActivity create = openTheme(0).get();
        // Rendering finishes in the background, and myDialog is hidden when it is done.
        idleUntil(() -> create.myDialog.getVisibility() == View.GONE);

        String video = create.vid_Path;
        assertTrue(video.startsWith(COM_TOD_PathClass.getOutputTempDir()));
        assertEquals(video, shadowOf(create.videoView).getVideoPath());
        // The output is 320 by 240, half of the 640 px base in each direction.
        assertEquals("320,240", probe(video, "v", "width,height"));
        // Row 3 (0.2 s) puts the face at 78,120; row 15 (1.0 s) at 150,120. Its box is 15 % of
        // 640, 96 px, so the masked face reaches 98,120.
        assertTrue(near(Color.RED, pixel(video, 0.22, 78, 120)));
        assertTrue(near(Color.RED, pixel(video, 0.22, 98, 120)));
        assertTrue(near(Color.RED, pixel(video, 1.02, 150, 120)));
        // By 1.02 s the face has moved on to x 150, so its old spot at 78 shows the theme's blue.
        assertTrue(near(THEME_BLUE, pixel(video, 1.02, 78, 120)));
    }

    @Test
    public void photoThemePutsTheFaceOnTheBackgroundWithTheMusic() throws Exception {
        makeFace(Color.RED);
        String face = COM_TOD_Constants.image_path;
        COM_TOD_CreateActivity create = openTheme(1).get();
        idleUntil(() -> create.myDialog.getVisibility() == View.GONE);

        String video = create.vid_Path;
        // The output name is the face file name with .png replaced by an underscore, followed by
        // t2_photo.mp4; face.png, for example, gives face_t2_photo.mp4.
        assertEquals(COM_TOD_PathClass.getOutputTempDir() + "/" + new File(face).getName().replace(".png", "_") + "t2_photo.mp4", video);
        assertEquals(video, shadowOf(create.videoView).getVideoPath());
        assertEquals("320,240", probe(video, "v", "width,height"));
        assertEquals("audio", probe(video, "a", "codec_type"));
        // pos_sub 320 240 of the 640 px background is the middle of the video.
        assertTrue(near(Color.RED, pixel(video, 1, 160, 120)));
        // 100 px below the centre is outside the face, so the green background shows there.
        assertTrue(near(BACKGROUND_GREEN, pixel(video, 1, 160, 220)));
    }
}
