package com.quararen.ut;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtil {

    /**
     * Throws when file is not an existing, readable file.
     */
    public static void checkFile(File file) throws FileNotFoundException {
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
    }

    /**
     * Creates the file (and its missing folders) if it does not exist; null if that fails.
     */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Size in KB of a file or of everything in a folder; 0 when the path does not exist.
     */
    public static long getFileSize(String path) {
        return sizeInBytes(new File(path)) / 1024;
    }

    private static long sizeInBytes(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeInBytes(child);
        }
        return size;
    }
}
