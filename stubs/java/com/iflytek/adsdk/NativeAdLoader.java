package com.iflytek.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the iFLYTEK native-ad SDK, which is not rebuilt here: every load answers, on the
 * main thread, that there is no ad.
 */
public class NativeAdLoader {
    public static final int ERROR_NO_AD = 70200;

    public interface Listener {
        void onAdLoaded(NativeAdData ad);

        void onNoAd(int errorCode);
    }

    private final Listener mListener;

    public NativeAdLoader(Context context, String adUnitId, Listener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListener.onNoAd(ERROR_NO_AD);
            }
        });
    }
}
