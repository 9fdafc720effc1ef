package com.belnovio.dataplugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnovio.stubserver.StubServer;
import com.jalronor.android.MainActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * The host's part for a test: the stand-in servers, the settings pointing at them, the host's main
 * screen and a plug-in, destroyed after the test.
 */
public abstract class PluginTestBase {
    protected static final StubServer SERVER = startServer();
    protected final DataPluginDelegate plugin = new DataPluginDelegate();
    protected MainActivity host;

    private static StubServer startServer() {
        try {
            return new StubServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startHost() {
        for (String key : new String[] { "addomain", "logdomain", "shorturldomain", "upgradedomain", "baiduaddomain" })
            System.setProperty(key, SERVER.getAddress());
        System.clearProperty("marketchannel");
        System.clearProperty("cibnappdisabled");
        SERVER.getLogHits().clear();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void destroyPlugin() {
        plugin.destory();
    }

    protected Object call(String method, Object... params) {
        return plugin.callMethod(method, params);
    }

    /** Lets background and delayed work run for about ms, the main looper's clock keeping pace. */
    protected static void run(long ms) throws InterruptedException {
        for (; ms > 0; ms -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Runs until the log server has had a hit holding text, failing after 15 s. */
    protected static void awaitLog(String text) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            for (String hit : SERVER.getLogHits())
                if (hit.contains(text))
                    return;
            run(100);
        }
        fail("no hit with " + text + " in " + SERVER.getLogHits());
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
