/*
 * Lists the .mp4 files in COM_TOD_PathClass.getOutputTempDir() by name, and on a tap stores the
 * file's full path in COM_TOD_Constants.PREVIEW_PATH before starting the preview screen. onCreate
 * creates the adapter and onResume fills its list, so the adapter already exists when onResume
 * calls notifyDataSetChanged.
 */
package com.lorrevel.faceinvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Constants;
import com.lorrevel.faceinvideo.bryanchor.COM_TOD_PathClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the made videos by file name. Tapping one opens it in the preview screen.
 */
public class COM_TOD_CreationActivity extends Activity {

    GridView grid1;
    /**
     * Holds bare file names; the click listener adds the folder back to make the path.
     */
    ArrayList<String> videos = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorrevel_activity_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.backy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        grid1 = findViewById(R.id.grid1);
        // simple_list_item_1 shows each string as text, so each cell shows a file name.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, videos);
        grid1.setAdapter(adapter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                COM_TOD_Constants.PREVIEW_PATH = COM_TOD_PathClass.getOutputTempDir() + "/" + videos.get(position);
                startActivity(new Intent(COM_TOD_CreationActivity.this, COM_TOD_PreviewActivity.class));
            }
        });
    }

    // Read again on every return, so a video deleted in the preview is gone from the list.
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps the names from being added again on every resume.
        videos.clear();
        // list() gives null for a missing folder, and the grid is then empty.
        String[] names = new File(COM_TOD_PathClass.getOutputTempDir()).list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                // Only .mp4 names go in, so every position maps to a video and not to other files
                // in the folder.
                if (name.endsWith(".mp4")) {
                    videos.add(name);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
