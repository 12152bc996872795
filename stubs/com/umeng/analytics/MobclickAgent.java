// Stand-in for the Umeng SDK (not served): analytics are not rebuilt, every call does nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
