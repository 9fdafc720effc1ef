/*
 * Tracks tile ads by placeholder. prepareAsync registers an empty item, fetches and caches the
 * JSON in the background, picks a weighted entry and hands it to loadAd. loadAd stores the slot id
 * and mode and maps the slot id back to its placeholder in mMoliAds; mode 0 downloads the
 * resource, and mode 8 starts a partner request. Only the partner success callback fills the image
 * URL and title and marks the item ready, and the getters return "" until then. Both maps are
 * static and shared by every caller.
 */
package com.belnovio.dataplugin.stat;

import android.content.Context;

import com.belnovio.android.extend.ad.AdExtendHelper;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.CacheManager;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.adpartner.AdImageBean;
import com.belnovio.dataplugin.adpartner.BaiduBigScrnAdPartner;
import com.belnovio.dataplugin.adpartner.OnAdListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class AdTileImage {
	/**
	 * Per-placeholder state; mDataReady gates what getAdTitle and getImageUrl return.
	 */
	static class AdTileItem {
		public String mSlotId = "";
		public int mMode = 0;
		public String mAdImageUrl = "";
		public String mAdTitle = "";
		public String mAdLogUrl = "";
		public boolean mDataReady = false;
	}
	/**
	 * Maps placeholder to AdTileItem, while mMoliAds maps slot id to placeholder so callbacks can
	 * find the item.
	 */
	static HashMap mAds = new HashMap();
	static HashMap mMoliAds = new HashMap();

	/**
	 * An empty or unknown placeholder, or an item that is not ready yet, yields "".
	 */
	public static String getAdTitle(String placeHolder) {
		String title = "";
		if (!Utility.stringIsEmpty(placeHolder) && mAds != null) {
			if (!mAds.containsKey(placeHolder)) {
				return "";
			}
			AdTileItem item = (AdTileItem) mAds.get(placeHolder);
			if (item == null)
				return "";
			if (item.mDataReady) {
				title = item.mAdTitle;
			}
		}
		return title;
	}

	public static String getImageUrl(String placeHolder) {
		String url = "";
		if (!Utility.stringIsEmpty(placeHolder) && mAds != null) {
			if (!mAds.containsKey(placeHolder)) {
				return "";
			}
			AdTileItem item = (AdTileItem) mAds.get(placeHolder);
			if (item == null)
				return "";
			if (item.mDataReady) {
				url = item.mAdImageUrl;
			}
		}
		return url;
	}

	private static OnAdListener mAdListener = new OnAdListener() {

		@Override
		public void onAdSuccess(String partnerTag, Object placeId, Object result) {
			String slotId = null;
			if (placeId != null && (placeId instanceof String)) {
				slotId = (String) placeId;
			}
			// The slot id arrives as placeId. Unknown slots are ignored, and the mapping is removed
			// on first success, so a repeated success for that slot does nothing.
			if (Utility.stringIsEmpty(slotId) || !mMoliAds.containsKey(slotId))
				return;
			
			if (mMoliAds.containsKey(slotId)) {
				// remove returns the placeholder the slot was mapped to, which is then the key
				// into mAds.
				slotId = (String) mMoliAds.remove(slotId);
			}

			AdTileItem item = (AdTileItem) mAds.get(slotId);
			if (item == null || result == null || !(result instanceof JSONObject))
				return;

			JSONObject obj = (JSONObject) result;
			if (obj == null)
				return;

			item.mAdImageUrl = obj.optString("adUrl");
			item.mAdTitle = obj.optString("adTitle");
			item.mDataReady = true;
		}

		@Override
		public void onAdFailed(String partnerTag, Object placeId, Object result) {
			String slotId = null;
			if (placeId != null && (placeId instanceof String)) {
				slotId = (String) placeId;
			}
			if (Utility.stringIsEmpty(slotId)) {
				return;
			}
			
			// The mapping is not removed here; for an unmapped slot get returns null, the item
			// lookup gives null and nothing changes.
			AdTileItem item = (AdTileItem) mAds.get(mMoliAds.get(slotId));
			if (item == null)
				return;
			item.mDataReady = false;
		}

		@Override
		public void onAdClick(String partnerTag, Object placeId) {
		}

		@Override
		public void onAdComplete(String partnerTag, Object placeId, Object result) {
		}
	};

	static void loadAd(Context context, String placeHolder, AdImageBean adResource) {
		if (Utility.stringIsEmpty(placeHolder))
			return;
		if (!mAds.containsKey(placeHolder))
			return;
		AdTileItem item = (AdTileItem) mAds.get(placeHolder);
		if (item == null)
			return;
		// adResource is dereferenced here, so callers must pass a non-null resource.
		item.mSlotId = adResource.mPlaceId;
		item.mMode = adResource.mMode;
		// Registering the same slot again replaces its placeholder, so the latest call wins.
		if (mMoliAds.containsKey(adResource.mPlaceId)) {
			mMoliAds.remove(adResource.mPlaceId);
		}
		mMoliAds.put(adResource.mPlaceId, placeHolder);
		item.mAdLogUrl = adResource.logUrl;
		if (item.mMode == 0) {
			adResource.downloadRes();
		}
		if (item.mMode == 8) {
			// No container and 0x0 size are passed; the result comes back only through mAdListener
			// as a JSONObject.
			BaiduBigScrnAdPartner adPartner = new BaiduBigScrnAdPartner(context, item.mSlotId, null, mAdListener, 0, 0);
			adPartner.loadAd();
		}
	}

	public static void onAdShow(String placeHolder){
		String logUrl = null;
		if(!Utility.stringIsEmpty(placeHolder) && mAds != null && mAds.containsKey(placeHolder)) {
			AdTileItem item = (AdTileItem)mAds.get(placeHolder);
			if(item != null){
				logUrl = item.mAdLogUrl;
			}
		}
		if(Utility.stringIsEmpty(logUrl)){
			// Used when the placeholder is unknown or its item has no log URL.
			logUrl = "http://adlog.vendor.example/Log.aspx?adid=429&p=mt_playlist_toplist_tile";
		}
		// The query always reports mode 8, whatever mode the item holds.
		AdExtendHelper.sendAdLog(Utility.appendUrlQuery(logUrl, String.format("type=externalview&mode=%d", 8)));
	}
	
	public static void onClose(String placeHolder) {
		if (Utility.stringIsEmpty(placeHolder))
			return;
		if (mAds != null && mAds.containsKey(placeHolder)) {
			AdTileItem item = (AdTileItem) mAds.get(placeHolder);
			if (item == null)
				return;
			// The slot mapping in mMoliAds stays, so a later success for that slot finds no item
			// and returns.
			mAds.remove(placeHolder);
		}
	
	}

	public static void prepareAsync(final Context context, final String placeHolder) {
		if (placeHolder == null || placeHolder.length() <= 0 || context == null || mAds == null)
			return;
		// A placeholder already registered is ignored, so repeated calls cause one fetch.
		if (mAds.containsKey(placeHolder))
			return;
		AdTileItem item = new AdTileItem();
		if (mAds != null) {
			// The item is registered before the URL check, so a placeholder with no URL stays
			// registered and its getters return "".
			mAds.put(placeHolder, item);
		}
		final String adUrl = Setting.getAdUrl(placeHolder);
		if (Utility.stringIsEmpty(adUrl))
			return;
		Utility.runInBackground(new Runnable() {
			public void run() {
				String json = CacheManager.getCacheDataForUrl(String.valueOf(adUrl.hashCode()), CacheManager.CacheDataType.WebVideoData,
						true, 3600);
				if (Utility.checkWebCacheStringIsEmpty(json) || !json.contains("ads")) {
					// The fetch result replaces the cached text even when empty, and the empty
					// check below then ends the task.
					json = HttpRequest.httpRequestString(adUrl);
					if (!Utility.stringIsEmpty(json)) {
						CacheManager.saveCacheDataForUrl(String.valueOf(adUrl.hashCode()), json, CacheManager.CacheDataType.WebVideoData);
					}
				}
				if (Utility.stringIsEmpty(json))
					return;
				ArrayList datas = AdImageBean.parserAdString(json);
				if (datas == null || datas.size() <= 0)
					return;
				AdImageBean vo = AdImageBean.randomGetAdFromListByWeight(datas);
				if (vo == null)
					return;
				loadAd(context, placeHolder, vo);
			}
		});

	}
}
