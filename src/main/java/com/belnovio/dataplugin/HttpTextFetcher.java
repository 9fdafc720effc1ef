package com.belnovio.dataplugin;

import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.http.HttpHelper;

/**
 * ipinfo: [url] -> the text at url; null for an empty url or a failed fetch.
 */
public class HttpTextFetcher extends BaseCallHandler {
    public HttpTextFetcher() {
        super("url");
    }

    @Override
    public Object call(Object[] params) {
        String url = stringParam(params, 0);
        return Utility.stringIsEmpty(url) ? null : HttpHelper.fetchText(url, null);
    }
}
