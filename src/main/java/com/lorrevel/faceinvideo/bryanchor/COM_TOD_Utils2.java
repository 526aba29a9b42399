package com.lorrevel.faceinvideo.bryanchor;

import android.content.Context;
import android.widget.FrameLayout;

public final class COM_TOD_Utils2 {

    /** A frame of the given size with the given background colour. */
    public static FrameLayout createFrameLayout(Context context, int backgroundColor, int width, int height) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        frame.setBackgroundColor(backgroundColor);
        return frame;
    }

    /**
     * The ffmpeg arguments that put the music under the video into output: the music is taken for
     * musicSeconds at most and the output is cut to videoSeconds.
     */
    public static String[] getAddMusicCommand(String video, String music, String output, long videoSeconds, long musicSeconds) {
        return new String[]{"-i", video, "-t", String.valueOf(musicSeconds), "-i", music,
                "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac",
                "-t", String.valueOf(videoSeconds), output};
    }
}
