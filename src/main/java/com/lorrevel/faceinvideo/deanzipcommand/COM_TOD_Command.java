package com.lorrevel.faceinvideo.deanzipcommand;

/**
 * 7-Zip command lines for P7ZipApi.executeCommand.
 */
public final class COM_TOD_Command {

    /** Extracts the archive into targetFolder, keeping its folders and overwriting what is there. */
    public static String getExtractCmd(String archive, String targetFolder) {
        return "7z x '" + archive + "' '-o" + targetFolder + "' -aoa";
    }
}
