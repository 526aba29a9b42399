package com.lorrevel.faceinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class PreviewActivityTest extends AppTestBase {

    @Test
    public void playsLoopedSharesKeepsTheVideoOnNoAndBackOpensTheList() throws Exception {
        File video = new File(COM_TOD_MainActivity.create_folder(app, "output_temp"), "v.mp4");
        video.createNewFile();
        // PREVIEW_PATH is static shared state that the preview reads when it is set up, so it must
        // be set before the activity is built.
        COM_TOD_Constants.PREVIEW_PATH = video.getPath();
        COM_TOD_PreviewActivity preview = Robolectric.setupActivity(COM_TOD_PreviewActivity.class);
        VideoView player = preview.findViewById(R.id.videoview1);
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        MediaPlayer media = new MediaPlayer();
        // The prepared callback is fired by hand with a fresh MediaPlayer, and the listener is
        // expected to turn looping on.
        shadowOf(player).getOnPreparedListener().onPrepared(media);
        assertTrue(media.isLooping());

        preview.findViewById(R.id.share1).performClick();
        Intent share = nextStarted(preview).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals(Uri.parse("file://" + video.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.delete1).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.no).performClick();
        assertFalse(ask.isShowing());
        assertTrue(video.exists());
        assertFalse(preview.isFinishing());

        preview.findViewById(R.id.backy).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(COM_TOD_CreationActivity.class.getName(), nextStarted(preview).getComponent().getClassName());
    }
}
