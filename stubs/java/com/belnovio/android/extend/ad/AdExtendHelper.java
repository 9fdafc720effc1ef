package com.belnovio.android.extend.ad;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stands in for the host app's ad helper: downloads ad images and sends ad logs.
 */
public class AdExtendHelper {
    /** Downloads into the app's cache folder, named by the MD5 of the url; the local path, or null. */
    public static String downloadImageRes(String url) {
        if (Utility.stringIsEmpty(url))
            return null;
        File file = new File(Utility.getContext().getCacheDir(), MD5Util.getMD5String(url));
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Utility.LogE("AdExtendHelper", "cannot download " + url + ": " + e);
            return null;
        }
    }

    public static void sendAdLog(final String url) {
        if (url == null)
            return;
        Utility.runInBackground(new Runnable() {
            public void run() {
                HttpRequest.httpRequestString(url);
            }
        });
    }
}
