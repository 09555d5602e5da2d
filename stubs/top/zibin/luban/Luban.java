// Stand-in for the Luban image compressor (not served here). It really compresses: each image is
// decoded at a reduced sample size (its longer side at most 1280 px) and written as JPEG into the
// target directory.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private String targetDir;
    private final List<String> paths = new ArrayList<>();

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban load(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    /** Compresses every loaded image, in order, and returns the written files. */
    public List<File> get() throws IOException {
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(compress(path, dir));
        }
        return files;
    }

    private File compress(String path, File dir) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // This halving loop is the stub's own rule, unlike Luban, which picks its sample size from
        // the image's aspect ratio and size. For example, a 4000 px longer side stops at sample
        // size 4, since 4000/2 = 2000 still exceeds 1280.
        while (longer / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        File out = File.createTempFile("luban_", ".jpg", dir);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
