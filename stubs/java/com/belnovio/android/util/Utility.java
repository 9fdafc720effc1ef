/*
 * Offers the static helpers the plug-in calls: logging, string and number parsing, file paths,
 * version lookups, device checks and thread dispatch. runInUIThread runs at once on the main
 * thread and otherwise posts through a main-looper Handler. runInBackground shares one cached pool
 * of daemon threads, while runInBackgroundAsync starts a new daemon thread on each call.
 * getAppType gives a fixed value, and decode returns its text unchanged.
 */
package com.belnovio.android.util;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.util.Log;

import com.belnovio.android.common.AppType;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the host app's utility class: the members the plug-in calls, doing the real work.
 */
public class Utility {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "host-background");
        thread.setDaemon(true);
        return thread;
    });

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String appendUrlQuery(String url, String query) {
        if (stringIsEmpty(url))
            return url;
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public static boolean checkWebCacheStringIsEmpty(String data) {
        return data == null || data.trim().length() == 0;
    }

    public static String combinePath(String parent, String child) {
        return new File(parent, child).getPath();
    }

    /** The host's texts stay as they are given: no decoding here. */
    public static String decode(String text) {
        return text;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    public static AppType getAppType() {
        return AppType.JalroNor;
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    /** Scales a size from the 1920-pixel-wide design to this screen's width. */
    public static int getSize(int designSize) {
        return designSize * getContext().getResources().getDisplayMetrics().widthPixels / 1920;
    }

    public static int getVersionCode() {
        return getVersionCode(getContext().getPackageName());
    }

    public static int getVersionCode(String packageName) {
        try {
            return getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isAliYunOS() {
        return !stringIsEmpty(SystemProperties.get("ro.yunos.version"));
    }

    public static boolean isTV() {
        int uiMode = getContext().getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static void openAdWeb(Context context, String url) {
        if (context == null || stringIsEmpty(url))
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int parseInt(Object value) {
        return parseInt(value, 0);
    }

    public static int parseInt(Object value, int defaultValue) {
        if (value instanceof Number)
            return ((Number) value).intValue();
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void postInUIThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void runInUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            postInUIThread(runnable, 0);
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runInBackgroundAsync(Runnable runnable) {
        Thread thread = new Thread(runnable, "host-async");
        thread.setDaemon(true);
        thread.start();
    }

    public static boolean stringIsEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
