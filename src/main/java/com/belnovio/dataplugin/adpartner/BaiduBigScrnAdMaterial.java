/*
 * Wraps one ad-response JSON object and exposes its fields through getters that do not throw. Each
 * getter walks down from the top-level object, often into the nested "ad" and "material" objects.
 * It returns a fixed default when the object is null, a key is missing, or any exception occurs on
 * the way. Nothing is cached, so each call reads the JSON again.
 */
package com.belnovio.dataplugin.adpartner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduBigScrnAdMaterial {
	private JSONObject adObj = null;
	
	/**
	 * The object is held by reference, so later changes to it show through every getter.
	 */
	public BaiduBigScrnAdMaterial(JSONObject adMaterial) {
		adObj = adMaterial;
	}

	public boolean isSuccess(){
		// Starting at 1 means a missing or unreadable error_code counts as failure; only an
		// explicit 0 succeeds.
		long errorCode = 1;
		try
		{
			if (adObj != null && adObj.has("error_code")) {
				errorCode = adObj.getLong("error_code");
			}
		} 
		catch (Exception e) {}
		
		return (0 == errorCode);
	}

	public int getAdDuration() {
		// Five is returned when "ad" or "ad_show_duration" is missing or malformed.
		int ad_show_duration = 5;
		try
		{
			if (adObj != null && adObj.has("ad")) {
				// The cast throws when "ad" is not an object, and the catch then returns the
				// default.
				JSONObject ad = (JSONObject) adObj.get("ad");
				if (ad != null && ad.has("ad_show_duration")) {
					ad_show_duration = ad.getInt("ad_show_duration");
				}
			}
		} 
		catch (Exception e) {}
		
		return ad_show_duration;
	}
	
	public long getAdExpiration() {
		// A missing key yields 0, but a value that cannot be read as a long yields 10.
		long expiration = 0;
		try
		{
			if (adObj != null && adObj.has("expiration_time")) {
				expiration = adObj.getLong("expiration_time");
			}
		} 
		catch (Exception e) {
			expiration = 10;
		}
		
		return expiration;
	}
	
	public int getAdHeight() {
		int materialHeight = 0;
		try
		{
			if (adObj != null && adObj.has("ad")) {
				JSONObject ad = (JSONObject) adObj.get("ad");
				if (ad != null && ad.has("material")) {
					JSONObject material = ad.getJSONObject("material");
					if(material != null && material.has("material_height"))
					{
					    materialHeight = material.getInt("material_height");
					}
				}
			}
		} 
		catch (Exception e) {}
		
		return materialHeight;
	}
	
	public String getAdLogoImg() {
		// An empty string, not null, is returned when the key is missing or unreadable.
		String adLogo = "";
		try
		{
			if (adObj != null && adObj.has("jp_adlogo")) {
				adLogo = adObj.getString("jp_adlogo");
			}
		} 
		catch (Exception e) {}
		
		return adLogo;
	}

	public String getAdLogoText() {
		String adLogoText = "";
		try
		{
			if (adObj != null && adObj.has("jp_adtext")) {
				adLogoText = adObj.getString("jp_adtext");
			}
		} 
		catch (Exception e) {}
		
		return adLogoText;
	}
	
	public ArrayList getAdMonitorUrl() {
		// The list exists before parsing starts, so a failure midway returns the URLs already
		// added rather than none.
		ArrayList monitorUrlArray = new ArrayList();
		try
		{
			if (adObj != null && adObj.has("ad")) {
				JSONObject ad = (JSONObject) adObj.get("ad");
				if (ad != null && ad.has("third_monitor_url")) {
					JSONArray monitorUrlObj = ad.getJSONArray("third_monitor_url");
					if(monitorUrlObj != null)
					{
						for(int i = 0; i < monitorUrlObj.length(); ++i) {
							monitorUrlArray.add(monitorUrlObj.getString(i));
						}
					}
				}
			}
		} 
		catch (Exception e) {}
		
		return monitorUrlArray;
	}
	
	public ArrayList getAdNoticeUrl() {
		// Same as getAdMonitorUrl: entries added before a failure are kept.
		ArrayList noticeUrlArray = new ArrayList();
		try
		{
			if (adObj != null && adObj.has("ad")) {
				JSONObject ad = (JSONObject) adObj.get("ad");
				if (ad != null && ad.has("win_notice_url")) {
					JSONArray noticeUrlObj = ad.getJSONArray("win_notice_url");
					if(noticeUrlObj != null)
					{
						for(int i = 0; i < noticeUrlObj.length(); ++i) {
							noticeUrlArray.add(noticeUrlObj.getString(i));
						}
					}
				}
			}
		} 
		catch (Exception e) {}
		
		return noticeUrlArray;
	}
	
	public String getAdTitle() {
		String title = "";
		try
		{
			if (adObj != null && adObj.has("ad")) {
				JSONObject ad = (JSONObject) adObj.get("ad");
				if (ad != null && ad.has("title")) {
					title = ad.getString("title");
				}
			}
		} 
		catch (Exception e) {}
		
		return title;
	}
	
	public String getAdUrl() {
		String url = "";
		try
		{
			if (adObj != null && adObj.has("ad")) {
				JSONObject ad = (JSONObject) adObj.get("ad");
				if (ad != null && ad.has("material")) {
					JSONObject material = ad.getJSONObject("material");
					if(material != null && material.has("material_url"))
					{
					    url = material.getString("material_url");
					}
				}
			}
		} 
		catch (Exception e) {}
		
		return url;
	}
	
	public int getAdWidth() {
		// Width, like height, defaults to 0 when the material entry lacks it.
		int materialWidth = 0;
		try
		{
			if (adObj != null && adObj.has("ad")) {
				JSONObject ad = (JSONObject) adObj.get("ad");
				if (ad != null && ad.has("material")) {
					JSONObject material = ad.getJSONObject("material");
					if(material != null && material.has("material_width"))
					{
					    materialWidth = material.getInt("material_width");
					}
				}
			}
		} 
		catch (Exception e) {}
		
		return materialWidth;
	}
	
	public String getBrand() {
		String brand = "";
		try
		{
			if (adObj != null && adObj.has("ad")) {
				JSONObject ad = (JSONObject) adObj.get("ad");
				if (ad != null && ad.has("brand_name")) {
					brand = ad.getString("brand_name");
				}
			}
		} 
		catch (Exception e) {}
		
		return brand;
	}
}
