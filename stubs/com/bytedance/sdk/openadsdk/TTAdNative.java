// Stand-in for the Pangle ad SDK (not served; ads are not rebuilt): no ad ever fills. Each load answers, on the main thread, with the "no fill" error.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    private static final int NO_FILL = 20001;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private static void noFill(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        noFill(() -> listener.onError(NO_FILL, "no ad"));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        noFill(() -> listener.onError(NO_FILL, "no ad"));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        noFill(() -> listener.onError(NO_FILL, "no ad"));
    }
}
