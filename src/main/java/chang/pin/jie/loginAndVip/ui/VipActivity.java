/*
 * Runs the membership purchase screen: it loads three priced tiers from the server, shows them,
 * and lets the user pick a tier and a pay channel before paying. A successful Alipay or WeChat
 * payment leads to updateVipStatus, which reports the order to the server and retries on failure.
 * Whatever that server step returns, finishWithVip saves a User marked as VIP and closes the
 * screen with a result. Shared state ties the steps together: curVipType picks the tier,
 * wechatSelected picks the channel, vipList holds the loaded goods, and retryCount limits how
 * often the server update is retried.
 */
package chang.pin.jie.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chang.pin.jie.App;
import chang.pin.jie.R;
import chang.pin.jie.activity.PrivacyActivity;
import chang.pin.jie.ad.AppConfig;
import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.loginAndVip.model.ApiModel;
import chang.pin.jie.loginAndVip.model.User;
import chang.pin.jie.loginAndVip.model.VipConfigModel;
import chang.pin.jie.loginAndVip.model.VipGoodsModel;
import chang.pin.jie.loginAndVip.wechatpay.WechatModel;
import chang.pin.jie.loginAndVip.wechatpay.WechatPayTools;
import chang.pin.jie.support.UserManager;
import chang.pin.jie.support.VipTypes;
import chang.pin.jie.support.alipay.AlipayUtils;
import chang.pin.jie.support.alipay.pay.AlipayPayTask;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.jetbrains.anko.internals.AnkoInternals;

public final class VipActivity extends BaseActivity {
    /**
     * Goods from every price load are appended here and never cleared, so a later load adds to
     * what an earlier one left. The price lookup and the label filling both scan it by product
     * name.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList();
    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Retries left for the server VIP update after a paid order. Each failure uses one retry and
     * waits 1000 ms; the WeChat path sets it back to 3 before each order.
     */
    private int retryCount = 3;
    /**
     * Chooses the channel when the open button is clicked: true sends the price in cents to
     * WeChat, false sends it in whole units to Alipay.
     */
    private boolean wechatSelected = true;
    /**
     * Holds the product name of the chosen tier. It must equal a VipGoodsModel product name for
     * getCurrentPrice to find a price, and it is passed to VipTypes.vipTypeCode for the server and
     * the user record.
     */
    private String curVipType;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    // Looks up a view by id and caches it for later calls.
    public View $(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            // Only non-null results are cached, so an id with no view is looked up again on every
            // call.
            if (view != null) {
                cache.put(id, view);
            }
        }

        return view;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void init() {
        ((QMUITopBarLayout) $(R.id.top_bar)).setBackgroundAlpha(0);
        ((QMUITopBarLayout) $(R.id.top_bar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(view -> onBackClick(this, view));
        // Starts on the same tier whose layout is set selected on the next line, so the open
        // button and the highlighted card agree from the start.
        this.curVipType = "永久会员";
        ((LinearLayout) $(R.id.vip_forever_layout)).setSelected(true);
        ((TextView) $(R.id.vip_forever_original_price)).setPaintFlags(((TextView) $(R.id.vip_forever_original_price)).getPaintFlags() | 16);
        ((TextView) $(R.id.vip_year_original_price)).setPaintFlags(((TextView) $(R.id.vip_year_original_price)).getPaintFlags() | 16);
        ((TextView) $(R.id.vip_month_original_price)).setPaintFlags(((TextView) $(R.id.vip_month_original_price)).getPaintFlags() | 16);
        ((ImageView) $(R.id.wechatPayImage)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
        ((ImageView) $(R.id.aliPayImage)).setImageResource(R.mipmap.login_vip_ali_pay_sel);
        ((ImageView) $(R.id.wechatPayImage)).setVisibility(8);
        ((ImageView) $(R.id.aliPayImage)).setVisibility(0);
        // Matches the images set just above: only the Alipay image is visible and shown as
        // selected. Both images are then disabled.
        this.wechatSelected = false;
        ((ImageView) $(R.id.wechatPayImage)).setEnabled(false);
        ((ImageView) $(R.id.aliPayImage)).setEnabled(false);
        this.loadVipPrices();
    }

    private final void loadVipPrices() {
        this.showLoadingDialog("请稍后...");
        // Posts the app key to the price endpoint. RxLife ties the subscription to this activity,
        // and the loading dialog opened above is closed in both callbacks.
        RxHttpFormParam param = RxHttp.postForm("api/queryVipPriceByKey");
        param.add("key", "YOUR_APP_KEY");
        ((ObservableLife) param.asClass(VipConfigModel.class).to(RxLife.to(this))).subscribe((Consumer<VipConfigModel>) it -> onVipPricesLoaded(this, it),
                (Consumer<Throwable>) it -> onVipPricesLoadFailed(this, it));
    }

    private static final void onBackClick(VipActivity this$0, View it) {
        this$0.finish();
    }

    /**
     * Tiers are shown only when the response code is 200, the list is non-empty and vipList then
     * holds exactly three items. Any other case opens the blocking failure dialog. Because vipList
     * is never cleared, a retry that returns three more goods makes the size six, and the check
     * fails.
     */
    private static final void onVipPricesLoaded(VipActivity this$0, VipConfigModel it) {
        if (it.getCode() == 200) {
            Collection goods = it.getObj();
            if (!(goods.isEmpty())) {
                this$0.vipList.addAll(goods);
                if (this$0.vipList.size() == 3) {
                    this$0.showVipPrices();
                } else {
                    this$0.showLoadVipFailedDialog();
                }
            } else {
                this$0.showLoadVipFailedDialog();
            }
        } else {
            this$0.showLoadVipFailedDialog();
        }

        // The loading dialog is closed on every branch, after the success view or the failure
        // dialog has been set up.
        this$0.dismissDialog();
    }

    /**
     * Network or parse errors go to the same blocking dialog, whose retry button calls
     * loadVipPrices again.
     */
    private static final void onVipPricesLoadFailed(VipActivity this$0, Throwable it) {
        this$0.dismissDialog();
        this$0.showLoadVipFailedDialog();
    }

    @SuppressLint({"SetTextI18n"})
    public final void vipBtnClick(View view) {
        // One click handler serves all the tappable views. It matches the clicked view by identity
        // against the cached views, and only the first match acts.
        if (view == (ImageView) $(R.id.wechatPayImage)) {
            this.wechatSelected = true;
            ((ImageView) $(R.id.wechatPayImage)).setImageResource(R.mipmap.login_vip_wechat_pay_sel);
            ((ImageView) $(R.id.aliPayImage)).setImageResource(R.mipmap.login_vip_ali_pay_nor);
        } else if (view == (ImageView) $(R.id.aliPayImage)) {
            this.wechatSelected = false;
            ((ImageView) $(R.id.wechatPayImage)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
            ((ImageView) $(R.id.aliPayImage)).setImageResource(R.mipmap.login_vip_ali_pay_sel);
        } else {
            // Each tier branch does three things: it sets curVipType, copies that card's shown
            // price into the open button, and makes only that card selected. The lifetime card
            // swaps between its own check1/normal1 backgrounds, while the other two use
            // check/normal.
            if (view == (LinearLayout) $(R.id.vip_forever_layout)) {
                this.curVipType = "永久会员";
                ((TextView) $(R.id.vip_open_vip_button)).setText(((TextView) $(R.id.vip_forever_price)).getText() + "  开通VIP");
                ((LinearLayout) $(R.id.vip_forever_layout)).setSelected(true);
                ((LinearLayout) $(R.id.vip_year_layout)).setSelected(false);
                ((LinearLayout) $(R.id.vip_month_layout)).setSelected(false);
                ((LinearLayout) $(R.id.vip_forever_layout)).setBackgroundResource(R.mipmap.login_vip_price_check1);
                ((LinearLayout) $(R.id.vip_year_layout)).setBackgroundResource(R.mipmap.login_vip_price_normal);
                ((LinearLayout) $(R.id.vip_month_layout)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            } else if (view == (LinearLayout) $(R.id.vip_year_layout)) {
                this.curVipType = "年度会员";
                ((TextView) $(R.id.vip_open_vip_button)).setText(((TextView) $(R.id.vip_year_price)).getText() + "  开通VIP");
                ((LinearLayout) $(R.id.vip_forever_layout)).setSelected(false);
                ((LinearLayout) $(R.id.vip_year_layout)).setSelected(true);
                ((LinearLayout) $(R.id.vip_month_layout)).setSelected(false);
                ((LinearLayout) $(R.id.vip_forever_layout)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
                ((LinearLayout) $(R.id.vip_year_layout)).setBackgroundResource(R.mipmap.login_vip_price_check);
                ((LinearLayout) $(R.id.vip_month_layout)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            } else if (view == (LinearLayout) $(R.id.vip_month_layout)) {
                this.curVipType = "月度会员";
                ((TextView) $(R.id.vip_open_vip_button)).setText(((TextView) $(R.id.vip_month_price)).getText() + "  开通VIP");
                ((LinearLayout) $(R.id.vip_forever_layout)).setSelected(false);
                ((LinearLayout) $(R.id.vip_year_layout)).setSelected(false);
                ((LinearLayout) $(R.id.vip_month_layout)).setSelected(true);
                ((LinearLayout) $(R.id.vip_forever_layout)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
                ((LinearLayout) $(R.id.vip_year_layout)).setBackgroundResource(R.mipmap.login_vip_price_normal);
                ((LinearLayout) $(R.id.vip_month_layout)).setBackgroundResource(R.mipmap.login_vip_price_check);
            } else if (view == (TextView) $(R.id.vip_open_vip_button)) {
                // Users who are already VIP get a warning and no payment starts.
                if (UserManager.getInstance().isVip()) {
                    this.showWarningTip((QMUITopBarLayout) $(R.id.top_bar), "您已经是会员了");
                } else {
                    String price = this.getCurrentPrice();
                    // A null or empty price, from a matching model with no price, gives the
                    // load-failed tip. When no tier matches, getCurrentPrice returns "0", which
                    // passes this check.
                    boolean priceMissing = price == null || price.length() == 0;

                    if (priceMissing) {
                        this.showErrorTip((QMUITopBarLayout) $(R.id.top_bar), "会员数据加载失败");
                    } else {
                        boolean payByWechat = this.wechatSelected;
                        // The price is parsed as a whole number. WeChat gets it times 100 and
                        // Alipay gets it unchanged, so "30" becomes 3000 for WeChat and 30 for
                        // Alipay.
                        int priceYuan = Integer.parseInt(price);
                        if (payByWechat) {
                            this.payByWechat(priceYuan * 100);
                        } else {
                            this.payByAlipay(priceYuan);
                        }
                    }
                }
            } else if (view == (TextView) $(R.id.vip_privacy_link)) {
                PrivacyActivity.Companion.start(this, 2);
            } else if (view == (ImageView) $(R.id.feedbackImage)) {
                AnkoInternals.internalStartActivity(this, VipFeedbackActivity.class, new Pair[0]);
            }
        }

    }

    /**
     * Returns the price of the first goods item whose product name equals curVipType.
     */
    private final String getCurrentPrice() {
        int size = this.vipList.size();
        for (int n = 0; n < size; ++n) {
            VipGoodsModel model = this.vipList.get(n);
            if (this.curVipType.equals(model.getProductName())) {
                return model.getProductPrice();
            }
        }

        return "0";
    }

    /**
     * Fills each card's name, price and original price from the goods whose name matches. Goods
     * with a null or unknown name are skipped. Each hash case confirms its name with equals before
     * writing.
     */
    private final void showVipPrices() {
        int size = this.vipList.size();
        for (int n = 0; n < size; ++n) {
            VipGoodsModel model = this.vipList.get(n);
            String productName = model.getProductName();
            if (productName == null) {
                continue;
            }
            switch (productName.hashCode()) {
                case 744280752:
                    if (!productName.equals("年度会员")) {
                        continue;
                    }

                    ((TextView) $(R.id.vip_year_name)).setText(model.getProductName());
                    ((TextView) $(R.id.vip_year_price)).setText("¥" + model.getProductPrice());
                    ((TextView) $(R.id.vip_year_original_price)).setText("¥" + model.getProductOriginalPrice());
                    break;
                case 809701788:
                    if (!productName.equals("月度会员")) {
                        continue;
                    }

                    ((TextView) $(R.id.vip_month_name)).setText(model.getProductName());
                    ((TextView) $(R.id.vip_month_price)).setText("¥" + model.getProductPrice());
                    ((TextView) $(R.id.vip_month_original_price)).setText("¥" + model.getProductOriginalPrice());
                    break;
                case 845234763:
                    if (!productName.equals("永久会员")) {
                        continue;
                    }

                    ((TextView) $(R.id.vip_forever_name)).setText(model.getProductName());
                    ((TextView) $(R.id.vip_forever_price)).setText("¥" + model.getProductPrice());
                    ((TextView) $(R.id.vip_forever_original_price)).setText("¥" + model.getProductOriginalPrice());
                    break;
                default:
            }
        }

        // Sets the open button text from the price just shown for the current tier. For example, a
        // price of 30 shows "¥30" on the card, and the button reads "¥30  开通VIP".
        String vipType = this.curVipType;
        switch (vipType.hashCode()) {
            case 744280752:
                if (!vipType.equals("年度会员")) {
                    return;
                }

                ((TextView) $(R.id.vip_open_vip_button)).setText(((TextView) $(R.id.vip_year_price)).getText() + "  开通VIP");
                return;
            case 809701788:
                if (!vipType.equals("月度会员")) {
                    return;
                }

                ((TextView) $(R.id.vip_open_vip_button)).setText(((TextView) $(R.id.vip_month_price)).getText() + "  开通VIP");
                return;
            case 845234763:
                if (!vipType.equals("永久会员")) {
                    return;
                }

                ((TextView) $(R.id.vip_open_vip_button)).setText(((TextView) $(R.id.vip_forever_price)).getText() + "  开通VIP");
                return;
            default:
        }
    }

    private final String generateOutTradeNo() {
        long time = System.currentTimeMillis();
        // Math.random() is in [0,1), so the number falls in 1000..9999. For example, 0.5 gives
        // (4.5+1)*1000 = 5500. The order number reads millis_random_channel.
        int random = (int) ((Math.random() * (double) 9 + 1.0D) * 1000.0D);
        return new StringBuilder().append(time).append('_').append(random).append('_').append(this.getString(R.string.channel)).toString();
    }

    /**
     * Sends the current user's credentials, the tier code and the order number to the server.
     * Success and failure both come back on this activity's lifecycle.
     */
    private final void updateVipStatus(String out_trade_no) {
        RxHttpFormParam param = RxHttp.postForm("api/updateVip");
        param.add("appid", "YOUR_APP_KEY");
        param.add("username", UserManager.getInstance().getUser().getUsername());
        param.add("psw", UserManager.getInstance().getUser().getPassword());
        param.add("vipType", VipTypes.vipTypeCode(this.curVipType));
        param.add("orderNo", out_trade_no);
        ((ObservableLife) param.asClass(ApiModel.class).to(RxLife.to(this))).subscribe((Consumer<ApiModel>) it -> onUpdateVipResult(this, out_trade_no, it),
                (Consumer<Throwable>) it -> onUpdateVipFailed(this, out_trade_no, it));
    }

    private static final void onUpdateVipFailed(VipActivity this$0, String $out_trade_no, Throwable it) {
        this$0.dismissDialog();
        // While retries remain, it calls updateVipStatus again with the same order number after
        // 1000 ms, posted on the top bar view.
        if (this$0.retryCount > 0) {
            int count = this$0.retryCount;
            this$0.retryCount = count - 1;
            ((QMUITopBarLayout) this$0.$(R.id.top_bar)).postDelayed(() -> retryAfterUpdateVipFailed(this$0, $out_trade_no), 1000L);
        } else {
            this$0.dismissDialog();
            User user = UserManager.getInstance().getUser();
            user.setIsVip(1);
            user.setVipType(VipTypes.vipTypeCode(this$0.curVipType));
            user.setOrderNo($out_trade_no);
            // Once the retries run out, the user already in UserManager is marked VIP locally. The
            // record gets this order number and a flag saying the server update failed, and then
            // it is saved the same way as a success.
            user.setOpenVipFaild(true);
            this$0.finishWithVip(user);
        }

    }

    private static final void retryAfterUpdateVipFailed(VipActivity this$0, String $out_trade_no) {
        this$0.updateVipStatus($out_trade_no);
    }

    private static final void onUpdateVipResult(VipActivity this$0, String $out_trade_no, ApiModel it) {
        this$0.dismissDialog();
        // On code 200, the user the server returned replaces the local one. The local password is
        // copied in before saving.
        if (it.getCode() == 200) {
            User user = it.getObj();
            // The server's User object comes without the stored password here, so it is taken from
            // the current user to keep later updates working.
            user.setPassword(UserManager.getInstance().getUser().getPassword());
            this$0.finishWithVip(user);
        } else if (this$0.retryCount > 0) {
            int count = this$0.retryCount;
            this$0.retryCount = count - 1;
            ((QMUITopBarLayout) this$0.$(R.id.top_bar)).postDelayed(() -> retryAfterUpdateVipResult(this$0, $out_trade_no), 1000L);
        } else {
            this$0.dismissDialog();
            User user = UserManager.getInstance().getUser();
            user.setIsVip(1);
            user.setVipType(VipTypes.vipTypeCode(this$0.curVipType));
            user.setOrderNo($out_trade_no);
            user.setOpenVipFaild(true);
            this$0.finishWithVip(user);
        }

    }

    private static final void retryAfterUpdateVipResult(VipActivity this$0, String $out_trade_no) {
        this$0.updateVipStatus($out_trade_no);
    }

    /**
     * The dialog can't be cancelled, so the user has to either leave the screen or reload prices.
     */
    private final void showLoadVipFailedDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("会员数据加载失败");
        builder.setCancelable(false);
        builder.addAction("退出", (dialog, index) -> onExitClick(this, dialog, index));
        builder.addAction(0, "重试", 0, (dialog, index) -> onRetryClick(this, dialog, index));
        builder.create(R.style.QMUI_Dialog).show();
    }

    private static final void onExitClick(VipActivity this$0, QMUIDialog dialog, int index) {
        dialog.dismiss();
        this$0.finish();
    }

    private static final void onRetryClick(VipActivity this$0, QMUIDialog dialog, int index) {
        dialog.dismiss();
        this$0.loadVipPrices();
    }

    /**
     * Returns the installed package name of the app context, or null if the package info lookup
     * throws. The value is passed into the WeChat order model.
     */
    private final String getAppPackageName() {
        try {
            String packageName = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).packageName;
            return packageName;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private final void payByAlipay(int price) {
        String out_trade_no = this.generateOutTradeNo();
        // When the order number is empty, the screen closes with a prompt to log in again instead
        // of paying.
        if (TextUtils.isEmpty(out_trade_no)) {
            this.finish();
            Toast.makeText(this, "请重新登录", 0).show();
        } else {
            String subject = this.getString(R.string.app_name);
            String vipType = this.curVipType;
            StringBuilder builder;
            // Adds the card's displayed tier name to the app name for the order subject, for
            // example "AppName-<tier name>". If no tier matches, the subject stays as the bare app
            // name.
            switch (vipType.hashCode()) {
                case 744280752:
                    if (!vipType.equals("年度会员")) {
                        break;
                    }

                    builder = new StringBuilder();
                    subject = builder.append(subject).append('-').append(((TextView) $(R.id.vip_year_name)).getText()).toString();
                    break;
                case 809701788:
                    if (!vipType.equals("月度会员")) {
                        break;
                    }

                    builder = new StringBuilder();
                    subject = builder.append(subject).append('-').append(((TextView) $(R.id.vip_month_name)).getText()).toString();
                    break;
                case 845234763:
                    if (!vipType.equals("永久会员")) {
                        break;
                    }

                    builder = new StringBuilder();
                    subject = builder.append(subject).append('-').append(((TextView) $(R.id.vip_forever_name)).getText()).toString();
            }

            String total_amount = String.valueOf(price);
            // Builds the order parameters from the app id, the package name, the amount as a
            // whole-number string and the order number. The signed query string is joined to the
            // signature with '&'.
            Map<String, String> orderParam = AlipayUtils.buildParams("YOUR_ALIPAY_APP_ID", true, App.getContext().getPackageName(), total_amount, subject, out_trade_no);
            String query = AlipayUtils.buildQuery(orderParam);
            String sign = AlipayUtils.sign(orderParam, "YOUR_ALIPAY_PRIVATE_KEY", true);
            String orderInfo = query + '&' + sign;
            this.showLoadingDialog("正在支付，请稍后...");
            AlipayPayTask payTask = new AlipayPayTask(this);
            payTask.setOrderInfo(orderInfo);
            payTask.setCallback((code, result, msg) -> onAlipayResult(this, out_trade_no, code, result, msg));
            payTask.setAutoCheck(true);
            payTask.pay();
        }
    }

    private static final void onAlipayResult(VipActivity this$0, String $outTradeNo, String code, String result, String msg) {
        // Code "9000" counts as a paid order and goes on to the server update, with the loading
        // dialog still open. Code "6001" shows a cancel tip. Any other code shows a failure tip.
        if ("9000".equals(code)) {
            this$0.updateVipStatus($outTradeNo);
        } else {
            boolean cancelled = "6001".equals(code);

            this$0.dismissDialog();
            if (cancelled) {
                this$0.showErrorTip((QMUITopBarLayout) this$0.$(R.id.top_bar), "支付取消");
            } else {
                this$0.showErrorTip((QMUITopBarLayout) this$0.$(R.id.top_bar), "支付失败");
            }
        }

    }

    /**
     * Builds a WechatModel for the current tier using the amount in cents. If no tier matches, the
     * model stays null and the screen closes with a toast.
     */
    private final void payByWechat(int price) {
        WechatModel wechatModel = null;
        String outTradeNo = this.generateOutTradeNo();
        if (TextUtils.isEmpty(outTradeNo)) {
            Toast toast = Toast.makeText(this, "请重新登录", 0);
            toast.show();
            this.finish();
        } else {
            String vipType = this.curVipType;
            switch (vipType.hashCode()) {
                case 744280752:
                    if (!vipType.equals("年度会员")) {
                        break;
                    }

                    // The order description puts the tier name first and the app name second, the
                    // reverse of the Alipay subject.
                    wechatModel = new WechatModel(outTradeNo, String.valueOf(price), ((TextView) $(R.id.vip_year_name)).getText() + "-" + this.getString(R.string.app_name), this.getAppPackageName(), "https://www.baidu.com/");
                    break;
                case 809701788:
                    if (!vipType.equals("月度会员")) {
                        break;
                    }

                    wechatModel = new WechatModel(outTradeNo, String.valueOf(price), ((TextView) $(R.id.vip_month_name)).getText() + "-" + this.getString(R.string.app_name), this.getAppPackageName(), "https://www.baidu.com/");
                    break;
                case 845234763:
                    if (!vipType.equals("永久会员")) {
                        break;
                    }

                    wechatModel = new WechatModel(outTradeNo, String.valueOf(price), ((TextView) $(R.id.vip_forever_name)).getText() + "-" + this.getString(R.string.app_name), this.getAppPackageName(), "https://www.baidu.com/");
            }

            if (wechatModel == null) {
                Toast toast = Toast.makeText(this, "会员信息获取失败", 0);
                toast.show();
                this.finish();
            } else {
                this.showLoadingDialog("正在支付，请稍后...");
                // Gives each WeChat order a full three retries for the server update that follows
                // payment.
                this.retryCount = 3;
                WechatPayTools.wechatPayUnifyOrder(this, "", "", "", wechatModel, (code, result) -> onWechatPayResult(this, outTradeNo, code, result));
            }
        }
    }

    private static final void onWechatPayResult(VipActivity this$0, String $outTradeNo, int code, String result) {
        // The pay callback may not arrive on the main thread, so handling is posted to the UI
        // thread before any dialog or tip is touched.
        this$0.runOnUiThread(() -> handleWechatPayResult(code, this$0, $outTradeNo, result));
    }

    /**
     * Code 0 goes on to the server update. Any other code closes the loading dialog and shows the
     * returned result text as the error tip.
     */
    private static final void handleWechatPayResult(int $code, VipActivity this$0, String $outTradeNo, String $result) {
        if ($code == 0) {
            this$0.updateVipStatus($outTradeNo);
        } else {
            this$0.dismissDialog();
            this$0.showErrorTip((QMUITopBarLayout) this$0.$(R.id.top_bar), $result);
        }

    }

    /**
     * Reached from a server success and also from exhausted retries. It saves the given user and
     * reports result code -1 to the caller before closing.
     */
    private final void finishWithVip(User user) {
        Toast toast = Toast.makeText(this, "会员开通成功", 0);
        toast.show();
        UserManager.getInstance().saveUser(user);
        // Clears a global flag in AppConfig once membership is granted, so other screens reading
        // it see the new state.
        AppConfig.SHOW_VIP_TIP_FOR_VIDEO = false;
        this.setResult(-1);
        this.finish();
    }
}
