/*
 * Home screen that prepares storage and starts the app's flows. onCreate relaxes the file-URI
 * check on Android N and later, asks for storage permissions on M and later, sizes the views
 * through COM_TOD_Utils and wires the buttons. Start creates the working folders and writes the
 * placeholder image MyPic/a_0.png before opening COM_TOD_ChooseActivity. Creation opens
 * COM_TOD_CreationActivity. The more button shows or hides a panel with share, rate and policy
 * actions. Refusing a storage permission closes the screen. Back asks for confirmation before
 * closing the whole task.
 */
package com.lorrevel.faceinvideo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.lorrevel.faceinvideo.bryanchor.COM_TOD_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

public class COM_TOD_MainActivity extends Activity {

    ImageView btn_start,btn_creation,iv_more,iv_app_share,iv_app_rate,iv_app_policy,iv_app_more;
    LinearLayout layout_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorrevel_activity_main);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Below M, storage permissions are granted at install time, so the runtime request is
        // needed only from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 is the only one onRequestPermissionsResult acts on.
                requestPermissions(PERMISSIONS_STORAGE, 100);
            }
        }

        btn_start = findViewById(R.id.btn_start);
        btn_creation = findViewById(R.id.btn_creation);
        layout_more = findViewById(R.id.layout_more);
        // The more panel starts hidden; iv_more toggles it, and each of its actions hides it
        // again.
        layout_more.setVisibility(View.GONE);
        iv_more = findViewById(R.id.iv_more);
        iv_app_share = findViewById(R.id.iv_app_share);
        iv_app_rate = findViewById(R.id.iv_app_rate);
        iv_app_policy = findViewById(R.id.iv_app_policy);

        COM_TOD_Utils.SetUILinearWidthMatch(this, findViewById(R.id.iv_image), 1073);
        COM_TOD_Utils.SetUILinear(this, findViewById(R.id.iv_title), 718, 153);
        COM_TOD_Utils.SetUILinearVivo(this, btn_start, 393);
        COM_TOD_Utils.SetUILinearVivo(this, btn_creation, 393);
        COM_TOD_Utils.SetUILinearVivo(this, iv_app_share, 109);
        COM_TOD_Utils.SetUILinearVivo(this, iv_app_rate, 109);
        COM_TOD_Utils.SetUILinearVivo(this, iv_app_policy, 109);
        COM_TOD_Utils.SetUILinearVivo(this, iv_more, 133);
        COM_TOD_Utils.SetUIRelative(this, layout_more, 559, 153);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folders are created before the placeholder is saved. saveBitmap also calls
                // mkdirs on MyPic, so a failure here does not stop it.
                create_appfolder(COM_TOD_MainActivity.this);
                create_folder(COM_TOD_MainActivity.this, "output_temp");
                create_folder(COM_TOD_MainActivity.this, "cmd_ext");
                // The bundled addimage drawable is written to MyPic/a_0.png on every start tap,
                // replacing any earlier copy.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addimage);
                saveBitmap(bitmap);

                startActivity(new Intent(COM_TOD_MainActivity.this, COM_TOD_ChooseActivity.class));
            }
        });

        btn_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COM_TOD_MainActivity.this, COM_TOD_CreationActivity.class));
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_more.getVisibility()==View.VISIBLE){
                    layout_more.setVisibility(View.GONE);
                }else{
                    layout_more.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_app_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the store link built from this app's package name.
                String sharebody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, sharebody);
                startActivity(Intent.createChooser(intent, "Share using"));
                layout_more.setVisibility(View.GONE);
            }
        });

        iv_app_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + COM_TOD_MainActivity.this.getPackageName())));
                layout_more.setVisibility(View.GONE);
            }
        });

        iv_app_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COM_TOD_MainActivity.this, COM_TOD_PolicyActivity.class));
                layout_more.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode != 100) {
            return;
        }
        int i;
        // Any denied entry closes the screen. An empty result array, as happens when the request
        // is cancelled, skips the loop and leaves the screen open.
        for (i = 0; i < grantResults.length; i++) {
            Log.e("XXX", permissions[i] + "  " + grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }
    }

    /**
     * Builds the path external storage/Android/fname and creates it with any missing parents.
     * Exceptions are swallowed, so the returned File may point to a folder that was not created;
     * it is null only if building the path threw.
     */
    public static File create_folder(Context con, String fname) {
        File directory = null;
        try {
            directory = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Android" + "/" + fname);
            if (!directory.exists()) {
                directory.mkdirs();
            }
        } catch (Exception e) {
        }
        return directory;
    }

    /**
     * Same as create_folder but for the MyPic folder at the root of external storage, which
     * saveBitmap and the face screen write into.
     */
    public static File create_appfolder(Context con) {
        File directory = null;
        try {
            directory = new File(Environment.getExternalStorageDirectory().toString() + "/MyPic");
            if (!directory.exists()) {
                directory.mkdirs();
            }
        } catch (Exception e) {
        }
        return directory;
    }

    /**
     * Returns the app's label from PackageManager, or "Unknown" if looking up this package's
     * ApplicationInfo fails.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo app = null;
        try {
            app = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) (app != null ? packageManager
                .getApplicationLabel(app) : "Unknown");
    }


    /**
     * Writes the bitmap as a full-quality PNG named a_0.png in MyPic. Deleting first ensures the
     * new image replaces the old one instead of writing into a stale file. Any failure is
     * swallowed and leaves no file or a partial one.
     */
    public void saveBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/MyPic");
        folder.mkdirs();
        File file = new File(folder, "a_0.png");
        if (file.exists()) {
            file.delete();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();

        } catch (Exception e) {

        }
    }


    /**
     * Back does not leave directly; it shows a transparent, untitled exit dialog whose panel and
     * buttons are sized through COM_TOD_Utils.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.com_lorrevel_exit_dialog);

        ImageView btnOk = dialog.findViewById(R.id.yes);
        ImageView btnNo = dialog.findViewById(R.id.no);

        RelativeLayout bgLayout = dialog.findViewById(R.id.boox);
        COM_TOD_Utils.SetUIRelative(this, bgLayout, 882, 678);

        COM_TOD_Utils.SetUIRelative(this, btnOk, 212, 78);
        COM_TOD_Utils.SetUIRelative(this, btnNo, 212, 78);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the same
                // task, so confirming ends the app's task rather than returning to the splash
                // screen.
                finishAffinity();
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the dialog and stays on the home screen.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
