/*
 * Drives each call handler by name through the plug-in, against a test server and Robolectric's
 * package manager. The tests check each handler's answer, and for reporting handlers, the report
 * path they send.
 */
package com.belnovio.dataplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest extends PluginTestBase {
    /**
     * Used both to install packages and to change the installed version of the host.
     */
    private final ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    /**
     * A bare PackageInfo is enough for AppHandler's getPackageInfo check to succeed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packageManager.installPackage(info);
    }

    @Test
    public void ipinfoAnswersTheTextAtTheUrl() {
        // Any reachable url works; this one answers "{}".
        assertEquals("{}", call("ipinfo", "http://" + SERVER.getAddress() + "/upgrade?package=none"));
        assertNull(call("ipinfo", ""));
    }

    @Test
    public void shorturlLeadsBackToTheLongUrl() throws Exception {
        String longUrl = "http://video.example/play?id=1&from=tv";
        // Redirects are turned off so that the 302 and its Location can be compared with the long
        // url. The & and = in the long url must survive query encoding.
        HttpURLConnection connection = (HttpURLConnection) new URL((String) call("shorturl", longUrl)).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        assertEquals(longUrl, connection.getHeaderField("Location"));
        // The cast passes a one-element array holding null rather than a null array.
        assertNull(call("shorturl", (Object) null));
    }

    @Test
    public void sessionTrackerReportsTheLengthOfAStartedSession() throws Exception {
        assertEquals(true, call("sessionTracker", "start", "home"));
        // The session length comes from SystemClock.elapsedRealtime, which Robolectric advances as
        // the main looper idles, so 3 seconds pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(true, plugin.callMethodWithMap("sessionTracker", map("action", "end", "name", "home")));
        awaitLog("/session?name=home&duration=3");
        // The first end removed the start time, so a second end answers false.
        assertEquals(false, call("sessionTracker", "end", "home"));
    }

    @Test
    public void letvplayinfoReportsAPlayWithPidAndVid() throws Exception {
        // vid may be a number; stringParam turns 34 into "34".
        assertEquals(true, call("letvplayinfo", "12", 34));
        awaitLog("/letvplay?pid=12&vid=34");
        // With vid missing, false is returned and nothing is reported.
        assertEquals(false, call("letvplayinfo", "12"));
    }

    @Test
    public void apptrackerReportsTheInstalledVersion() throws Exception {
        assertEquals(true, call("apptracker", "com.jalronor.android", "open"));
        awaitLog("/apptracker?package=com.jalronor.android&event=open&version=150");
    }

    @Test
    public void alivehandlerReportsWithTheHostVersion() throws Exception {
        assertEquals(true, call("alivehandler", "playing", "34"));
        awaitLog("/alive?status=playing&vid=34&version=150");
    }

    @Test
    public void apphandlerStartsOnlyInstalledApps() {
        // Before the offered package is installed, apphandler answers false.
        assertEquals(false, call("apphandler", plugin.getData(10003, null)));
        install("com.molivideo.android");
        assertEquals(true, call("apphandler", plugin.getData(10003, null)));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An activity class from another package shows that the intent was built from the offer's
        // package and activity.
        assertEquals(new ComponentName("com.molivideo.android", "com.belnovio.android.activity.MReliPlayerActivity"), started.getComponent());
        install("com.letv.android.client");
        // The 10014 offer carries intentdata, so a VIEW intent is started.
        assertEquals(true, plugin.callMethodWithMap("apphandler", (Map) plugin.getData(10014, map("pid", 5, "vid", 6))));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // A bare package name goes through the host package's launch intent.
        assertEquals(true, call("apphandler", "com.jalronor.android"));
        assertEquals("com.jalronor.android.MainActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradehandlerOffersOnlyANewerVersion() {
        Map upgrade = (Map) call("upgradehandler");
        assertEquals(151, upgrade.get("version"));
        assertEquals("http://" + SERVER.getAddress() + "/download/host-151.apk", upgrade.get("url"));
        // Raising the installed version to 151 makes the offer equal rather than newer, so nothing
        // is offered.
        packageManager.getInternalMutablePackageInfo("com.jalronor.android").versionCode = 151;
        assertNull(call("upgradehandler"));
    }
}
