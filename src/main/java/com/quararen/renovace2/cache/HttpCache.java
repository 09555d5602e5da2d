package com.quararen.renovace2.cache;

import java.io.File;

import okhttp3.Cache;

/**
 * The OkHttp response cache kept in a directory.
 */
public class HttpCache {
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    /**
     * Null when no directory is given, which leaves the client without a cache.
     */
    public static Cache getCache(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return new Cache(new File(path), MAX_SIZE);
    }
}
