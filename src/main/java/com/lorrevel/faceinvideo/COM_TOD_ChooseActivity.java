/*
 * Builds a grid of the pictures in the MyPic folder of external storage, with a_0.png moved to the
 * front, and turns a tap into a bitmap for the face screen. A tap on a_0.png starts the system
 * picker, and its result comes back through onActivityResult; a tap on any other file decodes that
 * file directly. Both paths end in openFace, which puts the bitmap in the static
 * COM_TOD_Constants.selected_Bitmap before starting COM_TOD_FaceActivity, so the field is set
 * before that screen starts.
 */
package com.lorrevel.faceinvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the pictures in MyPic, the add picture a_0.png first. The add picture opens the picture
 * picker; any other picture, a face saved earlier, is taken as it is. Either opens the face screen.
 */
public class COM_TOD_ChooseActivity extends Activity {

    /**
     * The request code that onActivityResult checks; a result for any other request code is
     * ignored.
     */
    static final int PICK_IMAGE = 1;
    static final String ADD_PICTURE = "a_0.png";

    GridView grid1;
    /**
     * The adapter shows this list and the click listener indexes it, so a grid position is an
     * index into it.
     */
    ArrayList<File> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorrevel_activity_choose);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.backy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // listFiles gives null when the folder is missing or can't be listed, and the grid then
        // stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/MyPic").listFiles();
        if (files != null) {
            // Sorting by path fixes the order of the rest; a_0.png is then put at index 0 wherever
            // it sorted, e.g. 0_face.png, a_0.png, b.png become a_0.png, 0_face.png, b.png.
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().equals(ADD_PICTURE)) {
                    pictures.add(0, file);
                } else {
                    pictures.add(file);
                }
            }
        }

        // Each cell is a square a third of the screen width, e.g. 360 px on a 1080 px screen.
        final int side = getResources().getDisplayMetrics().widthPixels / 3;
        grid1 = findViewById(R.id.grid1);
        grid1.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused, and its size and crop are set again because Glide
                // only swaps the picture.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(side, side));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(COM_TOD_ChooseActivity.this).load(getItem(position)).into(image);
                return image;
            }
        });
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File picture = pictures.get(position);
                if (picture.getName().equals(ADD_PICTURE)) {
                    Intent pick = new Intent(Intent.ACTION_PICK);
                    pick.setType("image/*");
                    startActivityForResult(pick, PICK_IMAGE);
                } else {
                    // decodeFile gives null for a file that is not a picture, and openFace then
                    // starts nothing.
                    openFace(BitmapFactory.decodeFile(picture.getPath()));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result without a URI or another request leaves the screen as it is.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The stream is closed after decoding; an exception, such as a URI that can't be opened,
        // is printed and nothing starts.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            openFace(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A picture that could not be decoded leaves the user here.
    private void openFace(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // This replaces any bitmap chosen earlier.
        COM_TOD_Constants.selected_Bitmap = bitmap;
        startActivity(new Intent(this, COM_TOD_FaceActivity.class));
    }
}
