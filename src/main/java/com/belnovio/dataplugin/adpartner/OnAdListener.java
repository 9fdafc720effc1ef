package com.belnovio.dataplugin.adpartner;

/**
 * What an ad partner reports back, under its tag and for its place id.
 */
public interface OnAdListener {
	public void onAdSuccess(String partnerTag, Object placeId, Object obj);
	public void onAdFailed(String partnerTag, Object placeId, Object obj);
	public void onAdClick(String partnerTag, Object placeId);
	public void onAdComplete(String partnerTag, Object placeId, Object obj);
}
