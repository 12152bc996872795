// Stand-in for the Pangle ad SDK (not served; ads are not rebuilt): no ad ever fills. Init succeeds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static boolean initSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initSuccess = true;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
