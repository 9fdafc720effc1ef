package com.belnovio.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belnovio.dataplugin.DataPluginDelegate;
import com.jalronor.android.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: does the host's part for the plug-in, on a TV under Robolectric. Starts the host's
 * main screen, makes a DataPluginDelegate, init()s it, makes each call given, prints its answer and
 * lets the plug-in's background and delayed work run for -Dexample.seconds (default 5), then prints
 * what shows over the host screen and what the plug-in started, and destory()s it.
 *
 * Calls: version | hasMethod name | getData type [key=value...] | call method [arg...] |
 * callMap method [key=value...]; several are joined by "+". The argument "container" is the host
 * screen's view container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-television")
public class Example {
    public static void main(String[] args) {
        System.setProperty("example.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures())
            failure.getException().printStackTrace();
        // Robolectric's main thread would keep the JVM running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        DataPluginDelegate plugin = new DataPluginDelegate();
        plugin.init();
        List<String> words = new ArrayList<String>();
        for (String word : (System.getProperty("example.args") + "\n+").split("\n")) {
            if (!word.equals("+")) {
                words.add(word);
                continue;
            }
            System.out.println("> " + String.join(" ", words));
            System.out.println(call(plugin, words, container));
            words.clear();
            for (long ms = Long.getLong("example.seconds", 5) * 1000; ms > 0; ms -= 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("popup showing over the host screen: " + (popup != null && popup.isShowing()));
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            System.out.println("view in the host's container: " + view.getClass().getSimpleName()
                    + (view instanceof ImageView ? " showing an image: " + (((ImageView) view).getDrawable() != null) : ""));
        }
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
            System.out.println("started: " + started);
        plugin.destory();
    }

    private static Object call(DataPluginDelegate plugin, List<String> words, ViewGroup container) {
        List<String> args = words.subList(Math.min(2, words.size()), words.size());
        switch (words.get(0)) {
            case "version":
                return plugin.getVersion();
            case "hasMethod":
                return plugin.hasMethod(words.get(1));
            case "getData":
                return plugin.getData(Integer.parseInt(words.get(1)), map(args));
            case "call":
                Object[] params = args.toArray();
                for (int i = 0; i < params.length; i++)
                    if ("container".equals(params[i]))
                        params[i] = container;
                return plugin.callMethod(words.get(1), params);
            case "callMap":
                return plugin.callMethodWithMap(words.get(1), map(args));
            default:
                throw new IllegalArgumentException("unknown call " + words + ": version, hasMethod, getData, call or callMap");
        }
    }

    private static Map<String, Object> map(List<String> keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (String keyValue : keyValues)
            map.put(keyValue.substring(0, keyValue.indexOf('=')), keyValue.substring(keyValue.indexOf('=') + 1));
        return map;
    }
}
