/*
 * Builds server URLs and local storage paths by plain string concatenation. URLs start from
 * COM_TOD_Constants.serverUrl, and the funny-camera list URL also switches on sortOrder. Local
 * paths start from baseFolder, which is external storage plus the mainFold name. Most getters only
 * return a string, while a few also create the directory through COM_TOD_Utils.makeDir.
 * createAllFolders builds the whole tree and drops .nomedia markers into it.
 */
package com.lorrevel.faceinvideo.bryanchor;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class COM_TOD_PathClass {

    public static String getAllMusicUrl(){
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/get_all_music.php";
    }


    public static String getThemeSlideshowFileUrl(String fileName) {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/THEME_SLIDESHOW_2018/" + fileName;
    }

    public static String getGroupStickerUrl(String fileName) {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/GROUP_STICKER/" + fileName;
    }

    public static String getThemeSlideshowAssetUrl(String fileName) {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/THEME_SLIDESHOW_2018/" + fileName;
    }


    public static String getThemeSlideshowListUrl() {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/get_theme_slideshow_2018.php";
    }


    public static String getVideoStatusAnimListUrl() {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/get_video_status_ani.php";
    }


    public static String getFunnyCameraThemeListUrl() {
        // sortOrder 1 gives all themes and 2 gives popular; any other value, including 3, falls
        // through to the oldest list.
        if (COM_TOD_Constants.sortOrder == 1)
            return COM_TOD_Constants.serverUrl + "/public_html/android_ads/get_all_funny_camera_theme.php";
        else if (COM_TOD_Constants.sortOrder == 2)
            return COM_TOD_Constants.serverUrl + "/public_html/android_ads/get_all_funny_camera_popular_theme.php";
        else
            return COM_TOD_Constants.serverUrl + "/public_html/android_ads/get_all_funny_camera_oldest_theme.php";
    }

    public static String getGroupStickerListUrl() {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/get_all_group_sticker.php";
    }

    public static String getGroupStickerFileUrl(String fileName) {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/GROUP_STICKER/" + fileName;
    }





    public static String getVideoStatusFileUrl(String folder, String fileName) {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/VIDEO_STATUS/" + folder + "/" + fileName;
    }

    public static String getVideoStatusInfoUrl(String folder) {
        // The info file shares the folder's name, e.g. folder abc gives VIDEO_STATUS/abc/abc.ip.
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/VIDEO_STATUS/" + folder + "/" + folder + ".ip";
    }

    public static String getFaceFunnyFileUrl(String folder, String fileName) {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/FACE_FUNNY/" + folder + "/" + fileName;
    }

    public static String getFaceFunnyInfoUrl(String folder) {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/FACE_FUNNY/" + folder + "/" + folder + ".ip";
    }

    public static String getSoundUrl(String fileName) {
        return COM_TOD_Constants.serverUrl + "/public_html/android_ads/sound/" + fileName;
    }


    /**
     * Computed once when the class loads, so a later change to mainFold does not move these paths.
     */
    public static String baseFolder = Environment.getExternalStorageDirectory().getPath() + "/" + COM_TOD_Constants.mainFold;

    public static String getOutputTempDir() {
        return baseFolder + "/output_temp";
    }

    public static String getImageTempFile(String name) {
        return baseFolder + "/image_temp/" + name;
    }

    public static String getImageTempDir() {
        return baseFolder + "/image_temp";
    }

    public static String getFaceTempDir() {
        return baseFolder + "/face_temp";
    }

    public static String getBgTempDir() {
        return baseFolder + "/bg_temp";
    }

    public static String getHiddenTempDir(int type) {
        return baseFolder + "/.tempfold";
    }

    public static String getInputImageDir() {
        // Unlike getInputImagePattern, this getter also makes sure the directory exists before
        // returning it.
        String res = baseFolder + "/input_image";
        COM_TOD_Utils.makeDir(res);
        return res;
    }

    public static String getInputImagePattern() {
        // %d is a printf-style index placeholder; formatting it with 3 gives input_image/3.jpg.
        return baseFolder + "/input_image/%d.jpg";
    }

    public static String getTempDataDir() {
        return baseFolder + "/temp_data";
    }

    public static String getTempDataFile(String file) {
        // The prefix from COM_TOD_Utils.getFilePrefix is prepended to the bare file name, not to
        // the folder.
        return baseFolder + "/temp_data/" + COM_TOD_Utils.getFilePrefix() + file;
    }

    // no need checking...
    public static String getTempFoldFile(String file, String ignored) {
        return baseFolder + "/.tempfold/" + file;
    }

    // no need checking...
    public static String getTempFoldFile(String file) {
        return baseFolder + "/.tempfold/" + file;
    }

    public static String getTempFoldDir() {
        return baseFolder + "/.tempfold";
    }

    public static String getBorderThemeFile(String file) {
        return baseFolder + "/border_theme/" + file;
    }

    public static String getBorderThemeDir() {
        String dir = baseFolder + "/border_theme";
        COM_TOD_Utils.makeDir(dir);
        return dir;
    }

    public static String getMusicDir() {
        String dir = baseFolder + "/music";
        COM_TOD_Utils.makeDir(dir);
        return dir;
    }

    public static String getMusicFile(String filename) {
        return baseFolder + "/music/" + filename;
    }



    public static String getPhotoCollageDir() {
        return baseFolder + "/photocollage";
    }

    public static String getPhotoCollageFile(String file) {
        return baseFolder + "/photocollage/" + COM_TOD_Utils.getFilePrefix() + file;
    }

    public static String getStickerDir() {
        return baseFolder + "/sticker";
    }

    public static String getStickerFile(String filename) {
        return baseFolder + "/sticker/" + filename;
    }


    public static String getOutputTempFile(String file) {
        return baseFolder + "/output_temp/" + COM_TOD_Utils.getFilePrefix() + file;
    }

    public static String getSourceFaceDir() {
        return baseFolder + "/source_face";
    }


    public static String getMusicBackgroundDir() {
        return baseFolder + "/data_music_background";
    }


    public static String ensureFaceTempDir() {
        String dirPath = baseFolder + "/face_temp";
        COM_TOD_Utils.makeDir(dirPath);
        return dirPath;
    }

    public static String ensureFaceApplyEffectDir() {
        String dirPath = baseFolder + "/face_apply_effect";
        COM_TOD_Utils.makeDir(dirPath);
        return dirPath;
    }

    /**
     * The directories are made first because the .nomedia files below can only be created inside
     * an existing folder.
     */
    public static void createAllFolders() {
        COM_TOD_Utils.makeDir(baseFolder + "/input_image" );
        COM_TOD_Utils.makeDir(baseFolder + "/like_data");
        COM_TOD_Utils.makeDir(baseFolder + "/face_temp");
        COM_TOD_Utils.makeDir(baseFolder + "/output_temp");
        COM_TOD_Utils.makeDir(baseFolder + "/music");
        COM_TOD_Utils.makeDir(baseFolder + "/border_theme");
        COM_TOD_Utils.makeDir(baseFolder + "/effect_video");
        COM_TOD_Utils.makeDir(baseFolder + "/photocollage");
        COM_TOD_Utils.makeDir(baseFolder + "/.tempfold");
        COM_TOD_Utils.makeDir(baseFolder + "/image_temp");

        COM_TOD_Utils.makeDir(baseFolder + "/style_icon");
        COM_TOD_Utils.makeDir(baseFolder + "/sticker");
        COM_TOD_Utils.makeDir(baseFolder + "/test");
        COM_TOD_Utils.makeDir(baseFolder + "/source_face");
        COM_TOD_Utils.makeDir(baseFolder + "/bg_temp");
        COM_TOD_Utils.makeDir(baseFolder + "/temp_data");
        COM_TOD_Utils.makeDir(baseFolder + "/face_temp");
        COM_TOD_Utils.makeDir(baseFolder + "/data_music_background");
        COM_TOD_Utils.makeDir(baseFolder + "/face_apply_effect");
        COM_TOD_Utils.makeDir(baseFolder + "/output");
        COM_TOD_Utils.makeDir(baseFolder + "/anishowdata");
        COM_TOD_Utils.makeDir(baseFolder + "/cmd_ext");


        // An empty .nomedia file tells Android's media scanner to skip the folder, so temp images
        // and stickers stay out of the gallery.
        createFile(baseFolder + "/face_apply_effect", ".nomedia");
        createFile(baseFolder + "/source_face", ".nomedia");
        createFile(baseFolder + "/style_icon", ".nomedia");
        createFile(baseFolder + "/sticker", ".nomedia");
        createFile(baseFolder + "/data_music_background", ".nomedia");



        createFile(baseFolder + "/temp_data", ".nomedia");
        createFile(baseFolder + "/input_image", ".nomedia");

        createFile(baseFolder + "/border_theme", ".nomedia");
        createFile(baseFolder + "/effect_video", ".nomedia");
        createFile(baseFolder + "/.tempfold", ".nomedia");
        createFile(baseFolder + "/image_temp", ".nomedia");
        createFile(baseFolder + "/cmd_ext", ".nomedia");
        createFile(baseFolder + "/like_data", ".nomedia");

    }

    public static String getCmdExtDir() {
        return baseFolder + "/cmd_ext";
    }
    public static void createFile(String fold , String eFile){
        try {
            File noPreview = new File(fold + "/" +  eFile);
            // createNewFile returns false without throwing if the file already exists, so repeated
            // calls are harmless.
            noPreview.createNewFile();
        } catch (Exception ie){
            // Failures are only logged; the caller gets no signal.
            Log.e("XXX", "can't create new file");
        }
    }

}
