/*
 * Robolectric tests of the create screen, which unpacks a theme, reads its infor.txt and makes a
 * video from face pictures. Themes either are written in place by writeTheme (an infor.txt,
 * sometimes with an ffmpeg-made theme.mp4) or come from a tap on the videos screen through
 * tapTheme and openTheme. Results are checked by sampling pixels of the made video with ffmpeg.
 * Static COM_TOD_Constants fields carry faces and state between screens, and AppTestBase resets
 * some of them before each test.
 */
package com.lorrevel.faceinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_PathClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateActivityTest extends AppTestBase {

    /**
     * Faces are 640 x 640 PNGs of one colour in MyPic; the file name appears in the made video's
     * name, e.g. one.png and two.png in one__two_t18.mp4.
     */
    static File face(String name, String color) throws Exception {
        return new File(picture(new File(Environment.getExternalStorageDirectory(), "MyPic/" + name), color, 640, 640));
    }

    /**
     * The folder where made videos go; the tests predict names such as face_t2_photo.mp4 there.
     */
    static File madeVideo(String name) {
        return new File(COM_TOD_PathClass.getOutputTempDir(), name);
    }

    @Test
    public void typeThreeMakesNothingAndAnUnknownTypeClosesTheScreen() throws Exception {
        // With type_create 3 the screen is expected to stay open and make nothing: vid_Path stays
        // null and flagEnabled false.
        writeTheme("t3", "type_create 3\n");
        // A null intent means the theme comes from the ZIP_Name and ZIP_PATH that writeTheme set.
        COM_TOD_CreateActivity kept = startCreate(null).get();
        assertFalse(kept.isFinishing());
        assertNull(kept.vid_Path);
        assertFalse(COM_TOD_Constants.flagEnabled);

        // Type 9 is not known to the screen, which must show the update toast and finish.
        writeTheme("t9", "type_create 9\n");
        COM_TOD_CreateActivity closed = startCreate(null).get();
        assertEquals("Please update new version app.", ShadowToast.getTextOfLatestToast());
        assertTrue(closed.isFinishing());
    }

    @Test
    public void backOpensTheHomeScreen() throws Exception {
        writeTheme("t3", "type_create 3\n");
        COM_TOD_CreateActivity create = startCreate(null).get();
        // Back must start the home screen and also finish this one.
        create.findViewById(R.id.backy).performClick();
        assertEquals(COM_TOD_MainActivity.class.getName(), nextStarted(create).getComponent().getClassName());
        assertTrue(create.isFinishing());
    }

    @Test
    public void aThemeThatUnpacksInMoreThanASecondStillOpens() throws Exception {
        COM_TOD_Constants.apply_effect_face = face("face.png", "red").getPath();
        Intent tap = tapTheme(1);
        // A one-byte video already under the expected name makes the screen play it instead of
        // making one, so only the unpack's lateness is tested.
        Files.write(madeVideo("face_t2_photo.mp4").toPath(), new byte[]{1});
        TestScheduler io = new TestScheduler();
        // With RxJava's io scheduler swapped for a TestScheduler, the unpack waits for
        // triggerActions, so the screen's 1 s wait passes before the theme exists.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            COM_TOD_CreateActivity create = Robolectric.buildActivity(COM_TOD_CreateActivity.class, tap).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The archive is unpacked only now, after the first second.
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The dialog is hidden, so the screen still went on after the late unpack.
            assertEquals(View.GONE, create.myDialog.getVisibility());
        } finally {
            // Reset in finally, so the test scheduler doesn't carry over into later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aVideoThemeUsesTheEditedFace() throws Exception {
        // image_path and main_face are red and the edited face blue, so a blue pixel at 78,120 at
        // 0.22 s shows the edited face was drawn.
        COM_TOD_Constants.image_path = COM_TOD_Constants.main_face = face("face.png", "red").getPath();
        COM_TOD_Constants.apply_effect_face = face("edited.png", "blue").getPath();
        COM_TOD_CreateActivity create = openTheme(0).get();
        idleUntil(() -> create.myDialog.getVisibility() == View.GONE);
        assertTrue(near(Color.BLUE, pixel(create.vid_Path, 0.22, 78, 120)));
    }

    @Test
    public void rowsWithAndWithoutATurnMakeTheVideo() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int frame = 0; frame < 15; frame++) {
            // Frames 0 to 7 turn the face 45 degrees and carry one more field; 8 to 14 don't turn.
            rows.append(frame).append(frame < 8 ? " 160 120 25 45 0\n" : " 160 120 25\n");
        }
        // The theme video is 1 s of white 320 x 240 at 15 fps, so 0.2 s is frame 3 (turned) and
        // 0.8 s is frame 12 (not turned).
        String theme = writeTheme("trot", rows + "320x240 25 0 0 0 0 15\n");
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=white:s=320x240:d=1:r=15", "-pix_fmt", "yuv420p", theme + "/theme.mp4");
        COM_TOD_Constants.image_path = COM_TOD_Constants.apply_effect_face = face("face.png", "red").getPath();
        COM_TOD_MainActivity.create_folder(app, "output_temp");
        COM_TOD_CreateActivity create = startCreate(null).get();
        idleUntil(() -> create.myDialog.getVisibility() == View.GONE);
        // The face is 160 px wide at 160,120; turned, its corner at 85,45 is gone.
        assertTrue(near(Color.RED, pixel(create.vid_Path, 0.2, 160, 120)));
        assertFalse(near(Color.RED, pixel(create.vid_Path, 0.2, 85, 45)));
        // At frame 12 the face is not turned, so the same corner is red.
        assertTrue(near(Color.RED, pixel(create.vid_Path, 0.8, 85, 45)));
    }

    @Test
    public void aFailedMakeHidesTheDialogAndSaysSo() throws Exception {
        String theme = writeTheme("tbad", "0 160 120 15\n320x240 15 0 0 0 0 15\n");
        // Three bytes are not a video, so the make has to fail.
        Files.write(new File(theme, "theme.mp4").toPath(), new byte[]{1, 2, 3});
        COM_TOD_Constants.image_path = face("face.png", "red").getPath();
        COM_TOD_MainActivity.create_folder(app, "output_temp");
        COM_TOD_CreateActivity create = startCreate(null).get();
        // flagEnabled is true right after start, while the make runs, and must drop back to false
        // when it fails.
        assertTrue(COM_TOD_Constants.flagEnabled);
        idleUntil(() -> !COM_TOD_Constants.flagEnabled);
        assertEquals(View.GONE, create.myDialog.getVisibility());
        assertEquals("Can not make video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileMakingDeletesThePartialVideo() throws Exception {
        COM_TOD_Constants.image_path = face("face.png", "red").getPath();
        ActivityController<COM_TOD_CreateActivity> controller = openTheme(0);
        // vid_Path is known before the file is written.
        File partial = new File(controller.get().vid_Path);
        assertTrue(COM_TOD_Constants.flagEnabled);
        // The looper is not idled here, so the make's end can't reach the screen first.
        for (int i = 0; i < 1000 && !partial.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(partial.exists());
        // Destroying the screen mid-make must clear flagEnabled.
        controller.pause().stop().destroy();
        assertFalse(COM_TOD_Constants.flagEnabled);
        // Waits until the test process has no child process left, so the file is checked only
        // after any make process has ended.
        while (ProcessHandle.current().descendants().count() > 0) {
            Thread.sleep(20);
        }
        assertFalse(partial.exists());
    }

    @Test
    public void aSecondVisitToAPhotoThemePlaysTheVideoMadeBefore() throws Exception {
        COM_TOD_Constants.apply_effect_face = face("face.png", "red").getPath();
        COM_TOD_MainActivity.create_folder(app, "output_temp");
        // A one-byte file under the name the photo theme makes; the test expects it played as it
        // is, still one byte, with no temp data folder made.
        File before = madeVideo("face_t2_photo.mp4");
        Files.write(before.toPath(), new byte[]{1});
        COM_TOD_CreateActivity create = openTheme(1).get();
        assertEquals(before.getPath(), shadowOf(create.videoView).getVideoPath());
        assertEquals(View.GONE, create.myDialog.getVisibility());
        assertFalse(COM_TOD_Constants.flagEnabled);
        assertEquals(1, before.length());
        assertFalse(new File(COM_TOD_PathClass.getTempDataDir()).exists());
    }

    @Test
    public void anEditedFaceIsUsedWhenItExistsElseTheMainFaceAndEachRemakes() throws Exception {
        // Main and applied face are the same red picture, and main_t2_photo.mp4 exists, so the
        // first visit plays that file.
        COM_TOD_Constants.main_face = COM_TOD_Constants.apply_effect_face = face("main.png", "red").getPath();
        COM_TOD_MainActivity.create_folder(app, "output_temp");
        File mainVideo = madeVideo("main_t2_photo.mp4");
        Files.write(mainVideo.toPath(), new byte[]{1});
        COM_TOD_CreateActivity create = openTheme(1).get();

        String edited = face("edited.png", "blue").getPath();
        // Request 291 with a face_edit path must make that face the applied one and build
        // edited_t2_photo.mp4 in blue.
        shadowOf(create).callOnActivityResult(291, Activity.RESULT_OK, new Intent().putExtra("face_edit", edited));
        assertEquals(edited, COM_TOD_Constants.apply_effect_face);
        idleUntil(() -> !COM_TOD_Constants.flagEnabled && madeVideo("edited_t2_photo.mp4").length() > 0);
        assertTrue(near(Color.BLUE, pixel(madeVideo("edited_t2_photo.mp4").getPath(), 1, 160, 120)));

        mainVideo.delete();
        // With mainVideo deleted and a face_edit path that doesn't exist, the screen must fall
        // back to main_face and remake mainVideo in red.
        shadowOf(create).callOnActivityResult(291, Activity.RESULT_OK, new Intent().putExtra("face_edit", edited + ".gone"));
        assertEquals(COM_TOD_Constants.main_face, COM_TOD_Constants.apply_effect_face);
        idleUntil(() -> !COM_TOD_Constants.flagEnabled && create.myDialog.getVisibility() == View.GONE && mainVideo.length() > 0);
        assertTrue(near(Color.RED, pixel(mainVideo.getPath(), 1, 160, 120)));
    }

    @Test
    public void twoFaceResultMakesTheTwoFaceVideo() throws Exception {
        String theme = writeTheme("t18", "type_create 3\nsize_video 320x240\nframe_video 24\n");
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=white:s=320x240:d=1:r=24", "-pix_fmt", "yuv420p", theme + "/theme.mp4");
        // face1.txt and face2.txt put face one at 80,120 and face two at 240,120 in each of the 24
        // frames, with 15 as the last field.
        StringBuilder face1 = new StringBuilder(), face2 = new StringBuilder();
        for (int frame = 0; frame < 24; frame++) {
            face1.append(frame).append(" 80 120 15\n");
            face2.append(frame).append(" 240 120 15\n");
        }
        Files.write(new File(theme, "face1.txt").toPath(), face1.toString().getBytes());
        Files.write(new File(theme, "face2.txt").toPath(), face2.toString().getBytes());
        COM_TOD_Constants.facenum1 = face("one.png", "red").getPath();
        COM_TOD_Constants.facenum2 = face("two.png", "blue").getPath();
        COM_TOD_MainActivity.create_folder(app, "output_temp");
        COM_TOD_CreateActivity create = startCreate(null).get();

        // Request 18 with RESULT_OK and no data must start the two-face make from facenum1 and
        // facenum2.
        shadowOf(create).callOnActivityResult(18, Activity.RESULT_OK, null);
        idleUntil(() -> create.myDialog.getVisibility() == View.GONE);
        // The name joins both face names and the theme name: one__two_t18.mp4.
        assertEquals(madeVideo("one__two_t18.mp4").getPath(), create.vid_Path);
        assertTrue(near(Color.RED, pixel(create.vid_Path, 0.5, 80, 120)));
        assertTrue(near(Color.BLUE, pixel(create.vid_Path, 0.5, 240, 120)));
        // Between the two faces the white theme video shows through.
        assertTrue(near(Color.WHITE, pixel(create.vid_Path, 0.5, 160, 120)));
    }
}
