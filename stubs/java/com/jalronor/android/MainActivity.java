package com.jalronor.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stands in for the host app's main screen: an empty screen over which the plug-in shows its ads.
 */
public class MainActivity extends Activity {
    private static MainActivity sInstance;

    /** The running main screen, or null. */
    public static MainActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        sInstance = this;
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this)
            sInstance = null;
        BitmapRecycler.recycle(this);
        super.onDestroy();
    }
}
