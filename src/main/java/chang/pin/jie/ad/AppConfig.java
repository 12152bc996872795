package chang.pin.jie.ad;

import android.text.TextUtils;

import chang.pin.jie.App;
import chang.pin.jie.R;

/**
 * What the server's config said: whether ads run, the vacation level, the app name and each store's
 * ad code id.
 */
public final class AppConfig {
    public static boolean adClosed;
    public static int vacation;
    public static boolean SHOW_VIP_TIP_FOR_VIDEO = true;

    private static String appName = "";
    private static String huaweiKey = "";
    private static String vivoKey = "";
    private static String xiaomiKey = "";
    private static String oppoKey = "";

    /**
     * The key of this app's own ad config; "1" until the app name has come from the server.
     */
    public static String getConfigKey() {
        return TextUtils.isEmpty(appName) ? "1" : appName;
    }

    /**
     * The splash ad code id of this build's store channel; "" when the server gave none.
     */
    public static String getCodeId() {
        String channel = App.getContext().getString(R.string.channel);
        String key = "huawei".equals(channel) ? huaweiKey : "vivo".equals(channel) ? vivoKey
                : "xiaomi".equals(channel) ? xiaomiKey : "oppo".equals(channel) ? oppoKey : "";
        return key == null ? "" : key;
    }

    public static void setAppName(String appName) {
        AppConfig.appName = appName;
    }

    public static void setHuaweiKey(String key) {
        huaweiKey = key;
    }

    public static void setVivoKey(String key) {
        vivoKey = key;
    }

    public static void setXiaomiKey(String key) {
        xiaomiKey = key;
    }

    public static void setOppoKey(String key) {
        oppoKey = key;
    }
}
