// Stand-in for libp7zip's P7ZipApi, which no registry serves (native Android code): it hands the
// 7-Zip command line to the machine's 7z (Debian's p7zip-full) and returns its exit code.
package com.hzy.libp7zip;

import java.io.File;

public class P7ZipApi {

    /** Runs a 7-Zip command line such as "7z x 'a.zip' '-o/out' -aoa" and waits for it. */
    public static int executeCommand(String command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", command)
                    .redirectInput(new File("/dev/null"))
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            return process.waitFor();
        } catch (Exception e) {
            return 1;
        }
    }
}
