package com.lorrevel.faceinvideo.bryanchor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Static helpers shared by the screens, COM_TOD_PathClass and COM_TOD_ReadInfo. Sizes are laid out
 * for a 1080 x 1920 screen and scaled to the real one.
 */
public final class COM_TOD_Utils {

    /** Sizes a view inside a RelativeLayout. */
    public static void SetUIRelative(Context context, View view, int width, int height) {
        resize(view, scaleWidth(context, width), scaleHeight(context, height));
    }

    /** Sizes a view inside a LinearLayout. */
    public static void SetUILinear(Context context, View view, int width, int height) {
        resize(view, scaleWidth(context, width), scaleHeight(context, height));
    }

    /** Sizes a view inside a LinearLayout to the parent's width and the scaled height. */
    public static void SetUILinearWidthMatch(Context context, View view, int height) {
        resize(view, ViewGroup.LayoutParams.MATCH_PARENT, scaleHeight(context, height));
    }

    /** Sizes a view inside a LinearLayout as a square, scaled by the screen's width. */
    public static void SetUILinearVivo(Context context, View view, int size) {
        int side = scaleWidth(context, size);
        resize(view, side, side);
    }

    private static int scaleWidth(Context context, int value) {
        return context.getResources().getDisplayMetrics().widthPixels * value / 1080;
    }

    private static int scaleHeight(Context context, int value) {
        return context.getResources().getDisplayMetrics().heightPixels * value / 1920;
    }

    // The view keeps its layout params of the parent's type, and with them its rules and gravity.
    private static void resize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** A prefix that gives each temporary file its own name. */
    public static String getFilePrefix() {
        return System.currentTimeMillis() + "_";
    }

    /** The whole file as text, or null when it can't be read. */
    public static String readTextFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeTextFile(String text, String folder, String name) {
        makeDir(folder);
        try {
            Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void DeleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFile(child);
            }
        }
        file.delete();
    }

    public static VideoView createVideoView(Context context) {
        VideoView videoView = new VideoView(context);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return videoView;
    }

    /** The picture scaled to the given width, or null when the file does not load. */
    public static Bitmap loadBitmap(String path, int width) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A copy of base with overlay drawn at x, y, the overlay's width being sizePercent of 640 px
     * (its height in proportion).
     */
    public static Bitmap mergeBitmaps(Bitmap base, Bitmap overlay, int x, int y, float sizePercent) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        int width = Math.max(1, (int) (sizePercent * 640 / 100));
        int height = Math.max(1, overlay.getHeight() * width / overlay.getWidth());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(Bitmap.createScaledBitmap(overlay, width, height, true), x, y, null);
        return result;
    }

    /** Writes the bitmap as a PNG named name in folder. */
    public static void saveBitmap(Bitmap bitmap, String folder, String name) {
        makeDir(folder);
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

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
