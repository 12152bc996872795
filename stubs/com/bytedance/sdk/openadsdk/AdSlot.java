// Stand-in for the Pangle ad SDK (not served; ads are not rebuilt): no ad ever fills.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
