/*
 * Shows a fixed about screen built by the init override. init titles the top bar, adds a back
 * button that finishes the activity, and fills three text views: a literal version, a QQ number
 * read from CustomerServiceConfig, and service hours. Views are reached through findViewCached,
 * which stores each view it finds in viewCache so that later lookups skip findViewById.
 */
package chang.pin.jie.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.support.CustomerServiceConfig;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AboutUsActivity extends BaseActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    @SuppressLint("SetTextI18n")
    protected void init() {
        ((QMUITopBarLayout) findViewCached(AppResIds.topBarId)).setTitle("关于我们");
        ((QMUITopBarLayout) findViewCached(AppResIds.topBarId)).addLeftBackImageButton().setOnClickListener(view -> {
            AboutUsActivity.this.finish();
        });

        final TextView versionText = (TextView) findViewCached(AppResIds.aboutVersionTextId);
        // The version is a literal string, so it must be edited by hand whenever the release
        // version changes.
        versionText.setText("V1.4");
        final TextView serviceQqText = (TextView) findViewCached(AppResIds.serviceQqTextId);
        serviceQqText.setText("客服QQ: " + CustomerServiceConfig.qq);
        final TextView serviceTimeText = (TextView) findViewCached(AppResIds.serviceTimeTextId);
        serviceTimeText.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    /**
     * Returns the cached view, or else looks it up and caches it. A null result is never cached,
     * so a missing id is searched again on each call and the caller receives null.
     */
    public View findViewCached(int id)  {
        java.util.Map<Integer,View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                view = null;
            } else {
                viewCache.put(id,view);
            }
        }
        return view;
    }
}
