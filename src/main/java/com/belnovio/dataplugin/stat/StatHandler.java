package com.belnovio.dataplugin.stat;

import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.BaseCallHandler;
import com.jalronor.android.MainActivity;

import java.util.Map;

/**
 * stathandler: [action, ...]. "load" [json, placeHolder] loads a popup ad over the host's main
 * screen, from the placeholder's ad url when given, else from json, and answers the popup.
 * "prepareAsync", "getAdTitle", "getImageUrl", "onAdShow" and "onClose" [placeHolder] go to the
 * tile ads.
 */
public class StatHandler extends BaseCallHandler {
	@Override
	public Object call(Object[] params) {
		String action = stringParam(params, 0);
		if ("load".equals(action)) {
			AdPopup popup = new AdPopup();
			popup.load(MainActivity.getInstance(), stringParam(params, 1), Setting.getAdUrl(stringParam(params, 2)));
			return popup;
		}
		String placeHolder = stringParam(params, 1);
		if ("prepareAsync".equals(action)) {
			AdTileImage.prepareAsync(Utility.getContext(), placeHolder);
		} else if ("getAdTitle".equals(action)) {
			return AdTileImage.getAdTitle(placeHolder);
		} else if ("getImageUrl".equals(action)) {
			return AdTileImage.getImageUrl(placeHolder);
		} else if ("onAdShow".equals(action)) {
			AdTileImage.onAdShow(placeHolder);
		} else if ("onClose".equals(action)) {
			AdTileImage.onClose(placeHolder);
		}
		return null;
	}

	@Override
	public Object callWithMap(Map params) {
		Object action = params.get("action");
		if ("load".equals(action))
			return call(new Object[] { action, params.get("json"), params.get("placeHolder") });
		return call(new Object[] { action, params.get("placeHolder") });
	}
}
