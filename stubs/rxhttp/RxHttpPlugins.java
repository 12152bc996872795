// Stand-in for RxHttp (not served): holds the OkHttp client and the default domain that requests use.
package rxhttp;

import okhttp3.OkHttpClient;

public final class RxHttpPlugins {
    private static final RxHttpPlugins INSTANCE = new RxHttpPlugins();
    private OkHttpClient client = new OkHttpClient();
    private String domain = "";

    public static RxHttpPlugins init(OkHttpClient client) {
        INSTANCE.client = client;
        return INSTANCE;
    }

    public RxHttpPlugins setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public static OkHttpClient getOkHttpClient() {
        return INSTANCE.client;
    }

    public static String getDomain() {
        return INSTANCE.domain;
    }
}
