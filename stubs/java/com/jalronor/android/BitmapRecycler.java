package com.jalronor.android;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Stands in for the host app's bitmap recycler: bitmaps shown on a screen are recycled when that
 * screen is destroyed.
 */
public class BitmapRecycler {
    private static final WeakHashMap<Context, List<Bitmap>> sBitmaps = new WeakHashMap<Context, List<Bitmap>>();

    public static synchronized void add(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null)
            return;
        List<Bitmap> bitmaps = sBitmaps.get(context);
        if (bitmaps == null)
            sBitmaps.put(context, bitmaps = new ArrayList<Bitmap>());
        bitmaps.add(bitmap);
    }

    /** Called by the host's screens when they are destroyed. */
    static synchronized void recycle(Context context) {
        List<Bitmap> bitmaps = sBitmaps.remove(context);
        if (bitmaps != null)
            for (Bitmap bitmap : bitmaps)
                bitmap.recycle();
    }
}
