/*
 * Reads settings from a theme's plain-text info file and from the app's boolean preferences. Each
 * line scanner reads the whole file through COM_TOD_Utils.readTextFile, takes the first line
 * containing its key and returns a space-separated token from it. When the key is missing or
 * anything throws, it gives null, or the image-info type for getTypeCreate. getVideoRatio builds
 * on these to turn a WIDTHxHEIGHT size into a float ratio. Preferences live in the private MyPref
 * file.
 */
package com.lorrevel.faceinvideo.bryanchor;

import android.content.Context;
import android.content.SharedPreferences;

public final class COM_TOD_ReadInfo {

    /**
     * Returns width over height for the given info type, or 1 when the type matches neither code
     * or when parsing fails.
     */
    public static float getVideoRatio(String type, String videoPath){
        float ratio = 1;
        String infoPath = videoPath + "/infor.txt";

        String infor = COM_TOD_Utils.readTextFile(infoPath);
        try{
            // Image-info type: the size is the first token of the file's last line, e.g. a last
            // line of 1280x720 30 gives 1280/720 ≈ 1.78.
            if (type.equals(COM_TOD_Constants.TYPE_IMAGE_INFO) && infor != null){
                String[] infLines = infor.split("\n");
                String lastInf = infLines[infLines.length - 1];

                String vidInf = lastInf.split(" ")[0];
                String[] sizesV = vidInf.split("x");
                float wVideo = Float.parseFloat(sizesV[0]);
                float hVideo = Float.parseFloat(sizesV[1]);

                ratio = wVideo / hVideo;
            }

            // Video-size type: the size comes from the size_video line instead; a missing key
            // yields null, whose split throws into the catch, leaving the ratio at 1.
            if (type.equals(COM_TOD_Constants.TYPE_VIDEO_SIZE)){
                String info = getVideoSize(videoPath + "/infor.txt");
                String[] sizes = info.split("x");

                float w = Float.parseFloat(sizes[0]);
                float h = Float.parseFloat(sizes[1]);
                ratio = w / h;
            }
        } catch (Exception e){
            // the ratio stays 1 when the info file can't be parsed
        }

        return ratio;
    }

    public static void setPrefBoolean(Context m_context, String key, boolean value) {

        // Uses the application context, so every caller shares the one MyPref store whichever
        // activity passes it in.
        SharedPreferences prefs = m_context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    public static boolean getPrefBoolean(Context m_context, String key) {
        SharedPreferences prefs = m_context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Unset keys read as false.
        boolean value = prefs.getBoolean(key, false);
        editor.commit();
        return value;
    }

	public static String getRotateSub(String path){
		try {
			String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
			for (int i = 0; i < infLines.length; i++){
				// contains matches the key anywhere in a line, so the first line mentioning it
				// wins, and its token 1 is returned.
				if (infLines[i].contains("rotate_sub")){
					return infLines[i].split(" ")[1];
				}
			}
		} catch (Exception e){}
		return null;
	}
	
	public static String getPosSubX(String path){
		try {
			String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
			for (int i = 0; i < infLines.length; i++){
				// A line such as pos_sub 120 340 gives X = 120 here and Y = 340 in getPosSubY,
				// because the split is on single spaces.
				if (infLines[i].contains("pos_sub")){
					return infLines[i].split(" ")[1];
				}
			}
		} catch (Exception e){}
		return null;
	}
	
	public static String getPosSubY(String path){
		try {
			String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
			for (int i = 0; i < infLines.length; i++){
				if (infLines[i].contains("pos_sub")){
					// Token 2 of the same pos_sub line; a line with only one value throws an index
					// error, which the catch turns into null.
					return infLines[i].split(" ")[2];
				}
			}
		} catch (Exception e){}
		return null;
	}
	
	public static String getSizeSub(String path){
		try {
			String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
			for (int i = 0; i < infLines.length; i++){
				if (infLines[i].contains("size_sub")){
					return infLines[i].split(" ")[1];
				}
			}
		} catch (Exception e){}
		return null;
	}

	public static String getSizeThumb(String path){
		try {
			String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
			for (int i = 0; i < infLines.length; i++){
				if (infLines[i].contains("size_thumb")){
					return infLines[i].split(" ")[1];
				}
			}
		} catch (Exception err){

		}
		return null;
	}
	
	public static String getTypeCreate(String path){
		try {
			String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
			for (int i = 0; i < infLines.length; i++){
				// A file with no type_create line is treated as the image-info type, and so is any
				// failure to read it.
				if (infLines[i].contains("type_create")){
					return infLines[i].split(" ")[1];
				}
			}
			
			return COM_TOD_Constants.TYPE_IMAGE_INFO;
		} catch (Exception e){}
		
		return COM_TOD_Constants.TYPE_IMAGE_INFO;
	}
	
	public static String getVideoDuration(String path){
		try {
			String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
			for (int i = 0; i < infLines.length; i++){
				
				if (infLines[i].contains("dur_video")){
					return infLines[i].split(" ")[1];
				}
			}
		} catch (Exception err){	}

		return null;
	}
	
	public static String getVideoSize(String path){
		try {
			String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
			for (int i = 0; i < infLines.length; i++){
				// Returns the WIDTHxHEIGHT token unsplit, e.g. size_video 1280x720 gives 1280x720;
				// getVideoRatio splits it itself.
				if (infLines[i].contains("size_video")){
					return infLines[i].split(" ")[1];
				}
			}
		} catch (Exception e){}
		
		return null;
	}

    
    public static String getVideoWidth(String path){
        try {
            String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
            for (int i = 0; i < infLines.length; i++){
                if (infLines[i].contains("size_video")){
                    // For size_video 1280x720 this gives 1280, and getVideoHeight gives 720.
                    return infLines[i].split(" ")[1].split("x")[0];
                }
            }
        } catch (Exception e){}
        
        return null;
    }
    
    public static String getVideoHeight(String path){
        try {
            String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
            for (int i = 0; i < infLines.length; i++){
                if (infLines[i].contains("size_video")){
                    return infLines[i].split(" ")[1].split("x")[1];
                }
            }
        } catch (Exception e){}
        
        return null;
    }
	
	public static String getFrameVideo(String path){
		try {
			String[] infLines = COM_TOD_Utils.readTextFile(path).split("\n");
			for (int i = 0; i < infLines.length; i++){
				if (infLines[i].contains("frame_video")){
                    return infLines[i].split(" ")[1];
				}
			}
		} catch (Exception e){}
		
		return null;
	}

}
