/*
 * Configures the ad SDK with the channel's code id as its app id and the app's name, then returns
 * the SDK's shared manager to code that builds ad requests.
 */
package chang.pin.jie.ad;

import chang.pin.jie.App;
import chang.pin.jie.R;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK with this app's id and hands out its manager.
 */
public final class AdManager {

    public static void initSdk(TTAdSdk.InitCallback callback) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(AppConfig.getCodeId())
                .appName(App.getContext().getString(R.string.app_name))
                .build();
        // The callback gets the init result; an empty code id from AppConfig is passed as is.
        TTAdSdk.init(App.getContext(), config, callback);
    }

    public static TTAdManager getTtAdManager() {
        return TTAdSdk.getAdManager();
    }
}
