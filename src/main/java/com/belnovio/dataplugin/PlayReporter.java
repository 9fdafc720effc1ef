package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;

/**
 * letvplayinfo: [pid, vid] reports a partner play; false when either is missing.
 */
public class PlayReporter extends BaseCallHandler {
    public PlayReporter() {
        super("pid", "vid");
    }

    @Override
    public Object call(Object[] params) {
        String pid = stringParam(params, 0);
        String vid = stringParam(params, 1);
        if (Utility.stringIsEmpty(pid) || Utility.stringIsEmpty(vid))
            return false;
        report("letvplay", query("pid", pid, "vid", vid));
        return true;
    }
}
