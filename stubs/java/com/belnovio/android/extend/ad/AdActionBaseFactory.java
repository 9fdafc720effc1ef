package com.belnovio.android.extend.ad;

import org.json.JSONObject;

/**
 * Stands in for the host app's factory of ad actions.
 */
public class AdActionBaseFactory {
    private static final AdActionBaseFactory INSTANCE = new AdActionBaseFactory();

    public static AdActionBaseFactory getInstance() {
        return INSTANCE;
    }

    public AdAction parseAdAction(JSONObject json) {
        return json == null ? null : new AdAction(json);
    }
}
