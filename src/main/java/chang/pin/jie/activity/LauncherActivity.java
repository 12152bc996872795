/*
 * Splash screen that decides, from a server config reply, whether to show an opening ad, and then
 * hands off to MainActivity. init picks one of two config requests. Each request parses the reply
 * into the static AppConfig flags and AdActivity.splashTimeout, retries on network errors, and
 * then calls proceedAfterDelay. That schedules startAdFlow, which either goes straight to
 * MainActivity or initialises the ad SDK and loads a splash ad into mSplashContainer. The ad's
 * error, timeout, skip and time-over callbacks all end in startMainActivity, which also finishes
 * this activity.
 */
package chang.pin.jie.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import chang.pin.jie.R;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.ad.AdManager;
import chang.pin.jie.ad.AppConfig;
import chang.pin.jie.ad.ScreenUtils;
import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.loginAndVip.model.AdConfigModel;
import chang.pin.jie.support.CustomerServiceConfig;
import chang.pin.jie.support.UserManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Filled in by LauncherActivity_ViewBinding. It holds the splash ad view once one loads and is
     * emptied again in onDestroy.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Shared by both config requests. Starting at 1, the first two network errors raise it to 2
     * and then 3 and retry. The third error sees 3 > 2 and moves on, so at most three attempts are
     * made.
     */
    private int retryCount = 1;
    //为 true 时开屏广告高度缩小为 4/5
    private boolean compactSplash = false;

    /**
     * Finishing takes the launcher off the back stack, so Back from MainActivity does not return
     * here. finish() is overridden below to drop the exit animation.
     */
    private void startMainActivity() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * Requests the config stored under AppConfig.getConfigKey(). The subscription goes through
     * RxLife.to(this), which ties it to this activity's lifecycle.
     */
    private void queryAdConfig() {
        RxHttpFormParam requestBody = RxHttp.postForm("api/queryConfigByKey");
        requestBody.add("key", AppConfig.getConfigKey());
        ((ObservableLife) requestBody.asClass(AdConfigModel.class).to(RxLife.to(this))).subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(AdConfigModel data) {
                // adClosed rules for a 200 reply with a map. If status is "0" and this channel's
                // entry equals "1.4", ads are closed. Otherwise a closeAd of -1 defers to the
                // channel entry, huawei and vivo follow closeAd == 1, and other channels again
                // follow the channel entry. A missing map or a non-200 code falls back to closeAd
                // == 1.
                if (data.getCode() == 200) {
                    Map<String, String> map = data.getObj();
                    if (map != null) {
                        String status = map.get("status");
                        if ("0".equals(status) && "1.4".equalsIgnoreCase(map.get(getString(R.string.channel)))) {
                            AppConfig.adClosed = true;
                        } else {
                            String channel = getString(R.string.channel);
                            if (data.getCloseAd() == -1) {
                                AppConfig.adClosed = "1.4".equalsIgnoreCase(map.get(getString(R.string.channel)));
                            } else {
                                if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                    AppConfig.adClosed = data.getCloseAd() == 1;
                                } else {
                                    AppConfig.adClosed = "1.4".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                }
                            }
                        }
                        // Maps vacation to the AdActivity splash timeout. Status "0" forces 120000
                        // ms and resets vacation to 0. Otherwise 0 gives 120000, 1 gives 60000 and
                        // 2 gives 30000, and any other value leaves the previous timeout in place.
                        AppConfig.vacation = data.getVacation();
                        if ("0".equals(status)) {
                            AdActivity.splashTimeout = 120000;
                            AppConfig.vacation = 0;
                        } else {
                            if (AppConfig.vacation == 0) {
                                AdActivity.splashTimeout = 120000;
                            } else if (AppConfig.vacation == 1) {
                                AdActivity.splashTimeout = 60000;
                            } else if (AppConfig.vacation == 2) {
                                AdActivity.splashTimeout = 30000;
                            }
                        }
                    } else {
                        AppConfig.adClosed = data.getCloseAd() == 1;
                    }
                } else {
                    AppConfig.adClosed = data.getCloseAd() == 1;
                }
                // Runs after any parsed reply, whatever its code, so the launch always continues
                // once a response arrives.
                proceedAfterDelay();
            }

            @Override
            public void onError(Throwable e) {
                // A retry calls this method again, which builds and subscribes a fresh request.
                if (retryCount > 2) {
                    proceedAfterDelay();
                } else {
                    retryCount++;
                    queryAdConfig();
                }
            }
        });
    }

    /**
     * Analytics is started only on the ad path, from startAdFlow, and tagged with the build's
     * channel string. Page views are then collected automatically.
     */
    private void initUmengSdk() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Runs 500 ms after the config step, through proceedAfterDelay, and reads adClosed as the
     * parsing left it. With ads on, it reuses an ad SDK that is already initialised or initialises
     * it first. An init failure marks ads closed and goes straight to MainActivity.
     */
    private void startAdFlow() {
        if (!AppConfig.adClosed) {
            //注册友盟
            initUmengSdk();
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                //拉取开屏广告代码
                loadSplashAd();
            } else {
                AdManager.initSdk(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int i, String s) {
                        Log.i("广告TAG", "初始化失败");
                        AppConfig.adClosed = true;
                        startMainActivity();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        //拉取开屏广告代码
                        loadSplashAd();
                    }
                });
            }
        } else {
            startMainActivity();
        }
    }

    /**
     * Sizes the request to the screen: the express view size is in dp from ScreenUtils, and the
     * image size is in real pixels. With compactSplash, both heights shrink to 4/5; for example, a
     * real height of 2400 px becomes 2400 × 4 / 5F = 1920. The final 3000 argument to loadSplashAd
     * is the load timeout in ms, after which onTimeout sends the user on.
     */
    private void loadSplashAd() {
        //获取屏幕宽高
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        float splashAdContainerWidth = ScreenUtils.getDpWidth(LauncherActivity.this);
        int realWidth = ScreenUtils.getPxWidth(LauncherActivity.this);
        int realHeight = ScreenUtils.getPxHeight(LauncherActivity.this);
        float splashAdContainerHeight = ScreenUtils.getExpressHeight(this, realHeight);
        if (compactSplash) {
            splashAdContainerHeight = splashAdContainerHeight * 4F / 5F;
            // The int product is divided by 5F and then truncated back to int.
            realHeight = (int) (realHeight * 4 / 5F);
        }
        //step2:创建TTAdNative对象
        TTAdNative mTTAdNative = AdManager.getTtAdManager().createAdNative(this);
        //step3:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getCodeId())
                .setExpressViewAcceptedSize(splashAdContainerWidth, splashAdContainerHeight)
                .setImageAcceptedSize(realWidth, realHeight)
                .build();
        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // A load error skips the ad and goes straight to MainActivity, as does a timeout
            // below.
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                startMainActivity();
            }

            @Override
            public void onTimeout() {
                startMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                final View view = ad.getSplashView();
                // The view is attached only while the activity is still running and the container
                // is bound; otherwise the launcher moves on at once.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // While adClosed is set, the splash view is still shown, but both it and its
                    // container are made non-clickable.
                    if (AppConfig.adClosed) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    startMainActivity();
                }


                // Skipping the ad and the end of its countdown both lead to MainActivity; clicks
                // and impressions are only logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        startMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        startMainActivity();
                    }
                });
                // A download listener is attached only to ads whose interaction type is an app
                // download. Its callbacks do nothing beyond setting hasShow on the first progress
                // update.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, 3000);
    }

    /**
     * Used when the config key is "1" or no ad code id is set. It queries with a fixed key and
     * stores the app name and the huawei, vivo, xiaomi and oppo keys into AppConfig. It then
     * applies the same closeAd, vacation and timeout rules as queryAdConfig, except that status
     * "0" plays no part in adClosed here.
     */
    private void queryConfigWithAppKey() {
        RxHttpFormParam requestBody = RxHttp.postForm("api/queryConfigByKey");
        requestBody.add("key", "chang.pin.jie");
        ((ObservableLife) requestBody.asClass(AdConfigModel.class).to(RxLife.to(this))).subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(AdConfigModel data) {
                if (data.getCode() == 200) {
                    Map<String, String> map = data.getObj();
                    if (map != null) {
                        AppConfig.setAppName(map.get("appName"));
                        AppConfig.setHuaweiKey(map.get("huawei"));
                        AppConfig.setVivoKey(map.get("vivo"));
                        AppConfig.setXiaomiKey(map.get("xiaomi"));
                        AppConfig.setOppoKey(map.get("oppo"));
                        String channel = getString(R.string.channel);
                        if (data.getCloseAd() == -1) {
                            AppConfig.adClosed = "1.4".equalsIgnoreCase(map.get(getString(R.string.channel)));
                        } else {
                            if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                AppConfig.adClosed = data.getCloseAd() == 1;
                            } else {
                                AppConfig.adClosed = "1.4".equalsIgnoreCase(map.get(getString(R.string.channel)));
                            }
                        }
                        AppConfig.vacation = data.getVacation();
                        String status = map.get("status");
                        if ("0".equals(status)) {
                            AdActivity.splashTimeout = 120000;
                            AppConfig.vacation = 0;
                        } else {
                            if (AppConfig.vacation == 0) {
                                AdActivity.splashTimeout = 120000;
                            } else if (AppConfig.vacation == 1) {
                                AdActivity.splashTimeout = 60000;
                            } else if (AppConfig.vacation == 2) {
                                AdActivity.splashTimeout = 30000;
                            }
                        }
                    } else {
                        AppConfig.adClosed = data.getCloseAd() == 1;
                    }
                } else {
                    AppConfig.adClosed = data.getCloseAd() == 1;
                }
                proceedAfterDelay();
            }

            @Override
            public void onError(Throwable e) {
                // Uses the same retryCount as queryAdConfig, so the same three-attempt limit
                // applies.
                if (retryCount > 2) {
                    proceedAfterDelay();
                } else {
                    retryCount++;
                    queryConfigWithAppKey();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * An empty ad code id means no splash ad can be requested, so ads are marked closed before
     * startAdFlow runs. The delay is posted on the main looper, so startAdFlow runs on the UI
     * thread whichever thread delivered the reply.
     */
    private void proceedAfterDelay() {
        if (TextUtils.isEmpty(AppConfig.getCodeId())) {
            AppConfig.adClosed = true;
        }
        new Handler(getMainLooper()).postDelayed(this::startAdFlow, 500);
    }

    @Override
    protected void init() {
        // When the launcher is brought to the front of an existing task, it closes at once instead
        // of repeating the config and ad sequence.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The AdActivity session times are reset to 0 on every launch that gets past the check
        // above.
        AdActivity.sessionStartTime = 0;
        AdActivity.sessionEndTime = 0;
        CustomerServiceConfig.fetchCustomerQq();
        UserManager.getInstance().loadUser();
        // The fixed-key request is used when the config key is "1" or the ad code id is empty;
        // otherwise the request uses AppConfig's config key.
        if ("1".equals(AppConfig.getConfigKey()) || TextUtils.isEmpty(AppConfig.getCodeId())) {
            queryConfigWithAppKey();
        } else {
            queryAdConfig();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the splash ad view from the layout before the activity is torn down.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
