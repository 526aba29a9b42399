package com.lorrevel.faceinvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Utils;

import java.io.File;

public class COM_TOD_PreviewActivity extends Activity {


    /**
     * Set in onResume from the shared constant and used by share and delete, so both act on the
     * video currently shown.
     */
    String videoPath;

    LinearLayout myDialog;
    VideoView bg_video;
    ImageView share,delete;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_lorrevel_activity_create);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bg_video = findViewById(R.id.videoview1);
        share = findViewById(R.id.share1);
        delete = findViewById(R.id.delete1);

        myDialog = findViewById(R.id.myDialog);
        myDialog.setVisibility(View.GONE);

        findViewById(R.id.backy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + new File(videoPath).getAbsolutePath()));
                startActivity(Intent.createChooser(share, "Share bg_video"));
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPause();

                final Dialog dialog = new Dialog(COM_TOD_PreviewActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.com_lorrevel_dialog_delete);

                ImageView btnOk = dialog.findViewById(R.id.yes);
                ImageView btnNo = dialog.findViewById(R.id.no);

                RelativeLayout bgLayout = dialog.findViewById(R.id.boox);
                // The delete dialog's panel and buttons are sized through COM_TOD_Utils, using the
                // same values as the exit dialog except for the panel height.
                COM_TOD_Utils.SetUIRelative(COM_TOD_PreviewActivity.this, bgLayout,882,662);
                COM_TOD_Utils. SetUIRelative(COM_TOD_PreviewActivity.this, btnOk,212,78);
                COM_TOD_Utils.SetUIRelative(COM_TOD_PreviewActivity.this, btnNo,212,78);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(videoPath);
                        // The toast appears only if the delete actually removed the file; either
                        // way the screen goes back to the creation list.
                        if (file.delete()) {
                            Toast.makeText(COM_TOD_PreviewActivity.this, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        // onBackPressed stops playback, finishes this screen and opens the
                        // creation list, so the deleted video is never shown again.
                        onBackPressed();
                        dialog.dismiss();
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the path on every resume means the screen plays whatever PREVIEW_PATH holds when
        // it comes to the front, not only when it was created.
        videoPath = COM_TOD_Constants.PREVIEW_PATH;
        bg_video.setVisibility(View.VISIBLE);
        bg_video.setVideoPath(new File(videoPath).getPath());
        // Playback starts only once the player is prepared; looping is set on that player so the
        // video repeats until stopPlayback.
        bg_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mMediaPlayer) {
                bg_video.start();
                mMediaPlayer.setLooping(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Stopping first releases the player before the screen is finished.
        bg_video.stopPlayback();
        super.onBackPressed();
        // super.onBackPressed finishes this screen, and a new creation screen is then started on
        // top.
        startActivity(new Intent(this, COM_TOD_CreationActivity.class));
    }

}
