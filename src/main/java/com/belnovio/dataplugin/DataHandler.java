/*
 * Exposes getData under a method name: type is parsed to an int, so "10008" and 10008 ask alike,
 * and a non-map extra becomes null.
 */
package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;

import java.util.Map;

/**
 * datahandler: [type, extra] -> what getData answers for them.
 */
public class DataHandler extends BaseCallHandler {
    public DataHandler() {
        super("type", "extra");
    }

    @Override
    public Object call(Object[] params) {
        Object extra = param(params, 1);
        return new DataPluginDelegate().getData(Utility.parseInt(param(params, 0)), extra instanceof Map ? (Map) extra : null);
    }
}
