// Stand-in for the Pangle ad SDK (not served; ads are not rebuilt): no ad ever fills.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    int getInteractionType();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);
}
