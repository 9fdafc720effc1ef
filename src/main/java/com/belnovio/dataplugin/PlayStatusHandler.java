package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;

/**
 * alivehandler: [status, vid] reports the play status with the host's version code.
 */
public class PlayStatusHandler extends BaseCallHandler {
    public PlayStatusHandler() {
        super("status", "vid");
    }

    @Override
    public Object call(Object[] params) {
        report("alive", query("status", stringParam(params, 0), "vid", stringParam(params, 1),
                "version", Utility.getVersionCode()));
        return true;
    }
}
