package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;

/**
 * apptracker: [package, event] reports the event with the version code installed of that package
 * (0 when it is not installed).
 */
public class AppTrackerFunction extends BaseCallHandler {
    public AppTrackerFunction() {
        super("package", "event");
    }

    @Override
    public Object call(Object[] params) {
        String packageName = stringParam(params, 0);
        report("apptracker", query("package", packageName, "event", stringParam(params, 1),
                "version", Utility.getVersionCode(packageName)));
        return true;
    }
}
