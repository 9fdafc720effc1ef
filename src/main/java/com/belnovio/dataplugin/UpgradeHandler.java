/*
 * Asks the upgrade service what it offers for the host's package and version, and turns an offer
 * of a newer version into a map for the host.
 */
package com.belnovio.dataplugin;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * upgradehandler: [] -> the upgrade service's offer {version, url, desc} when its version is newer
 * than the host's, else null.
 */
public class UpgradeHandler extends BaseCallHandler {
    @Override
    public Object call(Object[] params) {
        // This one value is both sent in the query and used as the bar the offer must clear.
        int hostVersion = Utility.getVersionCode();
        String url = "http://" + BaseSetting.getConfig("upgradedomain", "upgrade.videoapp.example") + "/upgrade?"
                + query("package", BaseSetting.getPackageName(), "version", hostVersion);
        JSONObject offer = ChannelSwitch.parseJSONObject(HttpHelper.fetchText(url, null));
        // A failed fetch or bad JSON leaves offer null, so version is 0 and nothing is offered. An
        // equal version also returns null: an offer of 151 to a host at 151 gives null.
        int version = ChannelSwitch.getInt(offer, "version", 0);
        if (version <= hostVersion)
            return null;
        Map<String, Object> upgrade = new HashMap<String, Object>();
        upgrade.put("version", version);
        upgrade.put("url", ChannelSwitch.getString(offer, "url"));
        upgrade.put("desc", ChannelSwitch.getString(offer, "desc"));
        return upgrade;
    }
}
