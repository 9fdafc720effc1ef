package com.belnovio.android.common;

import com.belnovio.android.util.Utility;

/**
 * Stands in for the host app's settings. A setting is read from the Java system properties, so a
 * run points the plug-in's domains at this machine with -Dkey=value.
 */
public class BaseSetting {
    public static String getConfig(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    public static String getMarketChannel() {
        return getConfig("marketchannel", "Market_Default");
    }

    public static String getPackageName() {
        return Utility.getContext().getPackageName();
    }

    public static String getAppDataPath() {
        return Utility.getContext().getFilesDir().getAbsolutePath();
    }
}
