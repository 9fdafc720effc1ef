/*
 * Loads a native ad for the place, downloads its image into the cache folder on a background
 * thread, and adds it to the container as a full-size ImageView on the UI thread. Success, failure
 * and clicks go to the listener. Exposure and clicks are also passed back to the ad data. Both the
 * SDK callback and the UI-thread step check for onDestroy having cleared the context, since either
 * can arrive after release.
 */
package com.belnovio.dataplugin.adpartner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.ChannelSwitch;
import com.iflytek.adsdk.NativeAdData;
import com.iflytek.adsdk.NativeAdLoader;

import java.io.File;

//讯飞原生广告: the ad's image is rendered into the container
public class IFLYNativeAdPartner extends BaseAdPartner {
	private final String TAG = "IFLYNativeAdPartner";
	private ViewGroup mAdViewContainer = null;
	private NativeAdData mAd = null;

	public IFLYNativeAdPartner(Context context, String placeId, ViewGroup container, OnAdListener listener) {
		super(context, placeId, listener);
		mAdViewContainer = container;
	}

	@Override
	public void loadAd() {
		new NativeAdLoader(mContext, mAdPlaceId, new NativeAdLoader.Listener() {
			@Override
			public void onAdLoaded(NativeAdData ad) {
				mAd = ad;
				showAd();
			}

			@Override
			public void onNoAd(int errorCode) {
				if (mAdListener != null)
					mAdListener.onAdFailed(TAG, mAdPlaceId, null);
			}
		}).load();
	}

	@Override
	public void showAd() {
		if (mContext == null || mAd == null || mAdViewContainer == null)
			return;
		// The file is named by the MD5 of the image url, so one image always maps to one cache
		// file. That file is overwritten on each download and later removed by CacheClearer once
		// it is older than three days.
		final File adCacheFile = new File(mContext.getCacheDir(), MD5Util.getMD5String(mAd.getImageUrl()));
		Utility.runInBackground(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ChannelSwitch.downloadBitmap(mAd.getImageUrl(), adCacheFile.getAbsolutePath());
				Utility.runInUIThread(new Runnable() {
					@Override
					public void run() {
						// onDestroy may have run during the download. A null context stops both
						// rendering and reporting.
						if (mContext == null)
							return;
						// A failed download and an undecodable image both count as a failed ad.
						if (bitmap == null) {
							if (mAdListener != null)
								mAdListener.onAdFailed(TAG, mAdPlaceId, null);
							return;
						}
						ImageView adView = new ImageView(mContext);
						adView.setImageBitmap(bitmap);
						adView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The click goes to the ad data first, then to the listener.
								mAd.onClicked(v);
								if (mAdListener != null)
									mAdListener.onAdClick(TAG, mAdPlaceId);
							}
						});
						mAdViewContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						// Exposure is reported only after the view is in the container.
						mAd.onExposed(adView);
						if (mAdListener != null)
							mAdListener.onAdSuccess(TAG, mAdPlaceId, null);
					}
				});
			}
		});
	}
}
