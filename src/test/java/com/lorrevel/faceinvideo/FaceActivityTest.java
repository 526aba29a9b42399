/*
 * Tests the face screen and the multi-touch listener. A good face is saved as a 640 by 640 image
 * directly under MyPic, its path is put in three shared constants, and then the videos screen
 * opens. A folder that can't be written shows a toast and keeps the face screen. The last test
 * drives COM_TOD_MultiTouchListener with events built by event: one finger translates the view,
 * and two fingers scale and rotate it.
 */
package com.lorrevel.faceinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;
import com.lorrevel.faceinvideo.stonetouch.COM_TOD_MultiTouchListener;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceActivityTest extends AppTestBase {

    @Test
    public void doneSavesTheMaskedFaceAndOpensTheVideos() {
        COM_TOD_FaceActivity screen = makeFace(Color.RED);
        File face = new File(COM_TOD_Constants.image_path);
        // The face file sits directly in MyPic under external storage, not in a subfolder.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MyPic"), face.getParentFile());
        assertEquals(face.getPath(), COM_TOD_Constants.main_face);
        assertEquals(face.getPath(), COM_TOD_Constants.apply_effect_face);

        Bitmap saved = BitmapFactory.decodeFile(face.getPath());
        assertEquals(640, saved.getWidth());
        assertEquals(640, saved.getHeight());
        // The centre keeps the red fill while the corner at 20,20 has alpha 0, so the saved face
        // is masked outside its shape.
        assertEquals(Color.RED, saved.getPixel(320, 320));
        assertEquals(0, Color.alpha(saved.getPixel(20, 20)));
        assertEquals(COM_TOD_VideosActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aFaceThatCannotBeWrittenKeepsTheFaceScreen() throws Exception {
        // MyPic is a file here, so the face can't be written under it.
        Environment.getExternalStorageDirectory().mkdirs();
        new File(Environment.getExternalStorageDirectory(), "MyPic").createNewFile();
        COM_TOD_FaceActivity screen = tapDone(Color.RED);
        // Saving runs while the progress dialog shows, so the checks wait until it closes.
        idleUntil(() -> !screen.progress.isShowing());
        assertNull(nextStarted(screen));
        assertEquals("Can't save this face", ShadowToast.getTextOfLatestToast());
        // A failed save leaves image_path null, so no stale face path is handed on.
        assertNull(COM_TOD_Constants.image_path);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.face_border).getVisibility());
    }

    @Test
    public void oneFingerMovesThePictureAndTwoScaleAndTurnIt() {
        View picture = new View(app);
        COM_TOD_MultiTouchListener listener = new COM_TOD_MultiTouchListener();
        listener.onTouch(picture, event(MotionEvent.ACTION_DOWN, 100, 100));
        // Down at 100,100 and then a move to 130,90 gives a delta of +30,-10, which becomes the
        // view's translation.
        listener.onTouch(picture, event(MotionEvent.ACTION_MOVE, 130, 90));
        assertEquals(30, picture.getTranslationX(), 0.01);
        assertEquals(-10, picture.getTranslationY(), 0.01);

        View other = new View(app);
        listener.onTouch(other, event(MotionEvent.ACTION_DOWN, 0, 0));
        // The second pointer goes down at 100,0, so the first span runs from pointer 0 at the
        // origin along the x axis, 100 px long.
        listener.onTouch(other, event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        // Pointer 1 moves to 0,200. The span doubles from 100 to 200, giving scale 2, and turns
        // from the x axis to the y axis, giving 90 degrees. Pointer 0 stays at 0,0, so the
        // translation stays 0.
        listener.onTouch(other, event(MotionEvent.ACTION_MOVE, 0, 0, 0, 200));
        assertEquals(2, other.getScaleX(), 0.01);
        assertEquals(90, other.getRotation(), 0.01);
        assertEquals(0, other.getTranslationX(), 0.01);

        // A drag after the pinch moves the picture from its first move.
        listener.onTouch(other, event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 0, 200));
        listener.onTouch(other, event(MotionEvent.ACTION_UP, 0, 0));
        listener.onTouch(other, event(MotionEvent.ACTION_DOWN, 100, 100));
        listener.onTouch(other, event(MotionEvent.ACTION_MOVE, 110, 100));
        listener.onTouch(other, event(MotionEvent.ACTION_MOVE, 600, 100));
        // Translation is 600 minus the down x of 100, so 500 rather than the 490 between the two
        // moves.
        assertEquals(500, other.getTranslationX(), 0.01);
    }

    /**
     * Builds a MotionEvent with one pointer per x,y pair, with ids 0, 1 and so on in order. For
     * example, event(ACTION_MOVE, 0, 0, 0, 200) gives pointer 0 at the origin and pointer 1 at
     * 0,200. An odd last value is dropped by the integer division.
     */
    static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the x and y precision are both 1.
        return MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
