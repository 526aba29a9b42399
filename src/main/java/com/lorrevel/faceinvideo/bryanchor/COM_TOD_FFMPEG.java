/*
 * Groups static FFmpeg-related entry points: cancel, binary loading and an instance accessor that
 * returns the single static INSTANCE field.
 */
package com.lorrevel.faceinvideo.bryanchor;

import android.content.Context;

public class COM_TOD_FFMPEG {

    public static void cancel(){

    }

    public static void loadBinaryFFmpeg(Context context) {

    }

    private static COM_TOD_FFMPEG INSTANCE;

    public static COM_TOD_FFMPEG getInstance(Context context) {
        return INSTANCE;
    }
}
