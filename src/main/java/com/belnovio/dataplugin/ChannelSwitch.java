/*
 * Reads two channel switches from the host's settings and provides JSON accessors that accept a
 * null object, plus a download-then-decode helper. Callers chain the accessors so that a failure
 * anywhere gives a default rather than an exception. For example, UpgradeHandler passes fetched
 * text to parseJSONObject and the result to getInt: a failed fetch gives a null object, and getInt
 * then answers its default of 0.
 */
package com.belnovio.dataplugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel switches read from the host's settings, and null-safe JSON and download helpers.
 */
public class ChannelSwitch {
    public static boolean isCibnChannel() {
        // The match is a substring test after lowercasing, so a channel such as "Market_CIBN_Box"
        // counts.
        return BaseSetting.getMarketChannel().toLowerCase().contains("cibn");
    }

    public static boolean isCibnAppDisabled() {
        // Only the exact value "1" disables. An unset setting falls back to "0", and any other
        // value, such as "true", leaves the app enabled.
        return "1".equals(BaseSetting.getConfig("cibnappdisabled", "0"));
    }

    public static String getString(JSONObject obj, String key) {
        return getString(obj, key, null);
    }

    public static String getString(JSONObject obj, String key, String defaultValue) {
        // A null object, as parseJSONObject gives for bad text, yields the default instead of
        // throwing.
        return obj != null ? obj.optString(key, defaultValue) : defaultValue;
    }

    public static int getInt(JSONObject obj, String key, int defaultValue) {
        return obj != null ? obj.optInt(key, defaultValue) : defaultValue;
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return obj != null ? obj.optJSONObject(key) : null;
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array != null ? array.optJSONObject(index) : null;
    }

    public static JSONArray getJSONArray(JSONObject obj, String key) {
        return obj != null ? obj.optJSONArray(key) : null;
    }

    /** Null for null or malformed text. */
    public static JSONObject parseJSONObject(String text) {
        // Empty text returns null before any parse is tried, so an empty answer is treated like a
        // failed one.
        if (Utility.stringIsEmpty(text))
            return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Downloads url into localPath and decodes it; null when either fails. */
    public static Bitmap downloadBitmap(String url, String localPath) {
        try (InputStream in = new URL(url).openStream()) {
            // REPLACE_EXISTING overwrites any earlier file at localPath, so downloading the same
            // url again refreshes the cached copy.
            Files.copy(in, new File(localPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Utility.LogE("ChannelSwitch", "cannot download " + url + ": " + e);
            return null;
        }
        // Decodes from the file just written; decodeFile gives null when the bytes are not an
        // image.
        return BitmapFactory.decodeFile(localPath);
    }
}
