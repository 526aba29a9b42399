/*
 * Lets the user position a chosen picture under a face outline, then cuts the square work area to
 * a face-shaped mask and saves it as a PNG before opening the videos screen. onCreate sizes
 * save_lay as a screen-wide square, loads the border and the shared
 * COM_TOD_Constants.selected_Bitmap with Glide, and makes img draggable through
 * COM_TOD_MultiTouchListener. Tapping done hides the border, takes a snapshot of save_lay, masks
 * it, scales it into faceBitmap and starts SaveBitmap. SaveBitmap writes the file off the main
 * thread and stores its path in three shared constants. onPostExecute then either opens
 * COM_TOD_VideosActivity or restores the screen with a toast.
 */
package com.lorrevel.faceinvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;
import com.lorrevel.faceinvideo.stonetouch.COM_TOD_MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;

public class COM_TOD_FaceActivity extends Activity {

    ImageView img, done, face_border;
    int screenWidth;
    int screenHeight;
    ProgressDialog progress;

    Bitmap faceBitmap;
    RelativeLayout save_lay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorrevel_activity_face);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        faceBitmap = null;

        progress = new ProgressDialog(COM_TOD_FaceActivity.this);
        progress.setMessage("Loading...");
        progress.setCancelable(false);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        img = findViewById(R.id.img);
        done = findViewById(R.id.done);
        face_border = findViewById(R.id.face_border);
        save_lay = findViewById(R.id.save_lay);

        // The work area is a square as wide as the screen, matching the size the mask is scaled
        // to, so snapshot and mask line up pixel for pixel from (0,0).
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        save_lay.setLayoutParams(params);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.show();
                // The outline is hidden before the snapshot so it is not baked into the saved
                // face; both failure paths make it visible again.
                face_border.setVisibility(View.GONE);
                // Turning the cache off and on again throws away any earlier snapshot, so a second
                // tap captures the current position of the picture.
                save_lay.setDrawingCacheEnabled(false);
                save_lay.setDrawingCacheEnabled(true);
                save_lay.buildDrawingCache();
                Bitmap bm = save_lay.getDrawingCache();

                try {
                    Bitmap MASK = BitmapFactory.decodeResource(getResources(), R.drawable.face_mask);
                    MASK = Bitmap.createScaledBitmap(MASK, screenWidth, screenWidth, true);

                    result = Bitmap.createBitmap(MASK.getWidth(), MASK.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas mCanvas = new Canvas(result);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // DST_IN keeps the already drawn snapshot only where the mask is opaque,
                    // scaling its alpha by the mask's alpha, so everything outside the face shape
                    // becomes transparent.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    // The snapshot must be drawn first so it is the destination the mask is
                    // applied to.
                    mCanvas.drawBitmap(bm, 0, 0, null);
                    mCanvas.drawBitmap(MASK, 0, 0, paint);
                    paint.setXfermode(null);
                    // The saved face is always 640 by 640 whatever the screen; on a
                    // 1080-pixel-wide screen the 1080 by 1080 masked image is scaled down by a
                    // factor of 1080/640.
                    faceBitmap = Bitmap.createScaledBitmap(result, 640, 640, false);

                    // faceBitmap must be assigned before the task starts, because doInBackground
                    // reads it.
                    new SaveBitmap().execute();

                } catch (Exception e) {
                    // A failed mask step undoes what the click started: the dialog closes and the
                    // outline comes back.
                    e.printStackTrace();
                    progress.dismiss();
                    face_border.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Glide.with(COM_TOD_FaceActivity.this).load(R.drawable.face_border).into(face_border);

        Glide.with(COM_TOD_FaceActivity.this).load(COM_TOD_Constants.selected_Bitmap).into(img);
        img.setOnTouchListener(new COM_TOD_MultiTouchListener());
    }

    /**
     * Full-size masked image built by the done click before it is scaled into faceBitmap.
     */
    Bitmap result;

    /**
     * Saves faceBitmap as a PNG in the background and reports the saved path, or null on any
     * failure, to onPostExecute.
     */
    class SaveBitmap extends AsyncTask<String, String, String> {

        File file;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "MyPic");
            folder.mkdirs();
            // The millisecond timestamp gives each save its own name; the exists check only
            // matters if two saves land in the same millisecond.
            file = new File(folder, "img_" + System.currentTimeMillis() + ".png");
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                faceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                // The chained assignment gives image_path, main_face and apply_effect_face the
                // same absolute path of the new file.
                COM_TOD_Constants.image_path = COM_TOD_Constants.main_face = COM_TOD_Constants.apply_effect_face = file.getAbsolutePath();
                return file.getAbsolutePath();
            } catch (Exception e) {
            }
            // Reached only when opening or writing the file threw; the null tells onPostExecute to
            // keep the user here.
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            progress.dismiss();

            // A face that could not be written keeps the user on this screen.
            if (s == null) {
                face_border.setVisibility(View.VISIBLE);
                Toast.makeText(COM_TOD_FaceActivity.this, "Can't save this face", Toast.LENGTH_SHORT).show();
                return;
            }
            // On success the videos screen opens and finish removes this one from the back stack.
            startActivity(new Intent(COM_TOD_FaceActivity.this, COM_TOD_VideosActivity.class));
            finish();

            super.onPostExecute(s);
        }
    }
}
