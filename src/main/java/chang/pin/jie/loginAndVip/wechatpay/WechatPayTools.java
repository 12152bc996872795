package chang.pin.jie.loginAndVip.wechatpay;

import android.app.Activity;

/**
 * WeChat Pay, which this build hides: the app carries no WeChat SDK, so every order ends unpaid.
 */
public final class WechatPayTools {
    public interface Callback {
        void onResult(int code, String result);
    }

    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String key,
                                           WechatModel order, Callback callback) {
        callback.onResult(-1, "微信支付不可用");
    }
}
