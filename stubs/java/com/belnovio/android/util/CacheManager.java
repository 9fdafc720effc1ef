package com.belnovio.android.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stands in for the host app's response cache: one file a key, under the app's cache folder.
 */
public class CacheManager {
    public enum CacheDataType {
        WebVideoData
    }

    private static File cacheFile(String key, CacheDataType type) {
        return new File(new File(Utility.getContext().getCacheDir(), type.name()), key);
    }

    /** The cached text, or null when there is none or, with checkExpire, it is older than maxAgeSeconds. */
    public static String getCacheDataForUrl(String key, CacheDataType type, boolean checkExpire, long maxAgeSeconds) {
        File file = cacheFile(key, type);
        if (!file.isFile() || checkExpire && System.currentTimeMillis() - file.lastModified() > maxAgeSeconds * 1000)
            return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveCacheDataForUrl(String key, String data, CacheDataType type) {
        File file = cacheFile(key, type);
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Utility.LogE("CacheManager", "cannot save " + key + ": " + e);
        }
    }
}
