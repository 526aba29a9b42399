/*
 * Checks the list of made videos from start to finish. Three files are made in the output_temp
 * folder, the home screen's creation button opens the list, and tapping a row sets the preview
 * path. Deleting from the preview removes the file and opens the list again, and after the list is
 * paused and resumed it counts one video fewer.
 */
package com.lorrevel.faceinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.GridView;
import android.widget.TextView;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class CreationActivityTest extends AppTestBase {

    @Test
    public void listsTheMadeVideosAndForgetsOneDeletedInThePreview() throws Exception {
        File made = COM_TOD_MainActivity.create_folder(app, "output_temp");
        new File(made, "a.mp4").createNewFile();
        new File(made, "b.mp4").createNewFile();
        // cmd.txt is not counted, so the grid lists only the two .mp4 files, with b.mp4 at
        // position 1.
        new File(made, "cmd.txt").createNewFile();
        COM_TOD_MainActivity home = Robolectric.setupActivity(COM_TOD_MainActivity.class);
        home.findViewById(R.id.btn_creation).performClick();
        ActivityController<COM_TOD_CreationActivity> list = Robolectric.buildActivity(COM_TOD_CreationActivity.class, nextStarted(home)).setup();
        GridView grid = list.get().findViewById(R.id.grid1);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("b.mp4", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());

        // Position 1 is b.mp4, so PREVIEW_PATH must then hold that file's full path.
        grid.performItemClick(null, 1, 1);
        assertEquals(new File(made, "b.mp4").getPath(), COM_TOD_Constants.PREVIEW_PATH);
        COM_TOD_PreviewActivity preview = Robolectric.buildActivity(COM_TOD_PreviewActivity.class, nextStarted(list.get())).setup().get();
        preview.findViewById(R.id.delete1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(new File(made, "b.mp4").exists());
        assertEquals(COM_TOD_CreationActivity.class.getName(), nextStarted(preview).getComponent().getClassName());

        // The count is checked again only after a pause and resume, and at that point it holds the
        // one video left.
        list.pause().resume();
        assertEquals(1, grid.getAdapter().getCount());
    }
}
