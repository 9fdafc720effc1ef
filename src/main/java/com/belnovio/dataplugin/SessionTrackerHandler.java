package com.belnovio.dataplugin;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * sessionTracker: [action, name]. "start" notes when the named session began; "end" reports it
 * with its length in seconds, or answers false when it was not started.
 */
public class SessionTrackerHandler extends BaseCallHandler {
    private final Map<String, Long> mStartTimes = new HashMap<String, Long>();

    public SessionTrackerHandler() {
        super("action", "name");
    }

    @Override
    public synchronized Object call(Object[] params) {
        String action = stringParam(params, 0);
        String name = stringParam(params, 1);
        if ("start".equals(action)) {
            mStartTimes.put(name, SystemClock.elapsedRealtime());
            return true;
        }
        if ("end".equals(action)) {
            Long startTime = mStartTimes.remove(name);
            if (startTime == null)
                return false;
            report("session", query("name", name, "duration", (SystemClock.elapsedRealtime() - startTime) / 1000));
            return true;
        }
        return false;
    }
}
