package com.belnovio.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stands in for the host app's image helper.
 */
public class ImageUtil {
    public static Bitmap readBitmapFromLocal(String path, int sampleSize, Bitmap.Config config) {
        if (Utility.stringIsEmpty(path))
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }
}
