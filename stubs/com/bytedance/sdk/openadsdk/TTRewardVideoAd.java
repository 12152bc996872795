// Stand-in for the Pangle ad SDK (not served; ads are not rebuilt): no ad ever fills.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {
    interface RewardAdInteractionListener {
        void onAdClose();
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);
}
