package chang.pin.jie.ad;

import android.widget.FrameLayout;

import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.loginAndVip.ui.VipDialog;
import chang.pin.jie.loginAndVip.ui.VipDialogListener;
import chang.pin.jie.support.UserManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.List;

/**
 * A screen with ads: the banner under its content, the VIP/ad gate before VIP actions, and the back
 * hook.
 */
public abstract class AdActivity extends BaseActivity {
    /** Milliseconds, from the server's vacation level. */
    public static long splashTimeout = 120000;
    /** When this run's ad session started and ended; 0 until then. */
    public static long sessionStartTime;
    public static long sessionEndTime;

    /**
     * Fills the container with a banner ad; nothing shows for VIP users, with ads closed, or when no ad
     * fills.
     */
    protected void setupAdContainer(FrameLayout container) {
        if (container == null || AppConfig.adClosed || UserManager.getInstance().isVip()) return;
        AdSlot slot = new AdSlot.Builder().setCodeId(AppConfig.getCodeId())
                .setExpressViewAcceptedSize(ScreenUtils.getDpWidth(this), 60).build();
        AdManager.getTtAdManager().createAdNative(this).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty() || isFinishing()) return;
                container.removeAllViews();
                container.addView(ads.get(0).getExpressAdView());
                ads.get(0).render();
            }
        });
    }

    /**
     * The gate before a VIP action: a VIP user goes on at once; others choose in VipDialog between
     * buying VIP and watching an ad, after which the action goes on.
     */
    protected void checkAccess() {
        VipDialog.show2(this, new VipDialogListener() {
            @Override
            public void onDismissed() {
                showRewardAd();
            }

            @Override
            public void onAlreadyVip() {
                onAccessGranted();
            }
        }, AppConfig.adClosed);
    }

    /**
     * An ad that does not fill or fails lets the action go on, as does closing one that played.
     */
    private void showRewardAd() {
        AdSlot slot = new AdSlot.Builder().setCodeId(AppConfig.getCodeId()).build();
        AdManager.getTtAdManager().createAdNative(this).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                onAccessGranted();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(() -> onAccessGranted());
                ad.showRewardVideoAd(AdActivity.this);
            }
        });
    }

    /**
     * The action behind the gate.
     */
    protected void onAccessGranted() {
    }

    /**
     * What back does; screens that close a panel first override it.
     */
    protected void handleBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
