/*
 * Fetches one full-screen image ad for a placement, shows it in a container supplied by the
 * caller, and reports impressions after a delay. loadAd requests the material, stores it in
 * mMaterial on success and calls showAd. showAd checks the material, gives the listener a JSON
 * summary, then on the UI thread builds the ad view and a logo strip, starts the image downloads
 * and starts the one-shot impression timer. The background download thread, the timer thread and
 * the UI thread share the view, timer and material fields, and onDestroy stops the timer and drops
 * the ad view.
 */
package com.belnovio.dataplugin.adpartner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.ChannelSwitch;
import com.belnovio.dataplugin.http.HttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//百度大屏广告
public class BaiduBigScrnAdPartner extends BaseAdPartner{
	private final String TAG="BaiduBigScrnAdPartner";
	private final String mAppId="YOUR_BAIDU_APP_ID";
	ViewGroup mAdViewContainer=null;
	ImageView mAdView=null;
	ImageView mAdLogoImg=null;
	ImageView mAdLogoText=null;
	LinearLayout mAdLogoLayout=null;
	/**
	 * mAdWidth and mAdHeight size only the logo strip; the main ad image fills the whole
	 * container.
	 */
	int mAdWidth=0;
	int mAdHeight=0;
	BaiduBigScrnAdMaterial mMaterial=null;
	private Timer mTimer=null;
	private TimerTask mTimerTask=null;
	/**
	 * Delay in seconds; startAdTimer multiplies it by 1000, so the default of 10 fires after 10000
	 * ms.
	 */
	private  int mTimeLength=10;
	public BaiduBigScrnAdPartner(Context context,
			String placeId, ViewGroup container, OnAdListener listener,int w,int h) {
		super(context,placeId,listener);
		mAdViewContainer=container;

		mAdWidth=w;
		mAdHeight=h;
	}
	/**
	 * This constructor leaves mAdViewContainer null, so showAd builds no views and downloadShowAD
	 * skips the main image.
	 */
	public BaiduBigScrnAdPartner(Context context,
			String placeId, OnAdListener listener) {
		super(context,placeId,listener);
	}
	
	/**
	 * All three downloads run one after another on a single background thread, and each bitmap is
	 * handed to the UI thread separately, so a logo can appear before the ad image.
	 */
	final void downloadShowAD(final String adUrl,final String adLogoUrl,final String adLogoTextUrl){
		Utility.runInBackground(new Runnable(){
			@Override
			public void run() {
				// Only the main image needs the container; the two logo downloads run whenever
				// there is a URL and a context.
				if(!Utility.stringIsEmpty(adUrl)&&mAdViewContainer!=null&&mContext!=null)
				{
					// The MD5 of the URL is the cache file name, and any old copy is deleted
					// first, so every call downloads the image again.
					String cacheName=MD5Util.getMD5String(adUrl);
					File adCacheFile=new File(mContext.getCacheDir(),cacheName);
					Utility.deleteFile(adCacheFile);
					final Bitmap bitmap=ChannelSwitch.downloadBitmap(adUrl, adCacheFile.getAbsolutePath());
					if(bitmap!=null){
						Utility.runInUIThread(new Runnable(){
							@Override
							public void run() {
								if(mAdView!=null)
								{
									mAdView.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
				if(!Utility.stringIsEmpty(adLogoUrl)&&mContext!=null)
				{
					String cacheName=MD5Util.getMD5String(adLogoUrl);
					File adCacheFile=new File(mContext.getCacheDir(),cacheName);
					Utility.deleteFile(adCacheFile);
					final Bitmap bitmap=ChannelSwitch.downloadBitmap(adLogoUrl, adCacheFile.getAbsolutePath());
					if(bitmap!=null){
						Utility.runInUIThread(new Runnable(){
							@Override
							public void run() {
								if(mAdLogoImg!=null)
								{
									mAdLogoImg.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
				if(!Utility.stringIsEmpty(adLogoTextUrl)&&mContext!=null)
				{
					String cacheName=MD5Util.getMD5String(adLogoTextUrl);
					File adCacheFile=new File(mContext.getCacheDir(),cacheName);
					Utility.deleteFile(adCacheFile);
					final Bitmap bitmap=ChannelSwitch.downloadBitmap(adLogoTextUrl, adCacheFile.getAbsolutePath());
					if(bitmap!=null){
						Utility.runInUIThread(new Runnable(){
							@Override
							public void run() {
								if(mAdLogoText!=null)
								{
									mAdLogoText.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
			}
		
		});
	}
	/**
	 * Runs once, mTimeLength seconds after the ad is shown. stopAdTimer comes first because a
	 * cancelled Timer or an already scheduled TimerTask cannot be scheduled again, so fresh ones
	 * are built each time.
	 */
	final void startAdTimer(){
		stopAdTimer();
		// stopAdTimer has just nulled both fields, so a new Timer and TimerTask are always made
		// here.
		if(mTimer==null)
			mTimer=new Timer();
		if(mTimerTask==null)
		{
			mTimerTask = new TimerTask(){
				@Override
				public void run() {
					// report impressions to the notice and monitor urls
					Utility.runInBackgroundAsync(new Runnable(){
						@Override
						public void run() {
							ArrayList<String> noticeUrl=mMaterial.getAdNoticeUrl();
							ArrayList<String> monitorUrl=mMaterial.getAdMonitorUrl();
							if(noticeUrl!=null&&noticeUrl.size()>0)
							{
								for(String url:noticeUrl){
									HttpHelper.fetchText(url, null);
								}
							}
							if(monitorUrl!=null&&monitorUrl.size()>0)
							{
								for(String url:monitorUrl){
									HttpHelper.fetchText(url, null);
								}
							}
						}
					});
					// The stop runs on the UI thread 100 ms later rather than inside the task, and
					// it clears the fields so a later startAdTimer starts fresh.
					Utility.postInUIThread(new Runnable(){
						@Override
						public void run() {
							stopAdTimer();
						}}, 100);
				}
			};
		}
		if(mTimer!=null&&mTimerTask!=null)
		{
			// A one-shot schedule with the delay in milliseconds; there is no repeat.
			mTimer.schedule(mTimerTask,mTimeLength*1000);
		}
	}
	/**
	 * Can be called any number of times; it cancels and nulls whatever timer and task exist.
	 */
	final void stopAdTimer(){
		if(mTimer!=null)
		{
			mTimer.purge();
			mTimer.cancel();
		}
		mTimer=null;
		if(mTimerTask!=null){
			mTimerTask.cancel();
		}
		mTimerTask=null;
	}
	@Override
	public void loadAd() {
		// Without a context or placement id the listener gets a failure and no request is made.
		if(mContext==null||Utility.stringIsEmpty(mAdPlaceId)){
			if(mAdListener!=null)
				mAdListener.onAdFailed(TAG, mAdPlaceId, null);
			return;
		}
		// The request carries the app id, the fixed client name "DemoPlayer" and the placement id.
		BaiduBigScrnAdReq req=new BaiduBigScrnAdReq(mAppId,"DemoPlayer" ,mAdPlaceId);
		req.getAds(new BaiduBigScrnAdCB(){
			@Override
			public void onError(String error) {
				if(mAdListener!=null)
					mAdListener.onAdFailed(TAG, mAdPlaceId, null);
			}
			@Override
			public void onSuccess(
					BaiduBigScrnAdMaterial material) {
				// Stored before showAd because showAd and the impression timer both read mMaterial.
				mMaterial=material;
				showAd();
			}
			
		});
		

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the impression timer, and drops the bitmap and the view so later download
		// callbacks find null and skip it.
		stopAdTimer();
		if(mAdView!=null)
			mAdView.setImageBitmap(null);
		mAdView=null;
	}
	
	@Override
	public void showAd() {
		// Each failed check reports onAdFailed and returns before any view is built or the timer
		// started.
		if(mContext==null||mMaterial==null||Utility.stringIsEmpty(mAdPlaceId)){
			if(mAdListener!=null)
				mAdListener.onAdFailed(TAG, mAdPlaceId, null);
			return;
		}
		if(mMaterial==null||Utility.stringIsEmpty(mMaterial.getAdUrl()))
		{
			if(mAdListener!=null)
				mAdListener.onAdFailed(TAG, mAdPlaceId, null);
			return;
		}
		ArrayList<String> noticeUrl=mMaterial.getAdNoticeUrl();
		// Material with a null or empty notice URL list is rejected even when it has an image URL.
		if(noticeUrl==null||(noticeUrl!=null&&noticeUrl.size()<=0))
		{
			if(mAdListener!=null)
				mAdListener.onAdFailed(TAG, mAdPlaceId, null);
			return;
		}
		if(mAdListener!=null){
			JSONObject adInfo=null;
			try{
				adInfo=new JSONObject();
				// putOpt skips null values, so a missing logo URL leaves its key out of adInfo.
				adInfo.putOpt("adUrl", mMaterial.getAdUrl());
				adInfo.putOpt("adLogoTextUrl", mMaterial.getAdLogoText());
				adInfo.putOpt("adLogoUrl", mMaterial.getAdLogoImg());
				String adTitle=mMaterial.getAdTitle();
				// A title that is null or the literal text "null" is replaced by a fixed default
				// decoded by Utility.decode.
				if(adTitle==null)
					adTitle=Utility.decode("%E5%B9%BF%E5%91%8A");
				if(adTitle.equals("null"))
					adTitle=Utility.decode("%E5%B9%BF%E5%91%8A");
				adInfo.putOpt("adTitle", adTitle);
			}catch(JSONException e){
				// If building the JSON fails, the listener still gets onAdSuccess, but with a null
				// adInfo.
				e.printStackTrace();
				adInfo=null;
			}
			mAdListener.onAdSuccess(TAG, mAdPlaceId, adInfo);
		}
		final String adUrl=mMaterial.getAdUrl();
		final String adLogoTextUrl=mMaterial.getAdLogoText();
		final String adLogoUrl=mMaterial.getAdLogoImg();
		Utility.runInUIThread(new Runnable(){
			@Override
			public void run() {
				// The full-size ad image is added first, so the logo strip added after it draws on
				// top; the RelativeLayout params require the container to be a RelativeLayout.
				if(mAdViewContainer!=null)
				{
					mAdView=new ImageView(mContext);
					mAdView.setScaleType(ScaleType.FIT_CENTER);
					RelativeLayout.LayoutParams adParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
					mAdViewContainer.addView(mAdView,adParams);
					RelativeLayout.LayoutParams adLogoParams=new RelativeLayout.LayoutParams(mAdWidth,mAdHeight);
					mAdLogoLayout=new LinearLayout(mContext);
					// Inside the mAdWidth by mAdHeight strip, the logo image and then the logo
					// text sit side by side at the bottom right.
					mAdLogoLayout.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
					mAdLogoLayout.setOrientation(LinearLayout.HORIZONTAL);
					mAdLogoImg=new ImageView(mContext);
					mAdLogoImg.setScaleType(ScaleType.CENTER);
					mAdLogoImg.setVisibility(View.VISIBLE);
					mAdLogoLayout.addView(mAdLogoImg);
					mAdLogoText=new ImageView(mContext);
					mAdLogoText.setScaleType(ScaleType.CENTER);
					mAdLogoText.setVisibility(View.VISIBLE);

					 mAdLogoLayout.addView(mAdLogoText);
					mAdViewContainer.addView(mAdLogoLayout,adLogoParams);
				}
				// Downloads and the impression timer start even when there is no container to show
				// the ad in.
				downloadShowAD(adUrl, adLogoUrl, adLogoTextUrl);
				startAdTimer();
			}
		});
	}
}
