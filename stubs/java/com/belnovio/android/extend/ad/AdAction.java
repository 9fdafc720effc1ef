package com.belnovio.android.extend.ad;

import org.json.JSONObject;

/**
 * Stands in for the host app's ad action: what an ad does when it is clicked.
 */
public class AdAction {
    final JSONObject mJson;

    AdAction(JSONObject json) {
        mJson = json;
    }
}
