/*
 * Adapter that shows, for each name in its list, a bitmap decoded from the app's assets under
 * thumbs/, stretched to one fixed cell size. The cell size is worked out once, in the constructor,
 * from the screen's width.
 */
package com.lorrevel.faceinvideo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * One bundled thumbnail (the asset thumbs/<name>) a row, sized from a layout 1080 px wide.
 */
public class COM_TOD_ExtraAdapter2 extends BaseAdapter {

    Context context;
    ArrayList<String> names;
    int width, height;

    public COM_TOD_ExtraAdapter2(Context context, ArrayList<String> names, int width, int height) {
        this.context = context;
        this.names = names;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Both sides scale by the width ratio, which keeps the shape, e.g. 300 x 200 on a 720 px
        // screen gives 200 x 133 (integer division).
        this.width = screenWidth * width / 1080;
        this.height = screenWidth * height / 1080;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and its size is set again on each call.
        ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
        image.setLayoutParams(new AbsListView.LayoutParams(width, height));
        // FIT_XY stretches each thumbnail to the cell, whatever its own proportions.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        try (InputStream in = context.getAssets().open("thumbs/" + names.get(position))) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            // A missing or unreadable asset clears the cell, so a recycled view doesn't keep the
            // last thumbnail.
            image.setImageBitmap(null);
        }
        return image;
    }
}
