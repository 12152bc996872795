/*
 * Shows one of three documents in a ProgressWebView, chosen by the "type" intent extra: 0 fetches
 * the privacy policy from the server, 2 loads the bundled purchase notice, and any other value
 * loads the bundled user agreement. After each page finishes loading, JavaScript calls inject the
 * company name, app name and customer-service contact, plus extra text for type 2 and for one
 * distribution channel. The privacy text falls back to a bundled asset page when the request fails
 * or returns no usable content. Callers open it through start with a context and a type.
 */
package chang.pin.jie.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.loginAndVip.model.PolicyModel;
import chang.pin.jie.support.CustomerServiceConfig;
import chang.pin.jie.view.ProgressWebView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 隐私政策
 */
public final class PrivacyActivity extends BaseActivity {
    /**
     * Single instance behind the static start method.
     */
    public static final Companion Companion = new Companion();
    
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Delegates to Companion.start, which ignores a null context.
     */
    public static final void start(Context context, int type) {
        Companion.start(context, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    /**
     * On a miss calls findViewById and caches only a non-null result, so an id with no view
     * returns null each time.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            map.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(AppResIds.topBarId)).addLeftBackImageButton().setOnClickListener(view -> finish());
        // Defaults to 0, the privacy policy, when the extra is absent.
        int type = getIntent().getIntExtra("type", 0);
        ((ProgressWebView) findCachedView(AppResIds.webViewId)).getSettings().setDefaultTextEncodingName("UTF-8");
        ((ProgressWebView) findCachedView(AppResIds.webViewId)).setOnPageFinishedListener(() -> {
            ((ProgressWebView) findCachedView(AppResIds.webViewId)).evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", s -> {
            });
            ((ProgressWebView) findCachedView(AppResIds.webViewId)).evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", s -> {
            });
            ((ProgressWebView) findCachedView(AppResIds.webViewId)).evaluateJavascript("setqq('" + CustomerServiceConfig.qq + "')", s -> {
            });
            // Uses the type read in init; only the purchase notice gets the VIP content call.
            if (type == 2) {
                String script = "setVipContent('模板拼图、人像换背景、证件照制作、九宫格切图、无广告打扰')";
                ((ProgressWebView) findCachedView(AppResIds.webViewId)).evaluateJavascript(script, s -> {
                });
            }
            // Compares the channel string resource with a fixed value; only that channel gets the
            // extra advertising notice.
            if ("vivo".equals(getString(R.string.channel))) {
                String script = "setNotice('3.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')";
                ((ProgressWebView) findCachedView(AppResIds.webViewId)).evaluateJavascript(script, s -> {
                });
            }
        });
        // E.g. type 1 loads the user agreement, type 2 the purchase notice, and type 0 falls
        // through to the privacy policy request.
        if (type != 0) {
            if (type != 2) {
                ((QMUITopBarLayout) findCachedView(AppResIds.topBarId)).setTitle("用户协议");
                ((ProgressWebView) findCachedView(AppResIds.webViewId)).loadUrl("file:///android_asset/user_agreement.html");
                return;
            }
            ((QMUITopBarLayout) findCachedView(AppResIds.topBarId)).setTitle("购买须知");
            ((ProgressWebView) findCachedView(AppResIds.webViewId)).loadUrl("file:///android_asset/vip.html");
            return;
        }
        ((QMUITopBarLayout) findCachedView(AppResIds.topBarId)).setTitle("隐私政策");
        // The title is set first; the page itself arrives later from the asynchronous request.
        loadPrivacyPolicy();
    }

    private void loadPrivacyPolicy() {
        // The loading dialog is dismissed in onNext, onComplete or onError, whichever runs.
        showLoadingDialog("加载中...");
        RxHttpFormParam request = RxHttp.postForm("api/getPolicy");
        // Sends the app's package name as the form field in the policy request.
        request.add("umengid", "chang.pin.jie");
        // Binds the subscription to this activity's lifecycle through RxLife.
        ObservableLife rxLifeScope = (ObservableLife) request.asClass(PolicyModel.class).to(RxLife.to(this));
        rxLifeScope.subscribe(new DisposableObserver<PolicyModel>() {


            @Override
            public void onComplete() {
                // Can run after onNext has already dismissed the dialog.
                PrivacyActivity.this.dismissDialog();
            }

            @Override
            public void onNext(PolicyModel policyModel) {
                PrivacyActivity.this.dismissDialog();
                // Only code 200 with a non-null obj and non-empty privContent shows server text;
                // e.g. code 500 or a null obj falls through to the bundled page.
                if (policyModel.code == 200) {
                    PolicyModel.Obj obj = policyModel.obj;
                    if (obj != null) {
                        String privContent = obj.privContent;
                        // A null privContent reaches the fallback like an empty one.
                        if (!TextUtils.isEmpty(privContent)) {
                            // privContent is HTML and is loaded as it is, markup and all.
                            ((ProgressWebView) findCachedView(AppResIds.webViewId)).loadDataWithBaseURL(null, privContent, "text/html", "UTF-8", null);

                            return;
                        }

                    }
                }
                ((ProgressWebView) findCachedView(AppResIds.webViewId)).loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onError(Throwable e) {
                // A network or parsing failure shows the same bundled privacy page as an unusable
                // response.
                PrivacyActivity.this.dismissDialog();
                ((ProgressWebView) findCachedView(AppResIds.webViewId)).loadUrl("file:///android_asset/privacy_policy.html");
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null context starts nothing; otherwise the type is passed as the "type" extra.
         */
        public final void start(Context context, int type) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
        }
    }
}
