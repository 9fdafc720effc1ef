package com.belnovio.dataplugin.adpartner;

import android.content.Context;

import com.baidu.adsdk.InterstitialAd;

//百度插屏广告: the SDK shows the ad in its own window
public class BaiduInterstitialAdPartner extends BaseAdPartner {
	private final String MTAG = "BaiduInterstitialAdPartner";
	private InterstitialAd mAd = null;

	public BaiduInterstitialAdPartner(Context context, String placeId, OnAdListener listener) {
		super(context, placeId, listener);
	}

	@Override
	public void loadAd() {
		mAd = new InterstitialAd(mContext, mAdPlaceId, new InterstitialAd.Listener() {
			@Override
			public void onLoaded() {
				showAd();
			}

			@Override
			public void onClicked() {
				if (mAdListener != null)
					mAdListener.onAdClick(MTAG, mAdPlaceId);
			}

			@Override
			public void onClosed() {
				if (mAdListener != null)
					mAdListener.onAdComplete(MTAG, mAdPlaceId, null);
			}

			@Override
			public void onNoAd(String reason) {
				if (mAdListener != null)
					mAdListener.onAdFailed(MTAG, mAdPlaceId, null);
			}
		});
		mAd.load();
	}

	@Override
	public void showAd() {
		if (mAd == null || mContext == null)
			return;
		mAd.show();
		if (mAdListener != null)
			mAdListener.onAdSuccess(MTAG, mAdPlaceId, null);
	}
}
