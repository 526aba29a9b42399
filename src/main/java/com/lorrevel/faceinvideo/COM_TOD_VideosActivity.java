/*
 * Lists bundled theme thumbnails in a one-column grid and, when one is tapped, copies the asset
 * under vids at the same index to external storage before opening the create screen. The copied
 * file's path, and its name without the extension, go into shared static fields of
 * COM_TOD_Constants that the create screen reads, so they are set before startActivity. A failed
 * copy shows a toast and leaves the user on this screen. Back leads to the choose screen and
 * closes this one.
 */
package com.lorrevel.faceinvideo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class COM_TOD_VideosActivity extends Activity {

    GridView grid1;
    /**
     * Asset file names under thumbs; each one becomes a grid cell.
     */
    String[] ThumbList;
    /**
     * Asset file names under vids, matched to ThumbList by index, so both folders must list in the
     * same order and with the same count.
     */
    String[] ZipList;
    AssetManager assetFiles;
    /**
     * Streams for the copy in progress; they are kept as fields so the click listener can assign
     * them.
     */
    InputStream in = null;
    OutputStream out = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorrevel_activity_videos);
        // Hides the status bar so the grid fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        grid1 = findViewById(R.id.grid1);

        findViewById(R.id.backy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        assetFiles = getAssets();
        try {
            ThumbList = getAssets().list("thumbs");
            ZipList = getAssets().list("vids");

        }catch (IOException e) {
            e.printStackTrace();
        }
         
        // Copies the thumbnail names into a mutable list for the adapter.
        ArrayList<String> ThumbArray = new ArrayList<String>(Arrays.asList(ThumbList));
        grid1.setNumColumns(1);

        COM_TOD_ExtraAdapter2 adapter = new COM_TOD_ExtraAdapter2(this,ThumbArray, 1056, 596);
        grid1.setAdapter(adapter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                try{

                    // The grid position picks the zip, so a tap on thumbnail n copies vids entry n
                    // to external storage under Android, keeping the same file name.
                    String ZIP_File = Environment.getExternalStorageDirectory() + "/Android/" +  ZipList[position];
                    // Strips the last extension to give the theme name, e.g. beach.zip gives
                    // beach.
                    COM_TOD_Constants.ZIP_Name = ZipList[position].substring(0, ZipList[position].lastIndexOf('.'));

                    // Any earlier copy is deleted first, so the new stream writes a fresh file.
                    File oldCopy = new File(ZIP_File) ;
                    if (oldCopy.exists()){
                        oldCopy.delete() ;
                    }

                    in = assetFiles.open("vids/" + ZipList[position]);
                    out = new FileOutputStream(ZIP_File) ;
                    // The shared path is set before the copy; on failure the catch returns, so the
                    // create screen is never opened with it.
                    COM_TOD_Constants.ZIP_PATH = ZIP_File ;
                    if (!copyAssetFiles(in, out)) {
                        throw new IOException("copy failed: " + ZIP_File);
                    }

                }catch (IOException e) {
                    Log.e("XXX", e.toString());
                    Toast.makeText(COM_TOD_VideosActivity.this, "Can't open this theme", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The create screen opens only once the asset is copied. It reads the shared
                // ZIP_PATH and ZIP_Name set above.
                Intent intent = new Intent(COM_TOD_VideosActivity.this, COM_TOD_CreateActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the choose screen is then started explicitly, and finish
        // keeps this screen from staying on the stack.
        super.onBackPressed();

        Intent intent = new Intent(this, COM_TOD_ChooseActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams. Every failure is
     * logged and returns false, so callers can tell a partial copy from a full one.
     */
    private static boolean copyAssetFiles(InputStream in, OutputStream out){

        try {
            byte[] buffer = new byte[1024] ;
            int read ;

            while ((read = in.read(buffer)) != -1){
                out.write(buffer,0,read) ;
            }

            in.close() ;
            out.flush() ;
            out.close() ;
            return true;

        }catch (IOException e){
            Log.e("XXX", "copyAssetFiles: " + e.toString()) ;
        }catch (NullPointerException ne){
            Log.e("XXX", "copyAssetFiles: " + ne.toString()) ;
        }catch (Exception e){
            Log.e("XXX", "copyAssetFiles: " + e.toString()) ;
        }
        return false;

    }

}
