package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * While active, sweeps the app's cache folder at once and then every few hours, deleting the files
 * older than a few days.
 */
public class CacheClearer {
    private static final long MAX_AGE_MILLIS = 3L * 24 * 3600 * 1000;
    private static final long SWEEP_PERIOD_MILLIS = 6L * 3600 * 1000;
    private Timer mTimer = null;

    /** Activating (again) sweeps at once; deactivating stops the sweeps. */
    public synchronized void setActive(boolean active) {
        if (mTimer != null)
            mTimer.cancel();
        mTimer = null;
        if (active) {
            mTimer = new Timer("CacheClearer", true);
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sweep(Utility.getContext().getCacheDir(), System.currentTimeMillis() - MAX_AGE_MILLIS);
                }
            }, 0, SWEEP_PERIOD_MILLIS);
        }
    }

    private static void sweep(File dir, long oldest) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                sweep(file, oldest);
            else if (file.lastModified() < oldest)
                Utility.deleteFile(file);
        }
    }
}
