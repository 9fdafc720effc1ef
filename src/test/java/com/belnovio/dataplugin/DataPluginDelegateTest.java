/*
 * Checks DataPluginDelegate's getData answers, its dispatch of named methods, and its init and
 * destory life cycle under Robolectric. Each test sets system properties partway through, and the
 * assertions after each change expect the answers for the new channel or switch. The order of
 * assertions within a test therefore matters.
 */
package com.belnovio.dataplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.adpartner.BaseAdPartner;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DataPluginDelegateTest extends PluginTestBase {
    @Test
    public void appOffersFollowChannelAndExtras() {
        // Type 10001 is an app offer in the form AppHandler accepts: package, a Bundle of extras,
        // title and thumbnail.
        Map app = (Map) plugin.getData(10001, null);
        assertEquals("com.guozi.appstore", app.get("package"));
        assertEquals(0, ((Bundle) app.get("extras")).getInt("defaultpage"));
        assertEquals("%E5%A5%87%E7%8F%80%E5%B8%82%E5%9C%BA", app.get("title"));
        assertEquals("http://img.videoapp.example/other/appicon/qipo_200_200.png", app.get("thumbnail"));
        Map extra = map("pid", "7", "vid", "9", "fee", "1");
        // With pid, vid and fee, 10014 puts pid into aid and vid into vid. Only the prefix is
        // checked, so whatever follows packageName may vary.
        assertTrue(((String) ((Map) plugin.getData(10014, extra)).get("intentdata"))
                .startsWith("liteclient://mliteAction?aid=7&vid=9&launchMode=2&packageName=com.jalronor.android&"));
        assertEquals("cibntv_yingshi://yingshi_detail/?id=7&video_id=9&from=jalronor", ((Map) plugin.getData(10022, extra)).get("intentdata"));
        // Without fee, 10022 offers nothing at all.
        assertNull(plugin.getData(10022, map("pid", "7", "vid", "9")));
        // From here on, the channel contains "CIBN", and the 10001 offer is gone.
        System.setProperty("marketchannel", "Market_CIBN_Box");
        assertNull(plugin.getData(10001, null));
        assertEquals("http://download.cp32.ott.partnertv.example/download/molivideo/molivideo-qr.apk", ((Map) plugin.getData(10003, null)).get("url"));
        // With the disable switch at "1", both 10021 and the 10022 offer that worked above answer
        // null.
        System.setProperty("cibnappdisabled", "1");
        assertNull(plugin.getData(10021, null));
        assertNull(plugin.getData(10022, extra));
    }

    @Test
    public void switchesFollowChannelHostAndExtras() {
        // 10002 answers true for the mixed-case host and null, not false, for the other page url.
        assertEquals(true, plugin.getData(10002, map("pageUrl", "https://www.Bilibili.com/video/1")));
        assertNull(plugin.getData(10002, map("pageUrl", "https://video.example/1")));
        assertEquals(true, plugin.getData(10006, map("id", "1000001")));
        // The id may be a number or a string: the int 53945 passes and the string "53946" fails.
        assertEquals(true, plugin.getData(10009, map("id", 53945)));
        assertEquals(false, plugin.getData(10009, map("id", "53946")));
        // Mode 3 is refused here but accepted in userModesNeedTheTvHost, which runs with the
        // television qualifier.
        assertEquals(false, plugin.getData(10020, map("mode", "3")));
        assertEquals(true, plugin.getData(10005, null));
        assertEquals(true, plugin.getData(20003, null));
        // BaseCallHandler.report takes its authority from 10007, so reports go to
        // log1.videoapp.example:9312 unless logdomain is set.
        assertEquals("http://log1.videoapp.example:9312/nosource", plugin.getData(10007, null));
        // On this channel, 10005 and 20003 flip to false and 20002 is true.
        System.setProperty("marketchannel", "Market_Amlogictv");
        assertEquals(false, plugin.getData(10005, null));
        assertEquals(false, plugin.getData(20003, null));
        assertEquals(true, plugin.getData(20002, null));
        System.setProperty("marketchannel", "Market_Cibn");
        assertEquals("http://qos.cp32.ott.partnertv.example:9312/apierr", plugin.getData(10008, null));
    }

    @Test
    @Config(qualifiers = "television")
    public void userModesNeedTheTvHost() {
        // Under the television qualifier, both the int 3 and the string "7" pass.
        assertEquals(true, plugin.getData(10020, map("mode", 3)));
        assertEquals(true, plugin.getData(10020, map("mode", "7")));
    }

    @Test
    public void callsGoToTheHandlerOfTheirName() {
        assertTrue(plugin.hasMethod("stathandler"));
        assertFalse(plugin.hasMethod("unknown"));
        assertEquals(201804240, plugin.getVersion());
        // Positional datahandler calls give the same answer as getData. The string "10008" shows
        // that the type is parsed.
        assertEquals(plugin.getData(10007, null), call("datahandler", 10007, null));
        assertEquals(plugin.getData(10008, null), DataPluginDelegate.staticCallMethod("datahandler", new Object[] { "10008" }));
        // Named parameters reach positions 0 and 1 through BaseCallHandler.callWithMap.
        assertEquals(true, plugin.callMethodWithMap("datahandler", map("type", 10002, "extra", map("pageUrl", "pan.baidu.com/s/1"))));
        // Unknown methods answer null by both call routes.
        assertNull(call("unknown"));
        assertNull(plugin.callMethodWithMap("unknown", map()));
    }

    @Test
    public void initSweepsOldCacheFilesAndDestoryReleasesAdPartners() throws Exception {
        File cacheDir = Utility.getContext().getCacheDir();
        File old = new File(cacheDir, "WebVideoData/old");
        File fresh = new File(cacheDir, "fresh");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // Four days is past CacheClearer's three-day limit. The file sits in a subfolder, so only
        // the recursive sweep reaches it, while fresh stays.
        old.setLastModified(System.currentTimeMillis() - 4L * 24 * 3600 * 1000);
        final int[] destroyed = { 0 };
        // The BaseAdPartner constructor registers this partner with PluginResources. Overriding
        // onDestroy counts how often it is released.
        new BaseAdPartner(host, "p1", null) {
            public void loadAd() {
            }

            public void showAd() {
            }

            public void onDestroy() {
                destroyed[0]++;
            }
        };
        plugin.init();
        // The sweep runs on a timer thread, so the test waits in up to 50 rounds for the old file
        // to go.
        for (int i = 0; i < 50 && old.exists(); i++)
            run(100);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        plugin.destory();
        // release already cleared the list, so the second destory calls no partner and the count
        // stays at 1.
        plugin.destory();
        assertEquals(1, destroyed[0]);
    }
}
