// Stand-in for the Pangle ad SDK (not served; ads are not rebuilt): no ad ever fills.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
