package com.lorrevel.faceinvideo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_PathClass;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screen tests share: storage granted, the app's folders under this test's storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // baseFolder is read once per class load; each test has its own storage.
        COM_TOD_PathClass.baseFolder = Environment.getExternalStorageDirectory().getPath() + "/" + COM_TOD_Constants.mainFold;
        COM_TOD_Constants.flagEnabled = false;
        COM_TOD_Constants.image_path = COM_TOD_Constants.main_face = COM_TOD_Constants.apply_effect_face = null;
    }

    /** Idles the main looper, with real time between, until the condition holds (60 s at most). */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Bitmap solid(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Runs a command (ffmpeg, ffprobe) and returns what it printed. */
    protected static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        process.waitFor();
        return out.toByteArray();
    }

    /** The colour of one pixel of a video at time t. */
    protected static int pixel(String video, double t, int x, int y) throws Exception {
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", String.valueOf(t), "-i", video, "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        return Color.rgb(rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff);
    }

    /** ffprobe's values of the entries of the first stream of a kind ("v", "a"), e.g. "320,240". */
    protected static String probe(String file, String kind, String entries) throws Exception {
        return new String(run("ffprobe", "-v", "error", "-select_streams", kind + ":0",
                "-show_entries", "stream=" + entries, "-of", "csv=p=0", file)).trim();
    }

    /** Opens the face screen on a picture of one colour and taps done once the picture shows. */
    protected static COM_TOD_FaceActivity tapDone(int color) {
        COM_TOD_Constants.selected_Bitmap = solid(color, 400, 400);
        COM_TOD_FaceActivity face = Robolectric.setupActivity(COM_TOD_FaceActivity.class);
        ImageView picture = face.findViewById(R.id.img);
        idleUntil(() -> picture.getDrawable() != null);
        face.findViewById(R.id.done).performClick();
        return face;
    }

    /** Makes a face on the face screen from a picture of one colour (image_path names it). */
    protected COM_TOD_FaceActivity makeFace(int color) {
        COM_TOD_FaceActivity face = tapDone(color);
        idleUntil(() -> shadowOf(face).peekNextStartedActivity() != null);
        return face;
    }

    /** Taps a theme on the videos screen and returns the intent for the create screen. */
    protected Intent tapTheme(int position) {
        COM_TOD_MainActivity.create_folder(app, "output_temp");
        COM_TOD_VideosActivity videos = Robolectric.setupActivity(COM_TOD_VideosActivity.class);
        GridView grid = videos.findViewById(R.id.grid1);
        grid.performItemClick(null, position, position);
        return nextStarted(videos);
    }

    /** Taps a theme on the videos screen and opens the create screen as the tap asks. */
    protected ActivityController<COM_TOD_CreateActivity> openTheme(int position) {
        return startCreate(tapTheme(position));
    }

    /** Opens the create screen for ZIP_PATH and ZIP_Name, and lets its 1 s pass. */
    protected ActivityController<COM_TOD_CreateActivity> startCreate(Intent intent) {
        ActivityController<COM_TOD_CreateActivity> create = Robolectric.buildActivity(COM_TOD_CreateActivity.class, intent).setup();
        // 7z runs in real time; the screen reads the theme 1 s later by the looper's clock.
        idleUntil(() -> create.get().extracted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return create;
    }

    protected static String themeFolder(String name) {
        return COM_TOD_PathClass.getTempFoldFile(name + "/" + name);
    }

    /** A theme already in place, whose archive is missing: its folder with this infor.txt. */
    protected static String writeTheme(String name, String info) throws Exception {
        COM_TOD_Constants.ZIP_Name = name;
        COM_TOD_Constants.ZIP_PATH = COM_TOD_PathClass.baseFolder + "/" + name + ".zip";
        new File(themeFolder(name)).mkdirs();
        Files.write(new File(themeFolder(name), "infor.txt").toPath(), info.getBytes());
        return themeFolder(name);
    }

    /** A picture file of one colour, made by ffmpeg. */
    protected static String picture(File file, String color, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + color + ":s=" + width + "x" + height,
                "-frames:v", "1", file.getPath());
        return file.getPath();
    }

    protected static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }
}
