/*
 * Loads an interstitial ad for the place through the SDK and shows it as soon as it loads. SDK
 * events become listener calls under this class's tag and place id.
 */
package com.belnovio.dataplugin.adpartner;

import android.content.Context;

import com.baidu.adsdk.InterstitialAd;

//百度插屏广告: the SDK shows the ad in its own window
public class BaiduInterstitialAdPartner extends BaseAdPartner {
	private final String TAG = "BaiduInterstitialAdPartner";
	private InterstitialAd mAd = null;

	public BaiduInterstitialAdPartner(Context context, String placeId, OnAdListener listener) {
		super(context, placeId, listener);
	}

	@Override
	public void loadAd() {
		// Each loadAd makes a new SDK ad, and mAd is replaced.
		mAd = new InterstitialAd(mContext, mAdPlaceId, new InterstitialAd.Listener() {
			@Override
			public void onLoaded() {
				showAd();
			}

			@Override
			public void onClicked() {
				if (mAdListener != null)
					mAdListener.onAdClick(TAG, mAdPlaceId);
			}

			@Override
			public void onClosed() {
				if (mAdListener != null)
					mAdListener.onAdComplete(TAG, mAdPlaceId, null);
			}

			@Override
			public void onNoAd(String reason) {
				if (mAdListener != null)
					mAdListener.onAdFailed(TAG, mAdPlaceId, null);
			}
		});
		mAd.load();
	}

	@Override
	public void showAd() {
		// After onDestroy clears mContext, a late onLoaded shows nothing.
		if (mAd == null || mContext == null)
			return;
		mAd.show();
		// Success is reported as soon as show() is called; closing the ad later reports
		// onAdComplete.
		if (mAdListener != null)
			mAdListener.onAdSuccess(TAG, mAdPlaceId, null);
	}
}
