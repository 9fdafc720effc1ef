package com.belnovio.dataplugin;

import com.belnovio.dataplugin.adpartner.BaseAdPartner;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad partners made since the plug-in was loaded, released together when the host destroys it.
 */
public class PluginResources {
    private static final List<BaseAdPartner> sAdPartners = new ArrayList<BaseAdPartner>();

    public static synchronized void register(BaseAdPartner adPartner) {
        sAdPartners.add(adPartner);
    }

    /** Calls onDestroy() on every live ad partner and forgets them. */
    public static void release() {
        List<BaseAdPartner> adPartners;
        synchronized (PluginResources.class) {
            adPartners = new ArrayList<BaseAdPartner>(sAdPartners);
            sAdPartners.clear();
        }
        for (BaseAdPartner adPartner : adPartners)
            adPartner.onDestroy();
    }
}
