package com.belnovio.dataplugin.stat;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

public class Setting {
	/**
	 * The ad server's url for a placeholder's ads, or "" for an empty placeholder.
	 */
	public static String getAdUrl(String placeHolder) {
		if (Utility.stringIsEmpty(placeHolder))
			return "";
		return "http://" + BaseSetting.getConfig("addomain", "ad.vendor.example") + "/Ad.aspx?p=" + placeHolder;
	}
}
