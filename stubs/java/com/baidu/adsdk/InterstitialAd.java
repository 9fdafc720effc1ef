package com.baidu.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the Baidu interstitial-ad SDK, which is not rebuilt here: every load answers, on
 * the main thread, that there is no ad, so there is never one to show.
 */
public class InterstitialAd {
    public interface Listener {
        void onLoaded();

        void onClicked();

        void onClosed();

        void onNoAd(String reason);
    }

    private final String mPlaceId;
    private final Listener mListener;

    public InterstitialAd(Context context, String placeId, Listener listener) {
        mPlaceId = placeId;
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListener.onNoAd("no ad for place " + mPlaceId);
            }
        });
    }

    /** Shows a loaded ad; with none loaded there is nothing to show. */
    public void show() {
    }
}
