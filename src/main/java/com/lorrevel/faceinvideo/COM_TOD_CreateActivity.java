/*
 * Builds a face-in-video clip. It unpacks a theme archive with 7-Zip into a folder on external
 * storage and polls on the main thread until that call returns, then reads the theme's infor.txt
 * to size a VideoView and choose how to build the clip. Frame rows in the theme data become an
 * FFmpeg filter graph that pastes the chosen face image over the theme video; a still-image theme
 * instead becomes a merged picture turned into video, overlaid with a PNG animation and optional
 * music. The generation paths end in Command_Loader, which runs the queued FFmpeg commands one at
 * a time, then loops the result and arms the share and delete buttons. The steps share state
 * through instance fields such as vid_Path, unzipfold_path and the progress views, and through
 * static COM_TOD_Constants fields such as apply_effect_face, facenum1, facenum2 and flagEnabled;
 * videoContainer must exist before VideoCreator runs.
 */
package com.lorrevel.faceinvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.hzy.libp7zip.P7ZipApi;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_PathClass;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_ReadInfo;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Utils;
import com.lorrevel.faceinvideo.deanzipcommand.COM_TOD_Command;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class COM_TOD_CreateActivity extends Activity {
    /**
     * Share and delete get click listeners only in Command_Loader, after the last queued command
     * succeeds.
     */
    ImageView share, delete;
    /**
     * videoContainer is created by the delayed runnable in onCreate; videoFrame and progressFrame
     * are made in VideoCreator at scWidth by vid_Height and stacked in videoContainer, so the
     * progress text sits over the player.
     */
    FrameLayout main_frmLay, videoContainer, videoFrame, progressFrame, overlayFrame, contentFrame;
    LinearLayout myLinear;
    /**
     * Path of the clip being made or shown. Each generation path assigns it before queuing
     * commands; onDestroy deletes it while flagEnabled is true, and the player's error listener
     * deletes it when a reused file fails to play.
     */
    public String vid_Path;
    VideoView videoView;
    TextView progressText;
    File our_path;
    LinearLayout popbox, myDialog;
    ImageView gifview;
    /**
     * Set true by each successful FFmpeg callback and false by a failed one; Command_Loader reads
     * it after the last command.
     */
    boolean commandSucceeded = false;
    /** Set once the archive extraction has returned on the main thread. */
    boolean extracted = false;
    /**
     * Player height in pixels, computed in VideoCreator from the theme's ratio; onActivityResult
     * also sizes the progress text from it, so it is 0 until VideoCreator has run.
     */
    int vid_Height = 0;
    /**
     * Screen size normalized to portrait in onCreate, so the smaller side is stored as scWidth;
     * being public static, they can be read without an instance.
     */
    public static int scWidth;
    public static int scHeight;
    /**
     * Theme folder key passed to COM_TOD_PathClass.getTempFoldFile; set from ZIP_Name in onCreate
     * and VideoCreator, and from the launching intent's linksource extra for request code 3.
     */
    public String unzipfold_path;


    /**
     * Screen size is read before the archive step because the delayed runnable adds views into
     * main_frmLay and lays them out with scWidth.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.com_lorrevel_activity_create);
        scWidth = getResources().getDisplayMetrics().widthPixels;
        scHeight = getResources().getDisplayMetrics().heightPixels;
        // A landscape reading such as 1920 by 1080 is swapped to scWidth 1080 and scHeight 1920,
        // so the player is laid out on the short side.
        if (scWidth > scHeight) {
            int t = scHeight;
            scHeight = scWidth;
            scWidth = t;
        }
        main_frmLay = findViewById(R.id.main_content);
        share = findViewById(R.id.share1);
        delete = findViewById(R.id.delete1);
        popbox = findViewById(R.id.popbox);
        myDialog = findViewById(R.id.myDialog);
        gifview = findViewById(R.id.gifview);
        Glide.with(this).load(R.drawable.gif).into(gifview);
        COM_TOD_Utils.SetUILinear(this, popbox, 894, 748);
        COM_TOD_Utils.SetUILinearVivo(this, gifview, 160);
        findViewById(R.id.backy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The loading dialog stays visible until a clip is ready or reused; Command_Loader and the
        // TYPE_VIDEO_SIZE cache branch hide it.
        myDialog.setVisibility(View.VISIBLE);
        // Extraction target; mkdirs leaves an existing folder as it is.
        our_path = new File(Environment.getExternalStorageDirectory() + "/Android/.tempfold");
        our_path.mkdirs();
        String path = COM_TOD_Constants.ZIP_PATH;
        String target = our_path.getPath();
        // The 7-Zip command string is built from the archive path in COM_TOD_Constants and this
        // target folder, then run off the main thread by runCommand.
        String cmdZip = COM_TOD_Command.getExtractCmd(path, target);
        runCommand(cmdZip);

        // runCommand starts the archive extraction on an io thread. This runnable reads files
        // under the theme path 1000 ms later, or, while the extraction has not returned, a second
        // after each look. VideoCreator runs only if infor.txt exists then; otherwise the screen
        // keeps the dialog and no player is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!extracted) {
                    new Handler().postDelayed(this, 1000);
                    return;
                }

                // The key repeats ZIP_Name as Name/Name; VideoCreator and the other builders
                // derive the theme folder from this field.
                unzipfold_path = COM_TOD_Constants.ZIP_Name + "/" + COM_TOD_Constants.ZIP_Name;
                String pathTheme = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "style" + COM_TOD_Constants.displayMode);



                // myLinear spans the screen width with wrap-content height and holds
                // videoContainer, so the player's height follows the frames VideoCreator adds
                // later.
                myLinear = new LinearLayout(COM_TOD_CreateActivity.this);
                myLinear.setLayoutParams(new FrameLayout.LayoutParams(scWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                main_frmLay.addView(myLinear);
                myLinear.setOrientation(LinearLayout.VERTICAL);
                FrameLayout.LayoutParams lyparm = new FrameLayout.LayoutParams(scWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                videoContainer = new FrameLayout(COM_TOD_CreateActivity.this);
                contentFrame = new FrameLayout(COM_TOD_CreateActivity.this);


                videoContainer.setLayoutParams(lyparm);
                myLinear.addView(videoContainer);
                String infoThemePath = pathTheme + "/infor.txt";
                if (COM_TOD_Utils.fileExists(infoThemePath)) {
                    VideoCreator();
                }
            }
        }, 1000);
    }

    private void runCommand(String cmd) {
        // The 7-Zip call blocks, so it runs on an io thread. Its return marks the extraction as
        // done on the main thread; the return code itself is not checked.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                int result = P7ZipApi.executeCommand(cmd);
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        extracted = true;
                    }
                });
    }


    /**
     * Reads the theme type and aspect ratio, builds the player frames inside videoContainer and
     * dispatches on the type: TYPE_IMAGE_INFO goes to SingleFaceVideo, TYPE_VIDEO_SIZE reuses or
     * builds a still-image clip on Mythred, and an unknown type closes the screen. It appends new
     * frames on each call, and onActivityResult calls it again after a face is picked.
     */
    private void VideoCreator() {

        unzipfold_path = COM_TOD_Constants.ZIP_Name + "/" + COM_TOD_Constants.ZIP_Name;
        String pathTheme = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "style" + COM_TOD_Constants.displayMode);

        String typeVid = COM_TOD_ReadInfo.getTypeCreate(pathTheme + "/infor.txt");


        float ratio = COM_TOD_ReadInfo.getVideoRatio(typeVid, pathTheme);

        // Height is the width over the ratio: scWidth 1080 with ratio 1.5 gives 720. A ratio below
        // 1 would make the player taller than wide (0.5 gives 2160), so it is clamped to a square
        // of scWidth.
        vid_Height = (int) (scWidth / ratio);
        if (ratio < 1) {
            vid_Height = scWidth;
        }
        videoFrame = COM_TOD_Utils.createFrameLayout(COM_TOD_CreateActivity.this, 0, scWidth, vid_Height);
        progressFrame = COM_TOD_Utils.createFrameLayout(COM_TOD_CreateActivity.this, 0, scWidth, vid_Height);


        videoContainer.addView(videoFrame);
        videoView = COM_TOD_Utils.createVideoView(COM_TOD_CreateActivity.this);
        videoFrame.addView(videoView);
        // Tapping the player hides overlayFrame and stops its animation; the null check skips this
        // while overlayFrame has not been assigned.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                if (overlayFrame != null) {
                    overlayFrame.setVisibility(View.INVISIBLE);
                    overlayFrame.clearAnimation();
                }

            }
        });
        if (typeVid.equals(COM_TOD_Constants.TYPE_OTHER)) {

        } else if (typeVid.equals(COM_TOD_Constants.TYPE_IMAGE_INFO)) {
            SingleFaceVideo();
        } else if (typeVid.equals(COM_TOD_Constants.TYPE_VIDEO_SIZE)) {
            try {
                // progressFrame is added after videoFrame, so it is drawn on top of the player.
                videoContainer.addView(progressFrame);


                progressText = new TextView(COM_TOD_CreateActivity.this);
                // The text box is 80% of the width and 70% of the player height: a 1080 by 720
                // player gives 864 by 504.
                FrameLayout.LayoutParams progressTextParams = new FrameLayout.LayoutParams((int) (scWidth * 0.8), (int) (vid_Height * 0.7));
                progressTextParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                progressText.setLayoutParams(progressTextParams);
                progressFrame.addView(progressText);
                progressText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                progressText.setTextColor(Color.WHITE);
                progressText.setText("MAKING..");
                progressFrame.setVisibility(View.VISIBLE);

                String keyTheme = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "style" + COM_TOD_Constants.displayMode);
                String nameTheme = new File(keyTheme).getName();
                final String s_path = COM_TOD_Constants.apply_effect_face;
                final String nameface = new File(s_path).getName();
                // The output name joins the face file name, with .png turned into _, and the theme
                // folder name: face me.png with theme folder t1 gives me_t1.mp4. The same face and
                // theme therefore map to the same file, which the next check reuses.
                vid_Path = COM_TOD_PathClass.getOutputTempDir() + "/" + nameface.replace(".png", "_") + nameTheme + ".mp4";
                // A clip already made for this pair is played straight away and nothing is
                // regenerated; flagEnabled is not set here, so onDestroy keeps the file.
                if (COM_TOD_Utils.fileExists(vid_Path)) {

                    progressFrame.setVisibility(View.INVISIBLE);
                    myDialog.setVisibility(View.GONE);
                    videoView.setVideoPath(vid_Path);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public final void onPrepared(MediaPlayer mp) {
                            videoView.start();
                            mp.setLooping(true);

                        }
                    });
                    // A reused file that fails to play is deleted so the next visit builds it
                    // again; returning false leaves the error to VideoView's own handling.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        public final boolean onError(MediaPlayer mp, int what, int extra) {
                            COM_TOD_Utils.DeleteFile(new File(vid_Path));

                            return false;
                        }
                    });
                    return;
                }

                // Both values come from infor.txt; a non-numeric duration throws here and lands in
                // the catch below, which removes the style folder.
                int duraTime = Integer.parseInt(COM_TOD_ReadInfo.getVideoDuration(pathTheme + "/infor.txt"));
                String sizeVideo = COM_TOD_ReadInfo.getVideoSize(pathTheme + "/infor.txt");

                // Bitmap merging and file writes run on this worker thread, which also queues the
                // FFmpeg commands itself.
                Mythred myt = new Mythred(nameTheme, sizeVideo, duraTime);
                myt.start();
            } catch (Exception e) {
                // Any failure while preparing deletes the style folder, so its files are not
                // reused on a later visit.
                Toast.makeText(COM_TOD_CreateActivity.this, "Can't make video", Toast.LENGTH_SHORT).show();
                String theme_path = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "style" + COM_TOD_Constants.displayMode);
                COM_TOD_Utils.DeleteFile(new File(theme_path));
            }
        } else {
            // Types other than the three known constants end the screen after the message.
            Toast.makeText(this, "Please update new version app.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * This writes index + JPG_EXT inside xPath as a JPEG at quality 100. It returns the
     * file path, or an empty string if writing fails.
     */
    public static String savePhoto(Bitmap bmp, int index, String xPath) {
        COM_TOD_PathClass.createAllFolders();
        File imageFileFolder = new File(xPath);
        File mainImagePath = new File(imageFileFolder, index + COM_TOD_Constants.JPG_EXT);

        try {
            FileOutputStream out = new FileOutputStream(mainImagePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return mainImagePath.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the single-face clip from infor.txt in the theme's root folder. Its last line is a
     * summary row: field 0 is the size string for the canvas and video scale, field 1 the default
     * face size in percent and field 6 the frame rate. Each earlier line is one frame: frame
     * number, centre x, centre y, then optional size percent and rotation. Rows with rotation go
     * to SingleFaceTask; the rest build the filter graph here and queue one FFmpeg command.
     */
    private void SingleFaceVideo() {
        ArrayList<String[]> commandList = new ArrayList<>();
        try {
            String pathTheme = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "");
            Log.e("XXX", "Main path--" + pathTheme);
            String dataTheme = COM_TOD_Utils.readTextFile(pathTheme + "/infor.txt");
            // An unreadable infor.txt makes the theme unusable, so its folder is deleted and the
            // screen closes.
            if (dataTheme == null) {
                COM_TOD_Utils.DeleteFile(new File(pathTheme));
                Toast.makeText(this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String[] otherInfo = dataTheme.split("\n");
            String vidLink = pathTheme + "/theme.mp4";
            String themeName = new File(pathTheme).getName();
            // A null or missing face file falls back to image_path before masking.
            if (COM_TOD_Constants.apply_effect_face == null
                    || !COM_TOD_Utils.fileExists(COM_TOD_Constants.apply_effect_face)) {
                COM_TOD_Constants.apply_effect_face = COM_TOD_Constants.image_path;
            }
            String faceUsing = Face_Masker(COM_TOD_Constants.apply_effect_face, themeName);
            // Face_Masker returns either its input or a built path, so null here comes from a null
            // face; facenum1 is cleared and the face file, then main_face, is tried.
            if (faceUsing == null) {
                COM_TOD_Constants.facenum1 = "";
                if (COM_TOD_Utils.fileExists(COM_TOD_Constants.apply_effect_face)) {
                    faceUsing = COM_TOD_Constants.apply_effect_face;
                } else {
                    faceUsing = COM_TOD_Constants.main_face;
                    COM_TOD_Constants.apply_effect_face = COM_TOD_Constants.main_face;
                }
            }
            if (faceUsing == null) {
                Toast.makeText(this, "Can't use this face, Please choice again!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The millisecond prefix gives a new name on each run, such as vid_<millis>_t1.mp4, so
            // this path never reuses an earlier clip, unlike the TYPE_VIDEO_SIZE branch; the
            // delete below only clears a clash.
            String prefix = "vid_" + System.currentTimeMillis() + "_";
            vid_Path = COM_TOD_PathClass.getOutputTempDir() + "/" + prefix + themeName + ".mp4";
            if (COM_TOD_Utils.fileExists(vid_Path)) {
                new File(vid_Path).delete();
            }
            // Marks a clip as in progress; while it stays true onDestroy deletes vid_Path, and
            // Command_Loader clears it on the last success or on a failure.
            COM_TOD_Constants.flagEnabled = true;
            String frameRatio = "15";
            try {
                // Field 6 of the summary row overrides the default of 15; a shorter row throws,
                // and the default stays.
                frameRatio = otherInfo[otherInfo.length - 1].split(" ")[6];
            } catch (Exception e) {
            }
            String cmdInput = "-i " + vidLink + " -r " + frameRatio;
            // lines with rotation data are handled by the background task
            if (otherInfo[0].split(" ").length > 4) {
                COM_TOD_Utils.DeleteFile(new File(COM_TOD_PathClass.getFaceTempDir()));
                // SingleFaceTask reads its own copy of infor.txt from the style folder and adds
                // rotate filters; this method returns without queuing anything.
                new SingleFaceTask(vidLink).execute();
                return;
            }
            try {
                String comm = cmdInput + " -i " + faceUsing + " -filter_complex_script ";
                // widxTheme is the summary row's size string, used both for the blank canvas and
                // to scale the theme video, input 0.
                String widxTheme = otherInfo[otherInfo.length - 1].split(" ")[0];
                // Face sizes are percentages of 640 pixels, e.g. 25 gives 160. The default is
                // used for any row whose fourth field is missing or zero.
                float scalef = Float.parseFloat(otherInfo[otherInfo.length - 1].split(" ")[1]) * 640 / 100;
                String cmdReplace = "nullsrc=size=" + widxTheme + "[base];[0:v]scale=" + widxTheme + "[upper0];";
                ArrayList<Float> listScf = new ArrayList<>();
                // One scaled copy of the face, input 1, is made per frame row and labelled upper1,
                // upper2 and so on; listScf keeps each size so the second loop can centre it.
                for (int i = 0; i < otherInfo.length - 1; i++) {
                    String[] result0 = otherInfo[i].split(" ");
                    float scaleFace = scalef;
                    if (result0.length > 3 && Float.parseFloat(result0[3]) != 0) {
                        scaleFace = Float.parseFloat(result0[3]) * 640 / 100;
                    }
                    cmdReplace = cmdReplace + "[1:v]scale=" + scaleFace + ":" + scaleFace + "[upper" + (i + 1) + "];";
                    listScf.add(scaleFace);
                }
                // The theme video is laid on the canvas first, and shortest=1 ends the output with
                // that video.
                cmdReplace = cmdReplace + "[base][upper0]overlay=shortest=1:x=0:y=0";
                for (int i = 0; i < otherInfo.length - 1; i++) {
                    String resultEDF1 = otherInfo[i];
                    String startTimeEDF1 = resultEDF1.split(" ")[0];
                    // Times are frame number over frame rate: frame 30 at 15 fps starts at 2.0 s.
                    // The window ends at that same instant unless the next row is frame 31, which
                    // stretches it to about 2.067 s. A frame rate that is not an integer string
                    // throws into the catch below.
                    float startTime = Float.parseFloat(startTimeEDF1) / Integer.parseInt(frameRatio);

                    float endTime = Float.parseFloat(startTimeEDF1) / Integer.parseInt(frameRatio); //end time = start time + frame time duration
                    if (i + 1 < otherInfo.length - 1) {
                        String startTimeNextEDF = otherInfo[i + 1].split(" ")[0];
                        if (Integer.parseInt(startTimeNextEDF) == Integer.parseInt(startTimeEDF1) + 1) {
                            endTime = Float.parseFloat(startTimeNextEDF) / Integer.parseInt(frameRatio);
                        }
                    }

                    String[] positionF1 = resultEDF1.split(" ");
                    float positionF1x = Float.parseFloat(positionF1[1]);
                    float positionF1y = Float.parseFloat(positionF1[2]);

                    // Half the face size is subtracted so the row's x and y mark the face centre:
                    // x 320 with a 160-pixel face gives 240.
                    float scizef1 = listScf.get(i) / 2;
                    String positionF1xA = "" + (positionF1x - scizef1);
                    String positionF1yA = "" + (positionF1y - scizef1);

                    // Each overlay is chained onto the previous result through a tmp label, so row
                    // i is drawn over every earlier row.
                    cmdReplace = cmdReplace + "[tmp" + i + "];[tmp" + i + "][upper" + (i + 1)
                            + "]overlay=shortest=0:enable='between=(t," + startTime + "," + endTime + ")':x="
                            + positionF1xA + ":y=" + positionF1yA;
                }
                // The graph is written to cmd.txt and passed by -filter_complex_script, which
                // keeps it out of the space-split argument array below; since each space starts a
                // new argument, the paths in the command must hold no spaces.
                COM_TOD_Utils.writeTextFile(cmdReplace, COM_TOD_PathClass.getCmdExtDir(), "cmd.txt");
                commandList.add((comm + COM_TOD_PathClass.getCmdExtDir()
                        + "/cmd.txt -c:v libx264 -crf 1 -tune zerolatency -c:a copy -threads 8 -preset ultrafast "
                        + vid_Path).split(" "));
                // A single command is queued, so Command_Loader shows the clip as soon as it
                // succeeds.
                Command_Loader(0, commandList, vid_Path);
                return;
            } catch (Exception e) {
                Toast.makeText(this, "Download again this theme", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } catch (Exception e) {
        }
        // Reached when an exception outside the inner try, for example from Face_Masker, is
        // swallowed by the outer catch.
        Toast.makeText(this, "Can't download", Toast.LENGTH_SHORT).show();
    }

    /**
     * Worker thread for TYPE_VIDEO_SIZE themes: merges the face into the background picture, turns
     * it into a clip of duraTime seconds, overlays the theme animation and, when music.mp3 exists,
     * adds the music.
     */
    public class Mythred extends Thread {
        String Theme_Name;
        String vidSize;
        private int duraTime;

        public Mythred(String Theme_Name, String vidSize, int duraTime) {
            this.Theme_Name = Theme_Name;
            this.vidSize = vidSize;
            this.duraTime = duraTime;
        }

        public final void run() {
            COM_TOD_Constants.flagEnabled = true;
            try {
                // The face, optionally covered by the theme's sub.png; createFaceTypeAni returns
                // null when that merge fails.
                String getlink_theme = createFaceTypeAni(this.Theme_Name);

                String p = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "style" + COM_TOD_Constants.displayMode);

                String bg_source = p + "/bg_source.jpg";

                // Placement of the face on bg_source.jpg comes from infor.txt as centre x, centre
                // y, size in percent and rotation; any non-numeric value throws into the catch
                // below.
                float tx = Float.parseFloat(COM_TOD_ReadInfo.getPosSubX(p + "/infor.txt"));
                float ty = Float.parseFloat(COM_TOD_ReadInfo.getPosSubY(p + "/infor.txt"));
                float imgSize = Float.parseFloat(COM_TOD_ReadInfo.getSizeSub(p + "/infor.txt"));
                float r = Float.parseFloat(COM_TOD_ReadInfo.getRotateSub(p + "/infor.txt"));

                // Half the face width in pixels: size 50 gives 320 wide, so siz is 160, and a
                // centre of 300,400 puts the top-left corner at 140,240.
                float siz = (imgSize * 640 / 100) / 2;

                Bitmap itemBMOG = COM_TOD_Utils.loadBitmap(bg_source, 640);

                Bitmap itemBmp = COM_TOD_Utils.loadBitmap(getlink_theme, 640);

                itemBmp = COM_TOD_Utils.rotateBitmap(itemBmp, r);
                Bitmap face_mix = COM_TOD_Utils.mergeBitmaps(itemBMOG, itemBmp, (int) (tx - siz), (int) (ty - siz), imgSize);
                // The bg temp folder is cleared and rebuilt, then the mixed picture is saved under
                // the face file's name and read back from that path.
                COM_TOD_Utils.DeleteFile(new File(COM_TOD_PathClass.getBgTempDir()));
                COM_TOD_PathClass.createAllFolders();

                COM_TOD_Utils.saveBitmap(face_mix, COM_TOD_PathClass.getBgTempDir(), new File(COM_TOD_Constants.apply_effect_face).getName());
                String myimgpath = COM_TOD_PathClass.getBgTempDir() + "/" + new File(COM_TOD_Constants.apply_effect_face).getName();


                String vid_path = vid_Path;
                // Clearing the temp data folder removes outtemp files from earlier runs before new
                // ones are written.
                COM_TOD_Utils.DeleteFile(new File(COM_TOD_PathClass.getTempDataDir()));
                COM_TOD_PathClass.createAllFolders();


                String vid_temp1 = COM_TOD_PathClass.getTempDataFile("outtemp.mp4");

                String vid_temp2 = COM_TOD_PathClass.getTempDataFile("outtemp2.mp4");
                Bitmap item12Bmp = COM_TOD_Utils.loadBitmap(myimgpath, 640);
                // When the mixed image does not load, no command is queued and no message is
                // shown. flagEnabled stays true.
                if (item12Bmp != null) {
                    COM_TOD_Utils.DeleteFile(new File(COM_TOD_PathClass.getInputImageDir()));
                    // Two identical stills, indices 0 and 1, feed the image-sequence input; the
                    // folder is cleared first so no older frames join the sequence.
                    savePhoto(item12Bmp, 0, COM_TOD_PathClass.getInputImageDir());
                    savePhoto(item12Bmp, 1, COM_TOD_PathClass.getInputImageDir());
                    COM_TOD_Utils.recycleBitmap(item12Bmp);

                    // Each still is held for duraTime seconds by using a frame rate of
                    // 1/duraTime; 5 seconds gives 1/5. With -start_number 0, the first frame is
                    // the file savePhoto wrote with index 0.
                    String cfg = "-framerate 1/" + duraTime + " -start_number 0 -i " + COM_TOD_PathClass.getInputImagePattern() + " -c:v libx264 -tune zerolatency -c:a copy -threads 8 -preset ultrafast -vf scale=" + vidSize + " " + vid_temp1;
                    String[] command1 = cfg.split(" ");

                    ArrayList<String[]> commandList = new ArrayList<>();
                    commandList.add(command1);


                    String pth = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "style" + COM_TOD_Constants.displayMode);

                    // With music the chain has three steps: stills to outtemp.mp4, animation over
                    // it to outtemp2.mp4, then music onto vid_path. Without music the animation
                    // step writes vid_path directly, so there are two steps.
                    if (COM_TOD_Utils.fileExists(pth + "/music.mp3")) {

                        String themefullPath = pth + "/theme_ani";


                        // Only the first entry of the returned list is used; it is split on spaces
                        // like the other commands.
                        String cmdAddAnimGift = COM_TOD_CreateActivity.getCommandAddAnimationTheme(vid_temp1, themefullPath, duraTime, vidSize, vid_temp2).get(0);

                        String[] command2 = cmdAddAnimGift.split(" ");

                        String[] command3 = COM_TOD_Utils.getAddMusicCommand(vid_temp2, pth + "/music.mp3", vid_path, duraTime, duraTime);

                        commandList.add(command2);
                        commandList.add(command3);


                        Command_Loader(0, commandList, vid_path);


                    } else {

                        String themefullPath = pth + "/theme_ani";

                        String cmdAddAnimGift = COM_TOD_CreateActivity.getCommandAddAnimationTheme(vid_temp1, themefullPath, duraTime, vidSize, vid_path).get(0);

                        String[] command2 = cmdAddAnimGift.split(" ");

                        commandList.add(command2);

                        Command_Loader(0, commandList, vid_path);
                    }

                }
            } catch (Exception error) {
                // Toasts are shown from the main thread, so the failure message is posted there;
                // flagEnabled stays true.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Toast.makeText(COM_TOD_CreateActivity.this, "Can't create video", Toast.LENGTH_SHORT).show();

                    }
                });

            }
        }
    }

    /**
     * Covers the face with the theme's sub.png when that file exists: both are loaded at 640,
     * merged at 0,0 with size 100, and the result is saved in the face temp folder under the
     * face's file name. It returns that new path, null if merging throws, or the unchanged face
     * when there is no sub.png.
     */
    public final String createFaceTypeAni(String face_type) {
        String your_face = COM_TOD_Constants.apply_effect_face;

        String subPath = COM_TOD_PathClass.getHiddenTempDir(COM_TOD_Constants.displayMode) + "/" + face_type + "/sub.png";
        if (COM_TOD_Utils.fileExists(subPath)) {

            try {
                Bitmap item1Bmp = COM_TOD_Utils.loadBitmap(COM_TOD_Constants.apply_effect_face, 640);
                Bitmap item12Bmp = COM_TOD_Utils.loadBitmap(COM_TOD_PathClass.getHiddenTempDir(COM_TOD_Constants.displayMode) + "/" + face_type + "/sub.png", 640);
                Bitmap face_mix = COM_TOD_Utils.mergeBitmaps(item1Bmp, item12Bmp, 0, 0, 100);
                COM_TOD_Utils.DeleteFile(new File(COM_TOD_PathClass.getFaceTempDir()));
                COM_TOD_PathClass.createAllFolders();
                COM_TOD_Utils.saveBitmap(face_mix, COM_TOD_PathClass.getFaceTempDir(), new File(COM_TOD_Constants.apply_effect_face).getName());
                your_face = COM_TOD_PathClass.getFaceTempDir() + "/" + new File(COM_TOD_Constants.apply_effect_face).getName();

                return your_face;

            } catch (Exception e) {
            }
            return null;


        }
        return your_face;
    }

    /**
     * flagEnabled true means a clip was still being made, so its partial output is deleted. If
     * vid_Path is null, new File throws and the catch skips the delete.
     */
    @Override
    public void onDestroy() {
        try {
            if (COM_TOD_Constants.flagEnabled) {
                COM_TOD_Constants.flagEnabled = false;
                COM_TOD_Utils.DeleteFile(new File(vid_Path));
            }
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    /**
     * Masks the face only when the summary row of the root infor.txt has a nonzero field 3: fields
     * 4 and 5 give the x,y offset and field 3 the size for merging the theme's nested sub.png over
     * the face. It returns the saved mixed path, or the unchanged face when masking is off,
     * sub.png is missing or merging throws. An unreadable infor.txt makes split throw to the
     * caller.
     */
    public final String Face_Masker(String your_face, String nameTheme) {
        String theme_path = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "");

        String dataTheme = COM_TOD_Utils.readTextFile(theme_path + "/infor.txt");
        String[] infoLines = dataTheme.split("\n");
        String[] summaryFields = infoLines[infoLines.length - 1].split(" ");

        // parseInt on field 3 throws for a decimal such as 12.5, and that exception is not caught
        // here.
        if (summaryFields.length > 3 && Integer.parseInt(summaryFields[3]) != 0) {

            if (!COM_TOD_Utils.fileExists(COM_TOD_PathClass.getHiddenTempDir(COM_TOD_Constants.displayMode) + "/" + nameTheme + "/" + nameTheme + "/sub.png")) {
                return your_face;

            }


            try {
                int wx = Integer.parseInt(summaryFields[4]);
                int hy = Integer.parseInt(summaryFields[5]);
                float siz = Integer.parseInt(summaryFields[3]);


                Bitmap item1Bmp = COM_TOD_Utils.loadBitmap(your_face, 640);
                Bitmap item12Bmp = COM_TOD_Utils.loadBitmap(COM_TOD_PathClass.getHiddenTempDir(COM_TOD_Constants.displayMode) + "/" + nameTheme + "/" + nameTheme + "/sub.png", 640);

                Bitmap face_mix = COM_TOD_Utils.mergeBitmaps(item1Bmp, item12Bmp, wx, hy, siz);
                COM_TOD_Utils.DeleteFile(new File(COM_TOD_PathClass.getFaceTempDir()));
                COM_TOD_PathClass.createAllFolders();
                COM_TOD_Utils.saveBitmap(face_mix, COM_TOD_PathClass.getFaceTempDir(), new File(your_face).getName());
                return COM_TOD_PathClass.getFaceTempDir() + "/" + new File(your_face).getName();

            } catch (Exception e) {
            }


        }

        return your_face;
    }


    /**
     * Merges name_sub, such as sub1.png, from the theme's hidden folder over the face at 0,0 with
     * size 100, naming the output name_sub plus the face name: sub1.png with a.png gives
     * sub1.pnga.png. It returns the face unchanged when name_sub is missing, null when merging
     * throws, and does not clear the folder itself.
     */
    public final String createDoubleFace(String m_path, String theme_path_name, String name_sub) {

        if (!COM_TOD_Utils.fileExists(COM_TOD_PathClass.getHiddenTempDir(COM_TOD_Constants.displayMode) + "/" + theme_path_name + "/" + name_sub)) {
            return m_path;

        }


        try {
            Bitmap item1Bmp = COM_TOD_Utils.loadBitmap(m_path, 640);
            Bitmap item12Bmp = COM_TOD_Utils.loadBitmap(COM_TOD_PathClass.getHiddenTempDir(COM_TOD_Constants.displayMode) + "/" + theme_path_name + "/" + name_sub, 640);

            Bitmap face_mix = COM_TOD_Utils.mergeBitmaps(item1Bmp, item12Bmp, 0, 0, 100);
            COM_TOD_Utils.saveBitmap(face_mix, COM_TOD_PathClass.getFaceTempDir(), name_sub + new File(m_path).getName());
            return COM_TOD_PathClass.getFaceTempDir() + "/" + name_sub + new File(m_path).getName();

        } catch (Exception e) {
        }
        return null;
    }

    // runs the commands one after another; the video is shown after the last one
    public final void Command_Loader(int index, ArrayList<String[]> command, String vidPath) {

        // Each command starts the next one from its completion callback, so only one runs at a
        // time. A cancel or a failure ends the chain, and later commands never start. Only a
        // failure resets flagEnabled; it also hides the progress views, deletes vidPath and says
        // so.
        int nextIndex = index + 1;


        try {

            // command.get(index) throws on an empty list; that, or any other exception while
            // starting, is only logged, no callback follows and the dialog stays up.
            FFmpeg.executeAsync(command.get(index), new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        commandSucceeded = true;
                        // nextIndex equals the size only after the last command: with three
                        // commands, the callback for index 2 is the final one.
                        if (nextIndex == command.size()) {

                            COM_TOD_Constants.flagEnabled = false;
                            myDialog.setVisibility(View.GONE);
                            progressFrame.setVisibility(View.INVISIBLE);

                            if (commandSucceeded) {
                                try {
                                    videoView.setVideoPath(vidPath);
                                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        public final void onPrepared(MediaPlayer mp) {
                                            videoView.start();
                                            mp.setLooping(true);

                                        }
                                    });
                                } catch (Exception e) {
                                    Toast.makeText(COM_TOD_CreateActivity.this, "Cant Play video", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                COM_TOD_Utils.DeleteFile(new File(vidPath));
                                Toast.makeText(COM_TOD_CreateActivity.this, "Can not make video", Toast.LENGTH_SHORT).show();

                            }
                            // The listeners capture vidPath, so share and delete act on this run's
                            // output.
                            share.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("video/*");
                                    Uri shareVid = Uri.parse("file://" + new File(vidPath).getAbsolutePath());
                                    share.putExtra(Intent.EXTRA_STREAM, shareVid);
                                    startActivity(Intent.createChooser(share, "Share bg_video"));
                                }
                            });
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Dialog dialog = new Dialog(COM_TOD_CreateActivity.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    dialog.setContentView(R.layout.com_lorrevel_dialog_delete);
                                    ImageView yes = dialog.findViewById(R.id.yes);
                                    ImageView no = dialog.findViewById(R.id.no);


                                    RelativeLayout boox = dialog.findViewById(R.id.boox);
                                    COM_TOD_Utils.SetUIRelative(COM_TOD_CreateActivity.this, boox, 882, 662);
                                    COM_TOD_Utils.SetUIRelative(COM_TOD_CreateActivity.this, yes, 212, 78);
                                    COM_TOD_Utils.SetUIRelative(COM_TOD_CreateActivity.this, no, 212, 78);

                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The main screen opens whether or not the delete
                                            // succeeded; only success shows the message.
                                            if (new File(vidPath).delete())
                                                Toast.makeText(COM_TOD_CreateActivity.this, "File Deleted", Toast.LENGTH_SHORT).show();
                                            startActivity(new Intent(COM_TOD_CreateActivity.this, COM_TOD_MainActivity.class));


                                            dialog.dismiss();
                                        }
                                    });

                                    no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                }
                            });


                        } else {
                            // The next command starts from inside this callback, which keeps the
                            // order of the list.
                            Command_Loader(nextIndex, command, vidPath);
                        }

                        Log.i(Config.TAG, "Async command execution completed successfully.");
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        // A cancel leaves flagEnabled true and the dialog visible, so onDestroy
                        // later removes the partial file.
                        Log.i(Config.TAG, "Async command execution cancelled by user.");
                    } else {
                        Log.e("XXX", "Fail with output " + vidPath);


                        COM_TOD_Constants.flagEnabled = false;

                        commandSucceeded = false;
                        myDialog.setVisibility(View.GONE);
                        progressFrame.setVisibility(View.INVISIBLE);
                        COM_TOD_Utils.DeleteFile(new File(vidPath));
                        Toast.makeText(COM_TOD_CreateActivity.this, "Can not make video", Toast.LENGTH_SHORT).show();
                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    }
                }
            });


        } catch (Exception e) {
            Log.e("XXX", "Errr " + e.toString());
        }

    }


    /**
     * Opens the main screen explicitly and then finishes, rather than returning to the previous
     * screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(COM_TOD_CreateActivity.this, COM_TOD_MainActivity.class));
        finish();
    }


    /**
     * Two-face builder started for request code 18. Masking of facenum1 and facenum2 with sub1.png
     * and sub2.png runs in the background; onPostExecute then reuses or builds the clip on the
     * main thread from face1.txt and face2.txt, which hold one row per frame for each face.
     */
    public class DoubleFaceTask extends AsyncTask<Void, Void, Void> {
        ArrayList<String[]> Command = new ArrayList<>();
        String Theme_Name;
        String vidLink;
        String face1;
        String face2;

        public DoubleFaceTask(String Theme_Name, String vidLink) {
            this.Theme_Name = Theme_Name;
            this.vidLink = vidLink;
        }

        public final void onPreExecute() {
            super.onPreExecute();
        }

        public final Void doInBackground(Void... voids) {
            face1 = createDoubleFace(COM_TOD_Constants.facenum1, this.Theme_Name, "sub1.png");
            face2 = createDoubleFace(COM_TOD_Constants.facenum2, this.Theme_Name, "sub2.png");
            return null;
        }

        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Removing and re-adding progressFrame makes it the last child, so the FrameLayout
            // draws it above anything added since.
            if (progressFrame != null) {
                videoContainer.removeView(progressFrame);
                videoContainer.addView(progressFrame);
            }


            // A failed merge falls back to the raw face file when it exists; otherwise the task
            // stops with a message.
            if (this.face1 == null && COM_TOD_Utils.fileExists(COM_TOD_Constants.facenum1))
                face1 = COM_TOD_Constants.facenum1;


            if (this.face1 == null) {
                Toast.makeText(COM_TOD_CreateActivity.this, "Can't use this face, Please choice again!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.face2 == null && COM_TOD_Utils.fileExists(COM_TOD_Constants.facenum2))
                face2 = COM_TOD_Constants.facenum2;
            if (this.face2 == null) {
                Toast.makeText(COM_TOD_CreateActivity.this, "Can't use this face, Please choice again!", Toast.LENGTH_SHORT).show();
                return;
            }
            File faceFile1 = new File(face1);
            File faceFile2 = new File(face2);
            String name1 = faceFile1.getName().replace(".png", "_");
            String name2 = faceFile2.getName().replace(".png", "_");


            // The name joins both face names and the theme: a.png, b.png and theme t give
            // a__b_t.mp4, since each .png becomes _ and another _ sits between them. A matching
            // pair reuses the file found below.
            vid_Path = COM_TOD_PathClass.getOutputTempDir() + "/" + name1 + "_" + name2 + this.Theme_Name + ".mp4";
            // A reused clip plays at once; flagEnabled is not set, so onDestroy leaves it in
            // place.
            if (COM_TOD_Utils.fileExists(vid_Path)) {
                progressFrame.setVisibility(View.INVISIBLE);
                videoView.setVideoPath(vid_Path);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public final void onPrepared(MediaPlayer mp) {
                        videoView.start();
                        mp.setLooping(true);

                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public final boolean onError(MediaPlayer mp, int what, int extra) {
                        COM_TOD_Utils.DeleteFile(new File(vid_Path));

                        return false;
                    }
                });
                return;
            }
            COM_TOD_Constants.flagEnabled = true;


            String pathTheme = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "style" + COM_TOD_Constants.displayMode);

            // Frame rate, width and height come from the style folder's infor.txt through
            // COM_TOD_ReadInfo.
            String frameRatio = COM_TOD_ReadInfo.getFrameVideo(pathTheme + "/infor.txt");
            String widxTheme = COM_TOD_ReadInfo.getVideoWidth(pathTheme + "/infor.txt");
            String heixTheme = COM_TOD_ReadInfo.getVideoHeight(pathTheme + "/infor.txt");

            String sourcePosition1 = COM_TOD_Utils.readTextFile(pathTheme + "/face1.txt");
            String sourcePosition2 = COM_TOD_Utils.readTextFile(pathTheme + "/face2.txt");
            // Both per-face files are required; if either cannot be read, the style folder is
            // deleted and the screen closes.
            if (sourcePosition1 == null || sourcePosition2 == null) {
                Toast.makeText(COM_TOD_CreateActivity.this, "Data can't load, Please download again", Toast.LENGTH_SHORT).show();
                COM_TOD_Utils.DeleteFile(new File(pathTheme));
                finish();
                return;
            }

            String[] resultf1 = sourcePosition1.split("\n");
            String[] resultf2 = sourcePosition2.split("\n");

            // Inputs are the theme video as 0, face1 as 1 and face2 as 2, matching the [1:v] and
            // [2:v] labels in the graph.
            String cmd = "-re -i ";
            cmd += vidLink;
            cmd += " -r " + frameRatio + " -i " + face1 + " -i " + face2;
            cmd += " -filter_complex_script ";
            String cmdeffpath = COM_TOD_PathClass.getCmdExtDir();
            // cmd.txt is rewritten into an emptied folder, so no older script remains.
            COM_TOD_Utils.DeleteFile(new File(cmdeffpath));
            COM_TOD_PathClass.createAllFolders();
            String cmdReplace1 = "nullsrc=size=" + widxTheme + "x" + heixTheme + "[base];";
            String cmdReplace2 = "[0:v]setpts=PTS-STARTPTS,scale=" + widxTheme + "x" + heixTheme + "[video_ogrinal];";
            String cmdReplace = cmdReplace1 + cmdReplace2;

            float scalef1 = 0;
            float scalef2 = 0;
            ArrayList<Float> listScf1 = new ArrayList<>();
            ArrayList<Float> listScf2 = new ArrayList<>();

            // Rows of face2.txt are read by the same index, so it needs at least as many lines as
            // face1.txt or this loop throws.
            for (int i = 0; i < resultf1.length; i++) {
                String[] result0 = resultf1[i].split(" ");
                String[] result02 = resultf2[i].split(" ");
                // A row without a size field gives that face size 0; the placement loop then moves
                // it to 3000,3000.
                if (result0.length > 3) {

                    scalef1 = Float.parseFloat(result0[3]);
                    scalef1 = scalef1 * 640 / 100;
                } else {

                    scalef1 = 0;
                }
                if (result02.length > 3) {

                    scalef2 = Float.parseFloat(result02[3]);
                    scalef2 = scalef2 * 640 / 100;
                } else {

                    scalef2 = 0;
                }

                String cmdRotatef1 = "";
                String cmdRotatef2 = "";

                // Field 4 is a rotation in degrees, turned into radians; c=none leaves the
                // uncovered corners empty and rotw and roth enlarge the output to fit the turned
                // face.
                if (result0.length > 4) {
                    cmdRotatef1 = ",rotate=" + result0[4] + "*PI/180:c=none:ow=rotw(0):oh=roth(0)";
                }
                if (result02.length > 4) {
                    cmdRotatef2 = ",rotate=" + result02[4] + "*PI/180:c=none:ow=rotw(0):oh=roth(0)";
                }

                String fs1 = "[1:v]setpts=PTS-STARTPTS,scale=" + scalef1 + ":" + scalef1 + cmdRotatef1 + "[face1_" + i + "];";
                String fs2 = "[2:v]setpts=PTS-STARTPTS,scale=" + scalef2 + ":" + scalef2 + cmdRotatef2 + "[face2_" + i + "];";

                cmdReplace = cmdReplace + fs1 + fs2;
                listScf1.add(scalef1);
                listScf2.add(scalef2);


            }
            cmdReplace += "[base][video_ogrinal]overlay=shortest=1:x=0:y=0";

            for (int i = 0; i < resultf1.length; i++) {
                String resultEDF1 = resultf1[i];
                String[] result0 = resultEDF1.split(" ");
                String startTimeEDF1 = result0[0];
                // Times here divide by a fixed 24 frames per second, not by frameRatio: frame 48
                // starts at 2.0 s, and the window reaches the next row's time only when that row
                // is frame 49.
                float startTime = Float.parseFloat(startTimeEDF1) / 24f;

                float endTime = Float.parseFloat(startTimeEDF1) / 24f; //end time = start time + frame time duration
                if (i + 1 < resultf1.length) {

                    String result02 = resultf1[i + 1];
                    String[] ResultnextEDF1 = result02.split(" ");
                    String startTimeNextEDF = ResultnextEDF1[0];

                    if (Integer.parseInt(startTimeNextEDF) == Integer.parseInt(startTimeEDF1) + 1) //check with next start time true?
                    {
                        endTime = Float.parseFloat(startTimeNextEDF) / 24f;
                    }
                }


                String[] positionF1 = resultEDF1.split(" ");
                float positionF1x = Float.parseFloat(positionF1[1]);
                float positionF1y = Float.parseFloat(positionF1[2]);

                String resultEDF2 = resultf2[i];
                String[] result2 = resultEDF2.split(" ");
                String startTimeEDF2 = result2[0];
                float startTime2 = Float.parseFloat(startTimeEDF2) / 24f;

                float endTime2 = Float.parseFloat(startTimeEDF2) / 24f; //end time = start time + frame time duration
                if (i + 1 < resultf2.length) {

                    String result02 = resultf2[i + 1];
                    String[] ResultnextEDF1 = result02.split(" ");
                    String startTimeNextEDF = ResultnextEDF1[0];

                    if (Integer.parseInt(startTimeNextEDF) == Integer.parseInt(startTimeEDF2) + 1) //check with next start time true?
                    {
                        endTime2 = Float.parseFloat(startTimeNextEDF) / 24f;
                    }
                }


                String[] positionF2 = resultEDF2.split(" ");
                float positionF2x = Float.parseFloat(positionF2[1]);
                float positionF2y = Float.parseFloat(positionF2[2]);


                float scizef1 = listScf1.get(i);
                float scizef2 = listScf2.get(i);
                String positionF1xA = "" + (positionF1x - (scizef1 / 2));
                String positionF1yA = "" + (positionF1y - (scizef1 / 2));

                // A zero-size face is placed at the fixed position 3000,3000 instead of a centred
                // one.
                if (scizef1 == 0) {
                    positionF1xA = "3000";
                    positionF1yA = "3000";
                }

                /// face 2
                String positionF2xA = "" + (positionF2x - (scizef2 / 2));
                String positionF2yA = "" + (positionF2y - (scizef2 / 2));

                if (scizef2 == 0) {
                    positionF2xA = "3000";
                    positionF2yA = "3000";
                }

                // Each row adds two overlays, face 1 over layer i into layer_temp i and then face
                // 2 over that; the next row labels this result layer i+1.
                String tempCmd = cmdReplace + "[layer" + i + "];";
                String cmdF1 = "[layer" + i + "][face1_" + i + "]overlay=shortest=0:enable='between=(t," + startTime + "," + endTime + ")':x=" + positionF1xA + ":y=" + positionF1yA + "[layer_temp" + i + "];";
                String cmdF2 = "[layer_temp" + i + "][face2_" + i + "]overlay=shortest=0:enable='between=(t," + startTime2 + "," + endTime2 + ")':x=" + positionF2xA + ":y=" + positionF2yA + "";
                cmdReplace = tempCmd + cmdF1 + cmdF2;


            }

            COM_TOD_Utils.writeTextFile(cmdReplace, COM_TOD_PathClass.getCmdExtDir(), "cmd.txt");
            cmd += COM_TOD_PathClass.getCmdExtDir() + "/cmd.txt";

            cmd = cmd + " -threads 8 -vcodec mpeg4 -c:v libx264 -pix_fmt yuv420p -crf 1 -tune zerolatency -c:a copy -preset ultrafast -g 120 " + vid_Path;

            String[] command = cmd.split(" ");

            Command.add(command);

            Command_Loader(0, Command, vid_Path);

        }
    }

    /**
     * Builds one FFmpeg command that lays a numbered PNG sequence named d followed by a number
     * from folInput over bgVideo. The frames are read at 15 fps and looped for time seconds, and
     * both inputs are scaled to outRatio on a blank canvas of that size. The video sets the length
     * through shortest=1, while the animation overlay uses shortest=0. The returned list holds
     * exactly one command.
     */
    public static ArrayList<String> getCommandAddAnimationTheme(String bgVideo, String folInput, int time, String outRatio, String mOutPath) {


        String gifAdd = folInput + "/d%d.png";


        String cmd1 = "-thread_queue_size 512 -i " + bgVideo + " -loop 1 -t " + time + " -r 15 -i " + gifAdd;
        String cmd2 = " -filter_complex nullsrc=size=" + outRatio + "[base]";

        cmd2 = cmd2 + ";[0:v]setpts=PTS-STARTPTS,scale=" + outRatio + "[upperleft]";
        cmd2 = cmd2 + ";[1:v]setpts=PTS-STARTPTS,scale=" + outRatio + "[upperright]";

        cmd2 = cmd2 + ";[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];[tmp1][upperright]overlay=shortest=0:x=0:y=0";

        String cmd3 = " -c:v libx264 -crf 5 -tune zerolatency -c:a copy -preset ultrafast " + mOutPath;


        String cmdF = cmd1 + cmd2 + cmd3;
        ArrayList<String> cmmLst = new ArrayList<>();


        cmmLst.add(cmdF);

        return cmmLst;
    }


    /**
     * Rotation-aware single-face builder. doInBackground reads the style folder's infor.txt and
     * masks the face; onPostExecute builds a graph like SingleFaceVideo's, adding a rotate filter
     * to rows with a fifth field, and queues one command for vid_Path.
     */
    public class SingleFaceTask extends AsyncTask<Void, Integer, Void> {
        String[] otherInfo;

        /**
         * Command text that doInBackground starts and onPostExecute completes; checkData tells
         * onPostExecute whether the first half worked.
         */
        String comm = "";
        ArrayList<String[]> Command = new ArrayList<>();
        boolean checkData = true;
        String frameRatio = "15";
        String inputVid;

        public SingleFaceTask(String inputVid) {
            this.inputVid = inputVid;
        }


        /**
         * Shows the first progress value as a percentage in progressText, which VideoCreator or
         * onActivityResult must have created.
         */
        @Override
        public final void onProgressUpdate(Integer[] n) {
            super.onProgressUpdate(n);
            progressText.setText("create photo.." + n[0] + "%");

        }

        protected final Void doInBackground(Void... params) {

            try {
                checkData = true;

                String pathTheme = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "style" + COM_TOD_Constants.displayMode);

                // An unreadable file, a summary row with fewer than seven fields or a masking
                // error all set checkData false, and onPostExecute then only shows a message.
                otherInfo = COM_TOD_Utils.readTextFile(pathTheme + "/infor.txt").split("\n");
                for (String str : this.otherInfo) {
                    Log.e("XXX", "doInBackground: " + str);
                }
                String FaceUsing = Face_Masker(COM_TOD_Constants.apply_effect_face, new File(pathTheme).getName());
                // Unlike SingleFaceVideo there is no fallback frame rate here; a missing field 6
                // fails the whole read.
                frameRatio = this.otherInfo[this.otherInfo.length - 1].split(" ")[6];
                comm = "-i " + inputVid + " -r " + frameRatio;
                comm += " -i " + FaceUsing;
            } catch (Exception err) {
                checkData = false;
            }

            return null;
        }

        /**
         * Runs on the main thread, so the filter graph is written and Command_Loader is started
         * from there.
         */
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (checkData) {

                // Summary field 0 sizes the canvas and the theme video; field 1 is the default
                // face size in percent of 640, so 50 gives 320.
                String widxTheme = otherInfo[otherInfo.length - 1].split(" ")[0];

                float scalef = Float.parseFloat(otherInfo[otherInfo.length - 1].split(" ")[1]) * 640 / 100;

                // The command folder is emptied and recreated before cmd.txt is written again.
                COM_TOD_Utils.DeleteFile(new File(COM_TOD_PathClass.getCmdExtDir()));
                COM_TOD_PathClass.createAllFolders();

                comm += " -filter_complex_script ";

                String cmdReplace1 = "nullsrc=size=" + widxTheme + "[base];";
                String cmdReplace2 = "[0:v]setpts=PTS-STARTPTS,scale=" + widxTheme + "[upper0];";
                String cmdReplace = cmdReplace1 + cmdReplace2;

                ArrayList<Float> listScf = new ArrayList<>();
                for (int i = 0; i < otherInfo.length - 1; i++) {
                    String[] result0 = otherInfo[i].split(" ");
                    // Rows with a nonzero size get their own scale and, with a fifth field, a
                    // rotation; other rows use the summary row's default size and no rotation.
                    if (result0.length > 3 && Float.parseFloat(result0[3]) != 0) {
                        float scaleFace = Float.parseFloat(result0[3]);
                        scaleFace = scaleFace * 640 / 100;

                        String cmdRotatef = "";
                        for (String str : result0) {
                            Log.e("XXX", "onPostExecute: " + str);
                        }
                        Log.e("XXX", "onPostExecute: " + result0.length);
                        if (result0.length > 4) {
                            cmdRotatef = ",rotate=" + result0[4] + "*PI/180:c=none:ow=rotw(0):oh=roth(0)";
                        }
                        String fs = "[1:v]setpts=PTS-STARTPTS,scale=" + scaleFace + ":" + scaleFace + cmdRotatef + "[upper" + (i + 1) + "];";
                        cmdReplace = cmdReplace + fs;
                        listScf.add(scaleFace);


                    } else {
                        String fs = "[1:v]setpts=PTS-STARTPTS,scale=" + scalef + ":" + scalef + "[upper" + (i + 1) + "];";
                        cmdReplace = cmdReplace + fs;
                        listScf.add(scalef);

                    }

                }

                cmdReplace = cmdReplace + "[base][upper0]overlay=shortest=1:x=0:y=0";
                for (int i = 0; i < otherInfo.length - 1; i++) {
                    String resultEDF1 = otherInfo[i];
                    String[] result0 = resultEDF1.split(" ");
                    String startTimeEDF1 = result0[0];
                    // Same timing as SingleFaceVideo: frame number over frameRatio, extended to
                    // the next row's time only when that row is the following frame.
                    float startTime = Float.parseFloat(startTimeEDF1) / Integer.parseInt(frameRatio);

                    float endTime = Float.parseFloat(startTimeEDF1) / Integer.parseInt(frameRatio); //end time = start time + frame time duration
                    if (i + 1 < otherInfo.length - 1) {

                        String result02 = otherInfo[i + 1];
                        String[] ResultnextEDF1 = result02.split(" ");
                        String startTimeNextEDF = ResultnextEDF1[0];

                        if (Integer.parseInt(startTimeNextEDF) == Integer.parseInt(startTimeEDF1) + 1) //check with next start time true?
                        {
                            endTime = Float.parseFloat(startTimeNextEDF) / Integer.parseInt(frameRatio);
                        }
                    }


                    String[] positionF1 = resultEDF1.split(" ");
                    float positionF1x = Float.parseFloat(positionF1[1]);
                    float positionF1y = Float.parseFloat(positionF1[2]);


                    float scizef1 = listScf.get(i);
                    String positionF1xA = "" + (positionF1x - (scizef1 / 2));
                    String positionF1yA = "" + (positionF1y - (scizef1 / 2));

                    String tempCmd = cmdReplace + "[tmp" + i + "];";
                    cmdReplace = tempCmd + "[tmp" + i + "][upper" + (i + 1) + "]overlay=shortest=0:enable='between=(t," + startTime + "," + endTime + ")':x=" + positionF1xA + ":y=" + positionF1yA + "";


                }

                COM_TOD_Utils.writeTextFile(cmdReplace, COM_TOD_PathClass.getCmdExtDir(), "cmd.txt");
                comm += COM_TOD_PathClass.getCmdExtDir() + "/cmd.txt";

                comm += " -c:v libx264 -crf 1 -tune zerolatency -c:a copy -threads 8 -preset ultrafast " + vid_Path;


                String[] command = comm.split(" ");
                Command.add(command);
                Command_Loader(0, Command, vid_Path);
                return;

            }
            // Reached when doInBackground failed; no command is queued.
            Toast.makeText(COM_TOD_CreateActivity.this, "Cannot make video", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Handles three request codes: 18 starts the two-face build, 291 takes an edited face, and 3
     * switches the theme key. For 18 and 3 any result other than RESULT_OK closes the screen; for
     * 291 it rebuilds with main_face.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                try {
                    // progressFrame exists only after VideoCreator has run; before that this
                    // throws and the outer catch ends the handler without a message.
                    progressFrame.setVisibility(View.VISIBLE);


                    // A new text view is added on each result, on top of any left from earlier
                    // ones.
                    progressText = new TextView(COM_TOD_CreateActivity.this);
                    FrameLayout.LayoutParams progressTextParams = new FrameLayout.LayoutParams((int) (scWidth * 0.8), (int) (vid_Height * 0.7));
                    progressTextParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    progressText.setLayoutParams(progressTextParams);
                    progressFrame.addView(progressText);
                    progressText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    progressText.setTextColor(Color.WHITE);
                    progressText.setText("Please Wait..");
                    try {
                        String pathTheme = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "style" + COM_TOD_Constants.displayMode);
                        String dataTheme = COM_TOD_Utils.readTextFile(pathTheme + "/infor.txt");

                        if (dataTheme == null) {
                            COM_TOD_Utils.DeleteFile(new File(pathTheme));
                            Toast.makeText(COM_TOD_CreateActivity.this, "Can't load video. Download again", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String vidLink = pathTheme + "/theme.mp4";
                            String themeName = new File(pathTheme).getName();


                            // Both face paths must be set before the two-face build; otherwise the
                            // screen closes.
                            if (COM_TOD_Constants.facenum1 == null || COM_TOD_Constants.facenum2 == null) {
                                finish();
                                return;
                            }
                            // The face temp folder is emptied before DoubleFaceTask writes the
                            // merged faces into it.
                            String fold_create = COM_TOD_PathClass.getFaceTempDir();
                            COM_TOD_Utils.DeleteFile(new File(fold_create));
                            COM_TOD_PathClass.createAllFolders();
                            DoubleFaceTask model = new DoubleFaceTask(themeName, vidLink);
                            model.execute();

                        }
                    } catch (Exception e) {

                        Toast.makeText(COM_TOD_CreateActivity.this, "Can't download", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception ec) {

                }
            } else {
                finish();
            }
        }

        if (requestCode == 291) {
            if (resultCode == RESULT_OK) {
                // The edited face path arrives in the face_edit extra; a missing file falls back
                // to main_face, and VideoCreator then rebuilds the player and the clip.
                String getFace = data.getStringExtra("face_edit");
                if (COM_TOD_Utils.fileExists(getFace))
                    COM_TOD_Constants.apply_effect_face = getFace;
                else
                    COM_TOD_Constants.apply_effect_face = COM_TOD_Constants.main_face;

                VideoCreator();
            } else {
                // A cancelled edit still rebuilds, using main_face.
                COM_TOD_Constants.apply_effect_face = COM_TOD_Constants.main_face;
                VideoCreator();
            }
        }
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                try {

                    // The key comes from this activity's own launching intent, not from the result
                    // data.
                    unzipfold_path = getIntent().getStringExtra("linksource");
                    String theme_path = COM_TOD_PathClass.getTempFoldFile(unzipfold_path, "style" + COM_TOD_Constants.displayMode);

                    // When thumb.jpg exists only the face is reset and nothing is rebuilt;
                    // otherwise VideoCreator runs with main_face.
                    if (COM_TOD_Utils.fileExists(theme_path + "/thumb.jpg")) {
                        COM_TOD_Constants.apply_effect_face = COM_TOD_Constants.main_face;

                    } else {
                        COM_TOD_Constants.apply_effect_face = COM_TOD_Constants.main_face;
                        VideoCreator();
                    }
                } catch (Exception e) {
                    Log.e("XXX", "onActivityResult: " + e.toString());
                }

            } else {
                finish();
            }
        }
    }
}
