package com.belnovio.dataplugin;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.http.HttpHelper;

/**
 * shorturl: [url] -> the short url that the short-url service gives for it; null for an empty url.
 */
public class ShortUrlHandler extends BaseCallHandler {
    public ShortUrlHandler() {
        super("url");
    }

    @Override
    public Object call(Object[] params) {
        String url = stringParam(params, 0);
        if (Utility.stringIsEmpty(url))
            return null;
        String shortUrl = HttpHelper.fetchText("http://" + BaseSetting.getConfig("shorturldomain", "s.videoapp.example")
                + "/shorturl?" + query("url", url), null);
        return shortUrl != null ? shortUrl.trim() : null;
    }
}
