package com.belnovio.dataplugin.adpartner;

/**
 * What an ad partner reports back: cptId is the partner's tag and mirr its place id.
 */
public interface OnAdListener {
	public void onAdSuccess(String cptId, Object mirr, Object obj);
	public void onAdFailed(String cptId, Object mirr, Object obj);
	public void onAdClick(String cptId, Object mirr);
	public void onAdComplete(String cptId, Object mirr, Object obj);
}
