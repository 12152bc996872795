// Stand-in for the Pangle ad SDK (not served; ads are not rebuilt): no ad ever fills.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
