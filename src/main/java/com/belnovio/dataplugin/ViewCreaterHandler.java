package com.belnovio.dataplugin;

import android.view.ViewGroup;

import com.belnovio.dataplugin.adpartner.BaiduBigScrnAdPartner;

/**
 * viewcreaterhandler: [container, placeId] -> the container, into which the big-screen ad of the
 * place is loaded and rendered.
 */
public class ViewCreaterHandler extends BaseCallHandler {
    public ViewCreaterHandler() {
        super("container", "placeId");
    }

    @Override
    public Object call(Object[] params) {
        ViewGroup container = (ViewGroup) param(params, 0);
        new BaiduBigScrnAdPartner(container.getContext(), stringParam(params, 1), container, null,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).loadAd();
        return container;
    }
}
