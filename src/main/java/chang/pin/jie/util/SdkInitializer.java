package chang.pin.jie.util;

import android.content.Context;

import chang.pin.jie.entity.ApiConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;

/**
 * Sets up the HTTP client the app's requests go through. The server's base URL is the system property
 * chang.pin.jie.api when it is set, else ApiConfig.baseUrl.
 */
public final class SdkInitializer {

    public static void init(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        RxHttpPlugins.init(client).setDomain(System.getProperty("chang.pin.jie.api", ApiConfig.baseUrl));
    }
}
