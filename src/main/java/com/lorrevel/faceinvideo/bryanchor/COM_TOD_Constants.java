/*
 * Holds app-wide mutable static state shared between screens, such as the theme zip path and name
 * set by the videos screen. It also holds fixed strings: the info-type codes that COM_TOD_ReadInfo
 * compares with equals, file extensions, the server base URL and the storage folder name used to
 * build paths.
 */
package com.lorrevel.faceinvideo.bryanchor;

import android.graphics.Bitmap;

public final class COM_TOD_Constants {

    /**
     * Full path of the theme zip most recently copied by the videos screen.
     */
    public static String ZIP_PATH;
    public static String ZIP_Name;
    public static String apply_effect_face;
    public static boolean flagEnabled = false;

    public static String PREVIEW_PATH;
    public static Bitmap selected_Bitmap;

    public static String facenum1 ;
    public static String facenum2 ;
    public static String main_face ;

    /**
     * Info-type codes are compared as strings, so callers must pass these exact values.
     */
    public static String TYPE_VIDEO_SIZE = "2";
    public static String TYPE_IMAGE_INFO = "1";
    public static String TYPE_OTHER = "3";
    public static String image_path;

    public static int displayMode = 1;

    public static String msgStr = "";
    public static int sortOrder = 1;                        // 1 : all - 2 : popular - 3 : oldest

    public static String serverUrl = "https://203.0.113.10";

    public static String JPG_EXT = ".jpg";
    public static String PNG_EXT = ".PNG";

    /**
     * Folder under external storage that COM_TOD_PathClass roots every local path in.
     */
    public static String mainFold = "Android";
}
