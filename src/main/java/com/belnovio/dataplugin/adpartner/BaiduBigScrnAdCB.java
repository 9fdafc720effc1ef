/*
 * Callback that receives either a parsed ad material or an error message.
 */
package com.belnovio.dataplugin.adpartner;

public interface BaiduBigScrnAdCB {
	public void onSuccess(BaiduBigScrnAdMaterial material);
	public void onError(final String message);
}
