package com.iflytek.adsdk;

import android.view.View;

/**
 * Stands in for one ad of the iFLYTEK native-ad SDK: its image, and the reports the SDK wants
 * when the ad is seen and clicked.
 */
public interface NativeAdData {
    String getImageUrl();

    void onExposed(View view);

    void onClicked(View view);
}
