/*
 * Shows a full-screen popup ad picked from a JSON ad list: either a downloaded image (mode 0) or a
 * partner ad in mode 4, 5 or 8. load stores the context, and loadNetData gets the JSON from the
 * cache, the network or the caller on a background thread. handleNetData picks a weighted entry
 * and passes it to loadAd, then initLayout and initPop build the views on the UI thread. Image ads
 * are read from disk later and shown by showExitPopup, while partner ads report through
 * mAdListener, which can switch to a backup entry. onDimiss clears the shared fields and posts the
 * dismiss.
 */
package com.belnovio.dataplugin.stat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovio.android.extend.ad.AdExtendHelper;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.CacheManager;
import com.belnovio.android.util.ImageUtil;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.adpartner.AdImageBean;
import com.belnovio.dataplugin.adpartner.BaiduBigScrnAdPartner;
import com.belnovio.dataplugin.adpartner.BaiduInterstitialAdPartner;
import com.belnovio.dataplugin.adpartner.BaseAdPartner;
import com.belnovio.dataplugin.adpartner.IFLYNativeAdPartner;
import com.belnovio.dataplugin.adpartner.OnAdListener;
import com.jalronor.android.BitmapRecycler;
import com.jalronor.android.MainActivity;

import java.util.ArrayList;

public class AdPopup extends android.widget.PopupWindow {
	private RelativeLayout mRelativeLayout = null;
	RelativeLayout mContainer = null;
	private ImageView mImageView = null;
	TextView mTextView = null;
	Context mContext = null;
	/**
	 * Set only inside onDimiss's UI-thread runnable and cleared by initData; loadNetData and
	 * handleNetData do nothing while it is true.
	 */
	boolean mIsDismiss = false;
	public boolean mIsNetSuccess = false;

	AdImageBean mAdResource = null;
	BaseAdPartner mAdPartner = null;
	/**
	 * Defaults match initWidthHeight's non-mode-4 branch; loadAd recomputes both before initLayout
	 * sizes the container.
	 */
	private int mAdWidth = Utility.getSize(690);
	private int mAdHeight = Utility.getSize(360);
	/**
	 * Copied from the chosen entry: 0 builds a local image view, and 4, 5 and 8 choose a partner
	 * class in initLoadAdView.
	 */
	int mMode = 0;
	String mPlaceId = "";

	/**
	 * Last parsed list, kept so onAdFailed can look up a backup entry in it.
	 */
	ArrayList mDatas = null;
	private OnAdListener mAdListener = new OnAdListener() {
		@Override
		public void onAdSuccess(String partnerTag, Object placeId, Object obj) {
			// The mode is appended to the log URL, e.g. mode 8 adds "type=externalview&mode=8".
			if ((mMode == 4 || mMode == 5 || mMode == 8) && null != mAdResource) {
				AdExtendHelper.sendAdLog(Utility.appendUrlQuery(mAdResource.logUrl, String.format("type=externalview&mode=%d", mMode)));
			}
			// Modes 4 and 8 render into mContainer, so the popup itself must be opened; mode 5
			// gets no container and is not opened here.
			if (mMode == 4 || mMode == 8) {
				showExitPopup();
			}
		}

		@Override
		public void onAdFailed(String partnerTag, Object placeId, Object obj) {
			AdImageBean backupAd = AdImageBean.getAdBackupAdFromList(mDatas);
			// Switches only when a backup exists and the failed ad was not itself a backup, so a
			// failing backup goes to onDimiss instead.
			if (null != backupAd && backupAd.mIsBackupAd == 1 && null != mAdResource && mAdResource.mIsBackupAd == 0) {
				initData();
				mAdResource = null;
				// With mode 0 and an empty place id, the rebuilt layout takes the image-view
				// branch; the backup's own mode is only set when loadAd runs 2000 ms later.
				mMode = 0;
				mPlaceId = "";
				Utility.runInUIThread(new Runnable(){
					@Override
					public void run() {
						initLayout();
						initPop();
					}
				});
				Utility.postInUIThread(new Runnable() {
					public void run() {
						loadAd(backupAd);
					}
				}, 2000);
			} else {
				onDimiss();
			}
		}

		@Override
		public void onAdClick(String partnerTag, Object placeId) {
			// Click logs cover modes 4 and 5 only; a mode 8 click just dismisses.
			if ((mMode == 4 || mMode == 5) && null != mAdResource) {
				AdExtendHelper.sendAdLog(Utility.appendUrlQuery(mAdResource.logUrl, String.format("type=externalclick&mode=%d", mMode)));
			}
			onDimiss();
		}

		@Override
		public void onAdComplete(String partnerTag, Object placeId, Object obj) {
			onDimiss();
		}

	};
	Runnable scaleRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	// Third-party ads are only allowed for specific app packages, version ranges and device types
	private boolean checkSupportThirdAd() {
		// Because the TV branch needs mode 8, a mode 4 or 5 ad on a TV returns false, and
		// initLoadAdView then dismisses.
		int version = Utility.getVersionCode();
		// TV builds qualify only in mode 8: package com.jalronor.android with version 136 to 199, or
		// com.jalronor.android.v2 with version 200 to 299. The non-TV com.molitvhd.android branch
		// (versions 136 to 199) does not test mMode.
		return mMode == 8 && mContext != null && (("com.jalronor.android".equalsIgnoreCase(mContext.getPackageName()) && version >= 136 && version < 200)
				|| ("com.jalronor.android.v2".equalsIgnoreCase(mContext.getPackageName()) && version >= 200 && version < 300)) && Utility.isTV()
				|| mContext != null && "com.molitvhd.android".equalsIgnoreCase(mContext.getPackageName()) && version >= 136 && version < 200 && !Utility.isTV();
	}

	/**
	 * Runs on a background thread. An empty list or no weighted pick returns quietly, leaving the
	 * popup unshown without calling onDimiss.
	 */
	final void handleNetData(String json) {
		if (!mIsDismiss && !Utility.stringIsEmpty(json)) {
			mIsNetSuccess = true;
			ArrayList datas = AdImageBean.parserAdString(json);
			if (datas == null || datas.size() <= 0)
				return;
			mDatas = datas;
			AdImageBean vo = AdImageBean.randomGetAdFromListByWeight(datas);
			if (vo == null)
				return;
			Utility.LogE("fxz", "-->PopupJson:" + json);
			// loadAd clears mAdResource when it rejects the entry, so the layout is only built for
			// a kept entry.
			loadAd(vo);
			// The layout of a kept ad is built on the UI thread; partner modes start loading there.
			if (mAdResource != null) {
				Utility.runInUIThread(new Runnable() {
					@Override
					public void run() {
						initLayout();
						initPop();
					}
				});
			}
		}
	}

	/**
	 * Called by load, onDimiss and the backup path in onAdFailed.
	 */
	final void initData() {
		mIsDismiss = false;
		mIsNetSuccess = false;
	}

	/**
	 * Builds a full-screen translucent root holding a container of mAdWidth by mAdHeight, centred
	 * horizontally 360 scaled units from the top. initLoadAdView then fills the container.
	 */
	final void initLayout() {
		try {
			mRelativeLayout = new RelativeLayout(mContext);
			mRelativeLayout.setBackgroundColor(Color.parseColor("#E6212223"));
			mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			mContainer = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(mAdWidth, mAdHeight);
			containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			containerParams.topMargin = Utility.getSize(360);
			mContainer.setLayoutParams(containerParams);
			mRelativeLayout.addView(mContainer);
			mContainer.setBackgroundColor(Color.parseColor("#E6212223"));
			// The container takes focus back whenever it loses it, keeping key input inside the
			// popup.
			mContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						mContainer.requestFocus();
					}
				}
			});

			initLoadAdView();

			// initLoadAdView may call onDimiss, which nulls mContext, so building stops after a
			// rejected partner ad.
			if (mContext == null) {
				AdPopup.this.onDimiss();
				return;
			}
			// TV builds get a hint line below the container; other devices get a close button in
			// the container's top-right corner.
			if (Utility.isTV()) {
				mTextView = new TextView(mContext);
				RelativeLayout.LayoutParams textParamsTV = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				textParamsTV.addRule(RelativeLayout.CENTER_HORIZONTAL);
				textParamsTV.topMargin = Utility.getSize(750);
				mTextView.setLayoutParams(textParamsTV);
				mTextView.setTextColor(Color.parseColor("#ffffff"));
				mTextView.setTextSize(Utility.getSize(20));

				// The string is looked up by name, and the text stays empty when the id is 0 (not
				// found).
				int txtResID = mContext.getResources().getIdentifier("press_back_exit", "string", Utility.getContext().getPackageName());
				if (txtResID != 0) {
					mTextView.setText(txtResID);
				}
				mRelativeLayout.addView(mTextView);
			} else {
				mTextView = new TextView(mContext);
				RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mTextView.setMinWidth(Utility.getSize(72));
				mTextView.setMinHeight(Utility.getSize(36));
				mTextView.setLayoutParams(textParams);
				mTextView.setTextColor(Color.parseColor("#cc000000"));
				mTextView.setBackgroundColor(Color.parseColor("#33000000"));
				mTextView.setGravity(Gravity.CENTER);
				mTextView.setTextSize(Utility.getSize(12));

				int closeResID = mContext.getResources().getIdentifier("close", "string", mContext.getPackageName());
				if (closeResID != 0) {
					mTextView.setText(closeResID);
				}
				mTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onDimiss();
					}
				});
				mContainer.addView(mTextView);
				// In mode 4 the close button starts hidden; showCloseView reveals it after the
				// close delay.
				if (mMode == 4 && null != mTextView) {
					mTextView.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Partner modes need a non-empty place id and a passing checkSupportThirdAd. Any other case,
	 * including a partner mode with an empty id, falls through to the image view.
	 */
	private void initLoadAdView() {
		if (mMode == 4 && !Utility.stringIsEmpty(mPlaceId)) {
			if (!checkSupportThirdAd()) {
				onDimiss();
				return;
			}
			mAdPartner = new IFLYNativeAdPartner(mContext, mPlaceId, mContainer, mAdListener);
			mAdPartner.loadAd();
		} else if (mMode == 5 && !Utility.stringIsEmpty(mPlaceId)) {
			if (!checkSupportThirdAd()) {
				onDimiss();
				return;
			}
			mAdPartner = new BaiduInterstitialAdPartner(mContext, mPlaceId, mAdListener);
			mAdPartner.loadAd();
		} else if (mMode == 8 && !Utility.stringIsEmpty(mPlaceId)) {
			if (!checkSupportThirdAd()) {
				onDimiss();
				return;
			}
			mAdPartner = new BaiduBigScrnAdPartner(mContext, mPlaceId, mContainer, mAdListener, mAdWidth, mAdHeight);
			mAdPartner.loadAd();
		} else {
			mImageView = new ImageView(mContext);
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mImageView.setLayoutParams(imgParams);
			mContainer.addView(mImageView);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageView.setBackgroundColor(Color.parseColor("#ff373839"));

			mImageView.setFocusable(true);
			mImageView.setFocusableInTouchMode(true);
			mImageView.setClickable(true);
			// A click opens the ad's url, when an ad is still held, and then dismisses.
			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mAdResource) {
						Utility.openAdWeb(mContext, mAdResource.url);
					}
					onDimiss();
				}
			});
			// Focus is requested so the image receives key and touch focus as soon as it is added.
			mImageView.requestFocus();
			mImageView.requestFocusFromTouch();
			mImageView.setSelected(true);
		}
	}

	/**
	 * Needs initLayout to have built mRelativeLayout first; otherwise it dismisses.
	 */
	final void initPop() {
		if (mRelativeLayout == null) {
			onDimiss();
			return;
		}
		AdPopup.this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		AdPopup.this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		AdPopup.this.setFocusable(true);
		AdPopup.this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		// After each dismiss, showCloseView is scheduled with the ad's close time, or the default
		// when no ad is held.
		AdPopup.this.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (null != mAdResource) {
					showCloseView(mAdResource.mCloseTime);
				} else {
					showCloseView(AdImageBean.DEFAULT_BACKUP_POPUP_CLOSE_TIME);
				}
			}
		});
		AdPopup.this.setContentView(mRelativeLayout);
		if (mContext != null) {
			// The animation style is looked up by name and skipped when missing.
			int resID = mContext.getResources().getIdentifier("MenuSetPopupAnimStyle", "style", Utility.getContext().getPackageName());
			if (resID != 0) {
				AdPopup.this.setAnimationStyle(resID);
			}
		}
	}

	/**
	 * Mode 4 uses 600x500 and every other mode 690x360, both scaled by getSize.
	 */
	private void initWidthHeight() {
		if (mMode == 4) {
			mAdWidth = Utility.getSize(600);
			mAdHeight = Utility.getSize(500);
		} else {
			mAdWidth = Utility.getSize(690);
			mAdHeight = Utility.getSize(360);
		}
	}

	final void loadAd(AdImageBean imageBean) {
		mAdResource = imageBean;
		mMode = mAdResource.mMode;
		mPlaceId = mAdResource.mPlaceId;
		initWidthHeight();
		// Keeps a mode 0 entry only if isValid passes, and a partner entry only for mode 4, 5 or 8
		// with a place id. E.g. mode 5 with id "x" gives (true) && (false || false) = false and is
		// kept, while mode 7 is rejected.
		if (mAdResource == null || ((!mAdResource.isValid() || mMode != 0) && (Utility.stringIsEmpty(mPlaceId) || (mMode != 4 && mMode != 5 && mMode != 8)))) {
			mAdResource = null;
			return;
		}
		// Copied into locals before the delayed post, since onDimiss can null mAdResource in the
		// meantime.
		final String imagePath = mAdResource.imageUrl;
		final String logUrl = mAdResource.logUrl;
		if (mMode == 0) {
			// Only mode 0 downloads a file, which loadImg reads after a 1000 ms delay. Partner
			// modes show through their partner's callbacks instead.
			mAdResource.downloadRes();
			Utility.postInUIThread(new Runnable() {
				@Override
				public void run() {
					loadImg(imagePath);
				}
			}, 1000);
		}
		// Mode 0 logs the view as soon as it loads; partner modes log in onAdSuccess.
		if (logUrl != null && mMode == 0) {
			AdExtendHelper.sendAdLog(logUrl);
		}
	}

	/**
	 * Decodes the local file at sample size 1 as RGB_565; a failed read or a missing image view
	 * dismisses.
	 */
	final void loadImg(String url) {
		if (mAdResource != null) {
			Bitmap bitmap = null;
			try {
				bitmap = ImageUtil.readBitmapFromLocal(mAdResource.localPath, 1, Bitmap.Config.RGB_565);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap == null || null == mImageView) {
				onDimiss();
				return;
			}
			int h = bitmap.getHeight(), w = bitmap.getWidth();
			if (h > 0 && w > 0 && mAdWidth > 0 && mAdHeight > 0) {
				float widthRatio = (float) w / h;
				float adRatio = (float) mAdWidth / mAdHeight;
				// If the aspect ratio differs, the image is fitted inside the box. E.g. box
				// 690x360 (ratio 1.92) with a 1000x400 bitmap (2.5): width 690, height
				// 400*690/1000 = 276. A 400x400 bitmap instead gets height 360, width 360.
				if (widthRatio != adRatio) {
					mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					mContainer.setBackgroundColor(Color.parseColor("#00000000"));
					RelativeLayout.LayoutParams imgContainerParam = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
					if (widthRatio > adRatio) {
						imgContainerParam.width = mAdWidth;
						imgContainerParam.height = (int) ((float) h * mAdWidth / w);
					} else {
						imgContainerParam.height = mAdHeight;
						imgContainerParam.width = (int) ((float) w * mAdHeight / h);
					}
					mImageView.setLayoutParams(imgContainerParam);
				}
			}
			mImageView.setImageBitmap(bitmap);
			showExitPopup();
			// The bitmap is registered with BitmapRecycler only after it is set and the popup is
			// posted.
			BitmapRecycler.add(mContext, bitmap);
		} else {
			onDimiss();
		}

	}

	/**
	 * A non-empty adUrl takes priority over jsonData. The cache entry is keyed by the URL's
	 * hashCode, and cached text that lacks "ads" is fetched again. A failed fetch keeps the cached
	 * text, and handleNetData skips empty input.
	 */
	private void loadNetData(final String jsonData, final String adUrl) {
		if (!mIsDismiss) {
			if (!Utility.stringIsEmpty(adUrl)) {
				Utility.runInBackground(new Runnable() {
					public void run() {
						String json = CacheManager.getCacheDataForUrl(String.valueOf(adUrl.hashCode()), CacheManager.CacheDataType.WebVideoData, true, 3600);
						if (Utility.checkWebCacheStringIsEmpty(json) || !json.contains("ads")) {
							String netdata = HttpRequest.httpRequestString(adUrl);
							if (!Utility.stringIsEmpty(netdata)) {
								json = netdata;
								CacheManager.saveCacheDataForUrl(String.valueOf(adUrl.hashCode()), json, CacheManager.CacheDataType.WebVideoData);
							}
						}
						handleNetData(json);
					}
				});
			} else {
				if (!Utility.stringIsEmpty(jsonData)) {
					Utility.runInBackground(new Runnable() {
						@Override
						public void run() {
							handleNetData(jsonData);
						}
					});
				}
			}
		}
	}

	/**
	 * Shows the close text only when there is no image view, i.e. in partner layouts; a negative
	 * delay is posted as 0.
	 */
	private void showCloseView(long delayTime) {
		Utility.postInUIThread(new Runnable() {
			public void run() {
				if (null != mTextView && null == mImageView) {
					mTextView.setVisibility(View.VISIBLE);
				}
			}
		}, delayTime <= 0 ? 0 : delayTime);
	}

	public void load(Context context, String jsonData) {
		load(context, jsonData, null);
	}

	/**
	 * The context is held until onDimiss nulls it; the flags are reset before fetching starts.
	 */
	public void load(Context context, String jsonData, String adUrl) {
		mContext = context;
		initData();
		loadNetData(jsonData, adUrl);
	}

	/**
	 * The fields are cleared at once on the calling thread. Calls made before the first posted
	 * runnable runs end in a single dismiss, because that runnable sets mIsDismiss.
	 */
	public void onDimiss() {
		mContext = null;
		initData();
		mAdResource = null;
		mMode = 0;
		mPlaceId = "";
		Utility.runInUIThread(new Runnable() {
			public void run() {
					if(!mIsDismiss) {
						mIsDismiss = true;
						AdPopup.this.dismiss();
					}
			}
		});
	}

	/**
	 * Runs on the UI thread and does nothing if the popup is already showing. Mode 0 also
	 * schedules an auto-dismiss after DEFAULT_POPUP_DISPLAY_TIME, and the popup is centred on the
	 * main activity's decor view.
	 */
	public void showExitPopup() {
		Utility.postInUIThread(new Runnable() {
			@Override
			public void run() {
					if(!AdPopup.this.isShowing()) {
						if (null != mAdResource) {
							showCloseView(mAdResource.mCloseTime);
						} else {
							showCloseView(AdImageBean.DEFAULT_BACKUP_POPUP_CLOSE_TIME);
						}
						if (mMode == 0) {
							Utility.postInUIThread(new Runnable() {
								public void run() {
									onDimiss();
								}
							}, AdImageBean.DEFAULT_POPUP_DISPLAY_TIME);
						}
						AdPopup.this.showAtLocation(MainActivity.getInstance().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
			}
		}, 0);
	}
}
