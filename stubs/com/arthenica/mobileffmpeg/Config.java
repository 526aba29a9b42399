// Stand-in for mobile-ffmpeg's Config, which no registry serves: only the members the app reads.
package com.arthenica.mobileffmpeg;

public class Config {

    public static final String TAG = "mobile-ffmpeg";

    /** ffmpeg's exit code when it finished. */
    public static final int RETURN_CODE_SUCCESS = 0;

    /** ffmpeg's exit code when it was interrupted. */
    public static final int RETURN_CODE_CANCEL = 255;
}
