/*
 * One test checks two things. Constructing DataPluginDelegate removes a stale cibnlive.json from
 * the app data folder. After init() on an "INPHIC i9" with host version code 138, the plug-in
 * writes one "Debug" log while Robolectric's clock still reads 1970, and a second log once the
 * clock is set.
 */
package com.belnovio.dataplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/**
 * Instrumented, the plug-in reads Robolectric's clock, which starts in 1970, and loads afresh in
 * this test's own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belnovio.dataplugin")
public class TimeCheckTest {
    @Test
    public void loadDeletesStaleFileAndInphicBoxReinitsOnceClockIsSet() throws Exception {
        // The file has to exist before the delegate is constructed, because the next assertion
        // expects construction alone to delete it.
        File stale = new File(BaseSetting.getAppDataPath(), "cibnlive.json");
        assertTrue(stale.createNewFile());
        DataPluginDelegate plugin = new DataPluginDelegate();
        assertFalse(stale.exists());
        // Model and host version code are set before init(), so the work init() starts sees them.
        ShadowBuild.setModel("INPHIC i9");
        shadowOf(Utility.getContext().getPackageManager()).getInternalMutablePackageInfo("com.jalronor.android").versionCode = 138;
        plugin.init();
        // Three real seconds let init()'s background work run; exactly one Debug log is expected
        // while the clock is still at its start.
        Thread.sleep(3000);
        assertEquals(1, ShadowLog.getLogsForTag("Debug").size());
        SystemClock.setCurrentTimeMillis(1600000000000L);
        // Polls every 100 ms, for at most 50 rounds (about 5 s), and stops as soon as a second
        // Debug log appears.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("Debug").size() < 2; i++)
            Thread.sleep(100);
        assertEquals(2, ShadowLog.getLogsForTag("Debug").size());
        // The plug-in is made here rather than by PluginTestBase, so the test destroys it by hand.
        plugin.destory();
    }
}
