package com.belnovio.dataplugin;

import android.net.Uri;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.http.HttpHelper;

import java.util.Map;

/**
 * A handler whose named parameters are its positional ones under the names given, with what the
 * handlers share: reading a parameter, building a query and sending a report.
 */
public abstract class BaseCallHandler implements CallHandler {
    private final String[] mParamNames;

    protected BaseCallHandler(String... paramNames) {
        mParamNames = paramNames;
    }

    @Override
    public Object callWithMap(Map params) {
        Object[] values = new Object[mParamNames.length];
        for (int i = 0; i < values.length; i++)
            values[i] = params != null ? params.get(mParamNames[i]) : null;
        return call(values);
    }

    /** The parameter at index, or null when there is none. */
    protected static Object param(Object[] params, int index) {
        return params != null && index < params.length ? params[index] : null;
    }

    protected static String stringParam(Object[] params, int index) {
        Object value = param(params, index);
        return value != null ? String.valueOf(value) : null;
    }

    /** "key1=value1&key2=value2..." from keys and values in turn, the values url-encoded. */
    protected static String query(Object... keysAndValues) {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (query.length() > 0)
                query.append('&');
            query.append(keysAndValues[i]).append('=').append(Uri.encode(String.valueOf(keysAndValues[i + 1])));
        }
        return query.toString();
    }

    /** Sends http://<logdomain>/<name>?<query> in the background; the log server defaults to getData 10007's. */
    protected static void report(String name, String query) {
        String logDomain = Uri.parse((String) new DataPluginDelegate().getData(10007, null)).getEncodedAuthority();
        final String url = "http://" + BaseSetting.getConfig("logdomain", logDomain) + "/" + name + "?" + query;
        Utility.runInBackground(new Runnable() {
            @Override
            public void run() {
                HttpHelper.fetchText(url, null);
            }
        });
    }
}
