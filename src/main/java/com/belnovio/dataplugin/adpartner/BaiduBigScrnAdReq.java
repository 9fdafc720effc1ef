package com.belnovio.dataplugin.adpartner;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.ChannelSwitch;
import com.belnovio.dataplugin.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One request for a big-screen ad of a place.
 */
public class BaiduBigScrnAdReq {
	private final String mAppId;
	private final String mAppName;
	private final String mPlaceId;

	public BaiduBigScrnAdReq(String appId, String appName, String placeId) {
		mAppId = appId;
		mAppName = appName;
		mPlaceId = placeId;
	}

	/**
	 * Asks in the background. An answer holding an ad goes to cb.onSuccess; anything else, no answer
	 * included, to cb.onError.
	 */
	public void getAds(final BaiduBigScrnAdCB cb) {
		Utility.runInBackground(new Runnable() {
			@Override
			public void run() {
				Map<String, String> request = new HashMap<String, String>();
				request.put("app_id", mAppId);
				request.put("app_name", mAppName);
				request.put("place_id", mPlaceId);
				String url = "http://" + BaseSetting.getConfig("baiduaddomain", "bigscreen.vendor.example") + "/bigscreen/ads";
				String answer = HttpHelper.fetchText(url, new JSONObject(request).toString());
				BaiduBigScrnAdMaterial material = new BaiduBigScrnAdMaterial(ChannelSwitch.parseJSONObject(answer));
				if (material.isSuccess()) {
					cb.onSuccess(material);
				} else {
					cb.onError(answer == null ? "no answer from " + url : answer);
				}
			}
		});
	}
}
