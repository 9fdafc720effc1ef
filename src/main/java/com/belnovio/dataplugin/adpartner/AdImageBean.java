/*
 * Turns ad JSON into image-ad records and picks one to show from a list. parserAdString reads the
 * "ads" array, builds a bean for each non-empty object and keeps those that pass isValid.
 * randomGetAdFromListByWeight then draws one regular entry in proportion to mWeight, while
 * getAdBackupAdFromList returns the first entry flagged as backup. Regular and backup ads share
 * one list and differ only by mIsBackupAd. downloadRes is called separately to fill localPath from
 * imageUrl.
 */
package com.belnovio.dataplugin.adpartner;

import com.belnovio.android.extend.ad.AdAction;
import com.belnovio.android.extend.ad.AdActionBaseFactory;
import com.belnovio.android.extend.ad.AdExtendHelper;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.ChannelSwitch;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdImageBean{
	
	public String id;
	public int duration;
	public String imageUrl;
	public String logUrl;
	public String localPath;
	public AdAction clickAction;
	public String url; // the page opened on click
	public int showTimes;
	public String mAdPos;
    public int mWeight;
    
    public long startTime;
    public int showDuration;
    
    public int mMode;
    public String mPlaceId;
    public int mIsBackupAd; //是否是备用广告 1
    
    public int mAdWidth;
    public int mAdHeight;
    
    public static final int DEFAULT_BACKUP_POPUP_CLOSE_TIME = 5000;
    public static final int DEFAULT_POPUP_DISPLAY_TIME = 15000;
    public int mCloseTime; // ms before the close label shows
    
    /**
     * mWeight starts at 0 here, but the JSON constructor defaults it to 1, so a bean built without
     * JSON adds nothing to the weighted draw.
     */
    public AdImageBean()
    {
        this.mPlaceId = "";
        this.mMode = 0;
        this.mWeight = 0;
        this.mIsBackupAd = 0;
        
        this.mAdWidth = 0;
        this.mAdHeight = 0;
        this.mCloseTime = DEFAULT_BACKUP_POPUP_CLOSE_TIME;
    }
    
    /**
     * A null object leaves every field at the defaults set by this().
     */
    public AdImageBean(JSONObject jsonObject)
    {
    	this();
    	if (jsonObject != null)
    	{
    		this.id = ChannelSwitch.getString(jsonObject, "resid");		
    		this.duration = ChannelSwitch.getInt(jsonObject, "duration", 0);
    		this.logUrl = ChannelSwitch.getString(jsonObject, "log");
    		JSONObject clickActionJson = ChannelSwitch.getJSONObject(jsonObject, "act_click");
    		this.clickAction = AdActionBaseFactory.getInstance().parseAdAction(clickActionJson);
    		// url is read from the click-action object, not the ad object, so it is separate from
    		// the "url" fallback used for imageUrl below.
    		this.url = ChannelSwitch.getString(clickActionJson, "url");
    		this.imageUrl = ChannelSwitch.getString(jsonObject, "image");
    		// When "image" is absent or empty, the ad object's own "url" key is taken as the image
    		// address.
    		if(Utility.stringIsEmpty(this.imageUrl)){
    		    this.imageUrl = ChannelSwitch.getString(jsonObject, "url");
    		}
    		this.localPath = ChannelSwitch.getString(jsonObject, "local");
    		
    		this.mAdPos = ChannelSwitch.getString(jsonObject, "p", "");
    		
    		this.mWeight = ChannelSwitch.getInt(jsonObject,"weight",1);
    		
    		// Width and height are replaced only when the key exists, so absent keys keep 0;
    		// present values go through Utility.getSize first.
    		if(jsonObject.has("width"))
	        {
	            mAdWidth = Utility.getSize(ChannelSwitch.getInt(jsonObject, "width",0));
	        }
    		if(jsonObject.has("height"))
    		{
    		    mAdHeight = Utility.getSize(ChannelSwitch.getInt(jsonObject, "height", 0));
    		}
    		
    		if(jsonObject.has("mode"))
            {
                mMode = ChannelSwitch.getInt(jsonObject, "mode", 0);
            }
    		
    		if(jsonObject.has("ex_args"))
            {
                JSONObject json = ChannelSwitch.getJSONObject(jsonObject, "ex_args");
                if(json != null)
                    mPlaceId = ChannelSwitch.getString(json, "place_id", "");
            }
    		
    		mIsBackupAd = ChannelSwitch.getInt(jsonObject, "is_backup_ad", 0);
    		// Without "close_time" the close delay stays at DEFAULT_BACKUP_POPUP_CLOSE_TIME, 5000
    		// ms.
    		mCloseTime = ChannelSwitch.getInt(jsonObject, "close_time", DEFAULT_BACKUP_POPUP_CLOSE_TIME);
    	}
    }
    
    /**
     * Overwrites localPath, including any value parsed from "local", with the helper's result for
     * imageUrl.
     */
    public void downloadRes() {
        localPath = AdExtendHelper.downloadImageRes(imageUrl);
    }
    
    @Override
    public boolean equals(Object o)
    {
    	// A match needs non-empty image and log URLs on this bean, plus equal URLs and duration on
    	// both; a bean with an empty URL equals nothing.
    	if (o == null || !(o instanceof AdImageBean))
    		return false;
    	return !Utility.stringIsEmpty(imageUrl) && !Utility.stringIsEmpty(logUrl) && imageUrl.equals(((AdImageBean)o).imageUrl) && logUrl.equals(((AdImageBean)o).logUrl) && this.duration == ((AdImageBean)o).duration;
    }
    
    /**
     * An ad is usable with both an image URL and a log URL, or with a positive mMode whatever its
     * URLs.
     */
    public boolean isValid()
    {
    	return  (!Utility.stringIsEmpty(imageUrl) && !Utility.stringIsEmpty(logUrl)) ||
			    (mMode > 0);
    }
    
    /**
     * Returns null for an empty string, a null parse result or a missing or empty "ads" array;
     * otherwise returns the valid beans in array order, possibly none.
     */
    public static ArrayList parserAdString(String adString){
        ArrayList adImageBeans = null;
        
        if (!Utility.stringIsEmpty(adString)){
            JSONObject jsonObj = ChannelSwitch.parseJSONObject(adString);
            if (jsonObj != null){
                JSONArray adsArray = ChannelSwitch.getJSONArray(jsonObj, "ads");
                if (adsArray != null && adsArray.length() > 0){
                    adImageBeans = new ArrayList();
                    for (int i = 0; i < adsArray.length(); i++){
                        JSONObject adJson = ChannelSwitch.getJSONObject(adsArray, i);
                        if (adJson != null && adJson.length() > 0){
                            AdImageBean imageBean = new AdImageBean(adJson);
                            if (imageBean.isValid()){
                                adImageBeans.add(imageBean);
                            }
                        }
                    }
                }
            }
        }
        
        return adImageBeans;
    }
    
    //随机按权重获取一个广告
    public static AdImageBean randomGetAdFromListByWeight(ArrayList adArray){
        
        AdImageBean tmpAdBean = null;
        
        if ( adArray != null && adArray.size() > 0){
            
            // Only non-backup entries count, so backup ads never get a share of the draw.
            int totalWeight = 0;
            for (int i = 0; i < adArray.size(); i++)
            {
                AdImageBean imageBean = (AdImageBean)adArray.get(i);
                if (imageBean != null && imageBean.mIsBackupAd == 0)
                {
                    totalWeight += imageBean.mWeight;
                }
            }
            
            // With one entry or a total weight of 0 no draw happens, and the fallback below
            // returns the first entry, which may be a backup ad.
            if (adArray.size() > 1 &&
                totalWeight > 0)
            {
                // Each entry owns (sum, sum + w]. Example: weights 2 and 3 give total 5 and draws
                // from 1 to 5; 1..2 pick the first entry and 3..5 the second.
                int random = new Random().nextInt(totalWeight) + 1; //1~totalWeight
                
                int subWeight = 0;
                for (int i = 0; i < adArray.size(); i++)
                {
                    tmpAdBean = (AdImageBean)adArray.get(i);
                    
                    // Skipped entries leave subWeight unchanged, so ranges stay contiguous: with
                    // A=2, a backup, then C=3, a draw of 4 passes A (1..2, subWeight 2), skips the
                    // backup and lands in C's range 3..5.
                    if (tmpAdBean == null || tmpAdBean.mIsBackupAd != 0)
                        continue;
                    
                    if (i == 0)
                    {
                        if (random >= 0 && random <= (subWeight + tmpAdBean.mWeight))
                        {
                            break;
                        }
                        else
                        {
                            subWeight += tmpAdBean.mWeight;
                        }
                    }
                    else
                    {
                        if (random > subWeight && random <= (subWeight + tmpAdBean.mWeight))
                        {
                            break;
                        }
                        else
                        {
                            subWeight += tmpAdBean.mWeight;
                        }
                    }
                }
            }
            
            // When no draw ran, tmpAdBean is still null, so the first list entry is returned.
            if (tmpAdBean == null && adArray.size() > 0)
            {
                tmpAdBean = (AdImageBean)adArray.get(0);
            }
        }
        
        return tmpAdBean;
    }
    
    /**
     * Returns the first entry whose mIsBackupAd is exactly 1, or null; the weighted draw instead
     * excludes any non-zero flag.
     */
    public static AdImageBean getAdBackupAdFromList(ArrayList adArray){
        AdImageBean tmpAdBean = null;
        
        if ( adArray != null && adArray.size() > 0)
        {
            for (int i = 0; i < adArray.size(); i++)
            {
                tmpAdBean = (AdImageBean)adArray.get(i);
                if (tmpAdBean != null && tmpAdBean.mIsBackupAd == 1)
                    return tmpAdBean;
            }
        }
        
        return null;
    }
}
