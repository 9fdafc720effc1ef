/*
 * Checks AdImageBean's parsing and picking rules and BaiduBigScrnAdMaterial's fallbacks, all built
 * from literal JSON with no server involved.
 */
package com.belnovio.dataplugin.adpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    /**
     * Builds one bean straight from JSON, so it skips the filtering that parserAdString applies to
     * a list.
     */
    private static AdImageBean ad(String json) throws Exception {
        return new AdImageBean(new JSONObject(json));
    }

    @Test
    public void parsingKeepsValidEntriesWithTheirDefaults() {
        // Text that is not JSON and an empty ads array both give null, not an empty list.
        assertNull(AdImageBean.parserAdString("not json"));
        assertNull(AdImageBean.parserAdString("{\"ads\":[]}"));
        // Of these four entries only two survive: the empty one and the image with nothing else
        // are dropped, while the full image ad and the mode-8 entry with a place_id are kept in
        // order.
        ArrayList ads = AdImageBean.parserAdString("{\"ads\":[{}, {\"image\":\"i\"}, {\"image\":\"i\",\"url\":\"u\",\"log\":\"l\","
                + "\"act_click\":{\"url\":\"page\"},\"close_time\":800}, {\"mode\":8,\"ex_args\":{\"place_id\":\"p\"}}]}");
        assertEquals(2, ads.size());
        AdImageBean image = (AdImageBean) ads.get(0);
        assertEquals("i", image.imageUrl);
        // url is taken from act_click.url ("page"), not from the top-level url field "u".
        assertEquals("page", image.url);
        assertEquals(800, image.mCloseTime);
        // A missing weight defaults to 1.
        assertEquals(1, image.mWeight);
        AdImageBean partner = (AdImageBean) ads.get(1);
        assertEquals("p", partner.mPlaceId);
        assertNull(partner.url);
        // A mode-8 entry with no close_time gets the backup popup close time, and it has no url.
        assertEquals(AdImageBean.DEFAULT_BACKUP_POPUP_CLOSE_TIME, partner.mCloseTime);
    }

    @Test
    public void weightedPickSkipsBackupsAndFallsBackToTheFirst() throws Exception {
        // The backup has weight 9 and the normal ad weight 1, yet all twenty draws return the
        // normal ad, so backups are left out of the weighted pick.
        AdImageBean backup = ad("{\"mode\":8,\"is_backup_ad\":1,\"weight\":9}");
        AdImageBean normal = ad("{\"mode\":8,\"weight\":1}");
        for (int i = 0; i < 20; i++)
            assertSame(normal, AdImageBean.randomGetAdFromListByWeight(new ArrayList(Arrays.asList(backup, normal))));
        // When only backups are listed, the pick falls back to the first entry.
        assertSame(backup, AdImageBean.randomGetAdFromListByWeight(new ArrayList(Arrays.asList(backup))));
        AdImageBean unweighted = ad("{\"mode\":8,\"weight\":0}");
        // With every weight 0, the first entry is returned.
        assertSame(unweighted, AdImageBean.randomGetAdFromListByWeight(new ArrayList(Arrays.asList(unweighted, ad("{\"weight\":0}")))));
        // Only is_backup_ad equal to 1 marks a backup; the value 2 does not.
        assertNull(AdImageBean.getAdBackupAdFromList(new ArrayList(Arrays.asList(normal, ad("{\"is_backup_ad\":2}")))));
        assertSame(backup, AdImageBean.getAdBackupAdFromList(new ArrayList(Arrays.asList(normal, backup))));
    }

    @Test
    public void bigScreenMaterialFallsBackToDefaults() throws Exception {
        // A null JSON gives a failed material with duration 5, expiration 0, an empty url and an
        // empty notice list.
        BaiduBigScrnAdMaterial none = new BaiduBigScrnAdMaterial(null);
        assertFalse(none.isSuccess());
        assertEquals(5, none.getAdDuration());
        assertEquals(0, none.getAdExpiration());
        assertEquals("", none.getAdUrl());
        assertTrue(none.getAdNoticeUrl().isEmpty());
        // error_code 0 counts as success. A non-numeric expiration_time yields 10, and an ad that
        // is a string rather than an object leaves the width at 0.
        BaiduBigScrnAdMaterial odd = new BaiduBigScrnAdMaterial(new JSONObject("{\"error_code\":0,\"expiration_time\":\"soon\",\"ad\":\"text\"}"));
        assertTrue(odd.isSuccess());
        assertEquals(10, odd.getAdExpiration());
        assertEquals(0, odd.getAdWidth());
    }
}
