// Stand-in for the VideoCompressor library's VideoCompress (not served here; it re-encodes with the
// device's MediaCodec, which the JVM host lacks). e(path) hands back a new file holding the video
// unchanged, in the temp (cache) directory, or the source path when it cannot be copied.
package com.vincent.videocompressor.video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public static String e(String srcPath) {
        try {
            File dest = File.createTempFile("VID_", ".mp4");
            try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return dest.getPath();
        } catch (IOException e) {
            return srcPath;
        }
    }
}
