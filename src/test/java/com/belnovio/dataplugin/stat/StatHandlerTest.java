/*
 * Drives the plug-in's "stathandler" and "viewcreaterhandler" calls through PluginTestBase, with
 * every domain pointed at the stub server. Each test polls popup state, server log hits or
 * ImageView drawables, using run() to advance both real time and the main looper. The helpers
 * build ad JSON whose image, log and landing urls all point at that server.
 */
package com.belnovio.dataplugin.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnovio.dataplugin.PluginTestBase;
import com.belnovio.dataplugin.adpartner.AdImageBean;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StatHandlerTest extends PluginTestBase {
    /**
     * Wraps the entries in the {"ads":[...]} shape that parserAdString reads.
     */
    private String ads(String... entries) {
        return "{\"ads\":[" + String.join(",", entries) + "]}";
    }

    /**
     * The id ends both the log and landing paths, so awaitLog can tell ads apart; extra is spliced
     * in before the closing brace and must start with a comma.
     */
    private String imageAd(int id, String extra) {
        String server = "http://" + SERVER.getAddress();
        return "{\"image\":\"" + server + "/img/popup.png\",\"log\":\"" + server + "/Log.aspx?adid=" + id + "\","
                + "\"act_click\":{\"url\":\"" + server + "/landing/" + id + "\"}" + extra + "}";
    }

    /**
     * Polls for at most 50 rounds of run(100), about 5 s, then asserts that the popup is showing.
     */
    private AdPopup showing(AdPopup popup) throws InterruptedException {
        for (int i = 0; i < 50 && !popup.isShowing(); i++)
            run(100);
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Returns the first direct ImageView child, or null; nested groups are not searched.
     */
    private ImageView imageIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof ImageView)
                return (ImageView) group.getChildAt(i);
        return null;
    }

    @Test
    @Config(qualifiers = "television")
    public void popupShowsImageAdLogsItOpensItsPageAndCloses() throws Exception {
        // Ad 1 has weight 0, so the test expects ad 2 to be shown and awaits its log hit.
        AdPopup popup = showing((AdPopup) call("stathandler", "load", ads(imageAd(1, ",\"weight\":0"), imageAd(2, "")), null));
        awaitLog("/Log.aspx?adid=2");
        // Advancing only the main looper by the default display time is enough to close the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdImageBean.DEFAULT_POPUP_DISPLAY_TIME));
        assertFalse(popup.isShowing());

        // With no ad string and the place popup_home, a popup shows again, and it must be the one
        // Robolectric recorded last.
        popup = showing((AdPopup) call("stathandler", "load", null, "popup_home"));
        assertEquals(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), popup);
        // Clicking the image starts a VIEW intent for a landing page, and the popup closes within
        // one run(100).
        imageIn(popup.mContainer).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("http://" + SERVER.getAddress() + "/landing/"));
        run(100);
        assertFalse(popup.isShowing());
    }

    @Test
    @Config(qualifiers = "television")
    public void popupShowsBigScreenAdOnTheTvHost() throws Exception {
        // The log for this place is expected to carry adid 3, the place, type externalview and
        // mode 8.
        AdPopup popup = showing((AdPopup) call("stathandler", "load", null, "popup_bigscreen"));
        awaitLog("/Log.aspx?adid=3&p=popup_bigscreen&type=externalview&mode=8");
        // The image loads in the background, so its drawable is polled for up to about 5 s before
        // the bs_popup notice and monitor hits are awaited.
        for (int i = 0; i < 50 && imageIn(popup.mContainer).getDrawable() == null; i++)
            run(100);
        assertNotNull(imageIn(popup.mContainer).getDrawable());
        awaitLog("/bigscreen/notice?place_id=bs_popup");
        awaitLog("/bigscreen/monitor?place_id=bs_popup");
    }

    @Test
    @Config(qualifiers = "television")
    public void failedPartnerAdFallsBackOnceToTheBackupAd() throws Exception {
        // Port 1 on loopback makes the partner domain unreachable, so the test expects backup ad 4
        // to be shown instead.
        System.setProperty("baiduaddomain", "127.0.0.1:1");
        AdPopup popup = showing((AdPopup) call("stathandler", "load", null, "popup_bigscreen"));
        awaitLog("/Log.aspx?adid=4&p=popup_bigscreen");
        assertNotNull(imageIn(popup.mContainer).getDrawable());

        String bigScreenAd = "{\"mode\":8,\"ex_args\":{\"place_id\":\"bs\"}}";
        // A list holding only a partner ad has nothing to fall back to, so the popup is dismissed
        // within about 3 s.
        popup = (AdPopup) call("stathandler", "load", ads(bigScreenAd), null);
        run(3000);
        assertTrue(popup.mIsDismiss);
        // A backup entry that is itself a partner ad also ends dismissed, as the test name says
        // the fallback happens once.
        popup = (AdPopup) call("stathandler", "load", ads("{\"mode\":8,\"is_backup_ad\":1,\"ex_args\":{\"place_id\":\"bs\"}}"), null);
        run(3000);
        assertTrue(popup.mIsDismiss);
    }

    @Test
    public void partnerModesGoThroughTheirSdksOnlyOnTheirHosts() throws Exception {
        // Overriding getPackageName makes the host look like com.molitvhd.android to the popup.
        ContextWrapper partnerHost = new ContextWrapper(host) {
            @Override
            public String getPackageName() {
                return "com.molitvhd.android";
            }
        };
        AdPopup popup = new AdPopup();
        // On this host the mode-4 partner ad gives way to backup image ad 7, which then shows and
        // logs.
        popup.load(partnerHost, ads("{\"mode\":4,\"ex_args\":{\"place_id\":\"fly\"}}", imageAd(7, ",\"is_backup_ad\":1")));
        showing(popup);
        awaitLog("/Log.aspx?adid=7");

        popup = new AdPopup();
        // Mode 5 on the partner host creates mAdPartner, but the popup still ends dismissed.
        popup.load(partnerHost, ads("{\"mode\":5,\"ex_args\":{\"place_id\":\"bd\"}}"));
        run(500);
        assertTrue(popup.mIsDismiss);
        assertNotNull(popup.mAdPartner);

        popup = new AdPopup();
        // On the plain host, mode 5 creates no partner at all and the popup dismisses.
        popup.load(host, ads("{\"mode\":5,\"ex_args\":{\"place_id\":\"bd\"}}"));
        run(500);
        assertTrue(popup.mIsDismiss);
        assertNull(popup.mAdPartner);
    }

    @Test
    public void tileAdIsPreparedFromTheBigScreenPartner() throws Exception {
        // prepareAsync returns null at once, and the title stays empty until background loading
        // fills it in.
        assertNull(call("stathandler", "prepareAsync", "tile_home"));
        assertEquals("", call("stathandler", "getAdTitle", "tile_home"));
        for (int i = 0; i < 50 && "".equals(call("stathandler", "getAdTitle", "tile_home")); i++)
            run(100);
        // The map form, with action and placeHolder keys, must give the same answer as the
        // positional call.
        assertEquals("Ad bs_tile", plugin.callMethodWithMap("stathandler", map("action", "getAdTitle", "placeHolder", "tile_home")));
        assertEquals("http://" + SERVER.getAddress() + "/img/bigscreen.png", call("stathandler", "getImageUrl", "tile_home"));
        // onAdShow is expected to send the view log with adid 5 for tile_home.
        call("stathandler", "onAdShow", "tile_home");
        awaitLog("/Log.aspx?adid=5&p=tile_home&type=externalview&mode=8");
        call("stathandler", "onClose", "tile_home");
        // After onClose, a fresh prepareAsync leaves the image url empty straight away.
        call("stathandler", "prepareAsync", "tile_home");
        assertEquals("", call("stathandler", "getImageUrl", "tile_home"));
        assertEquals("", Setting.getAdUrl(""));
    }

    @Test
    public void viewCreaterRendersTheBigScreenAdWithItsLogosUntilTheHostDestroysIt() throws Exception {
        FrameLayout container = new FrameLayout(host);
        // The handler returns the very container it was given and fills it asynchronously.
        assertEquals(container, call("viewcreaterhandler", container, "bs_view"));
        for (int i = 0; i < 50 && (imageIn(container) == null || imageIn(container).getDrawable() == null); i++)
            run(100);
        assertNotNull(imageIn(container).getDrawable());
        // The second child holds two logo ImageViews that load separately; the second one is the
        // one polled.
        ViewGroup logos = (ViewGroup) container.getChildAt(1);
        for (int i = 0; i < 50 && ((ImageView) logos.getChildAt(1)).getDrawable() == null; i++)
            run(100);
        assertNotNull(((ImageView) logos.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) logos.getChildAt(1)).getDrawable());

        // Destroying the plug-in before 11 s of run means no bs_view notice hit may arrive
        // afterwards.
        plugin.destory();
        run(11000);
        assertFalse(SERVER.getLogHits().toString().contains("/bigscreen/notice?place_id=bs_view"));
    }
}
