/*
 * Robolectric tests of the picture-choosing screen, using real image files that ffmpeg writes into
 * this test's external storage. One test goes through the home screen's start button and checks
 * that the add picture exists and is shown first, and that an earlier face is decoded and passed
 * on. The other test drives the picker's results: a cancel, a file that is not a picture, then a
 * real picture.
 */
package com.lorrevel.faceinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * NATIVE graphics mode makes BitmapFactory decode the files for real, so their widths can be
 * checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseActivityTest extends AppTestBase {

    File myPic() {
        return new File(Environment.getExternalStorageDirectory(), "MyPic");
    }

    @Test
    public void startShowsTheAddPictureFirstAndAnEarlierFaceOpensTheFaceScreen() throws Exception {
        picture(new File(myPic(), "0_face.png"), "red", 64, 48);
        COM_TOD_MainActivity home = Robolectric.setupActivity(COM_TOD_MainActivity.class);
        home.findViewById(R.id.btn_start).performClick();
        // The start button leaves a_0.png in MyPic even though the test didn't write one.
        assertTrue(new File(myPic(), "a_0.png").exists());

        COM_TOD_ChooseActivity choose = Robolectric.buildActivity(COM_TOD_ChooseActivity.class, nextStarted(home)).setup().get();
        GridView grid = choose.findViewById(R.id.grid1);
        // Two entries: a_0.png and the red 0_face.png.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("a_0.png", ((File) grid.getAdapter().getItem(0)).getName());

        // Position 1 is 0_face.png because a_0.png was moved to 0, and its 64 px width shows this
        // file was the one decoded.
        grid.performItemClick(null, 1, 1);
        assertEquals(64, COM_TOD_Constants.selected_Bitmap.getWidth());
        assertEquals(COM_TOD_FaceActivity.class.getName(), nextStarted(choose).getComponent().getClassName());
    }

    @Test
    public void addPictureOpensThePickerAndOnlyADecodedPickGoesOn() throws Exception {
        // The add picture is written directly, without the home screen.
        picture(new File(myPic(), "a_0.png"), "gray", 32, 32);
        COM_TOD_ChooseActivity choose = Robolectric.setupActivity(COM_TOD_ChooseActivity.class);
        GridView grid = choose.findViewById(R.id.grid1);
        grid.performItemClick(null, 0, 0);
        Intent pick = nextStarted(choose);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // receiveResult delivers to onActivityResult; a cancel with no data must start nothing.
        shadowOf(choose).receiveResult(pick, Activity.RESULT_CANCELED, null);
        File text = new File(myPic(), "note.txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // Neither the cancel nor the text file started a screen, since the text decodes to no
        // bitmap.
        assertNull(nextStarted(choose));

        File photo = new File(picture(new File(Environment.getExternalStorageDirectory(), "photo.png"), "blue", 120, 80));
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // 120 is photo.png's width, so the picked file is the one that was decoded.
        assertEquals(120, COM_TOD_Constants.selected_Bitmap.getWidth());
        assertEquals(COM_TOD_FaceActivity.class.getName(), nextStarted(choose).getComponent().getClassName());
    }
}
