package com.belnovio.dataplugin.adpartner;

import android.content.Context;

import com.belnovio.dataplugin.PluginResources;

/**
 * One ad place served by a partner. Each partner is registered when made, so the plug-in can
 * release it when the host destroys the plug-in.
 */
public abstract class BaseAdPartner {
	protected Context mContext;
	protected String mAdPlaceId;
	protected OnAdListener mAdListener;

	public BaseAdPartner(Context context, String placeId, OnAdListener listener) {
		mContext = context;
		mAdPlaceId = placeId;
		mAdListener = listener;
		PluginResources.register(this);
	}

	public abstract void loadAd();

	public abstract void showAd();

	public void onDestroy() {
		mAdListener = null;
		mContext = null;
	}
}
