/*
 * Signs a user in with a username and password. init reads the "isBuy" extra into buyRequested,
 * and loginBtnClick routes every click: the password toggle, the login button (validateAndLogin,
 * then doLogin), the agreement checkbox row, and two text links to PrivacyActivity. doLogin posts
 * to api/dologin, bound to this activity through RxLife. On code 200 it saves the user, posts a
 * UserEvent, may open VipActivity, then sets RESULT_OK and finishes. Every other outcome shows an
 * error anchored on the agreement row and leaves the screen open.
 */
package chang.pin.jie.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import chang.pin.jie.App;
import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.activity.PrivacyActivity;
import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.loginAndVip.model.ApiModel;
import chang.pin.jie.loginAndVip.model.User;
import chang.pin.jie.loginAndVip.model.UserEvent;
import chang.pin.jie.support.HexMd5;
import chang.pin.jie.support.UserManager;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;


// 登录
public final class LoginActivity extends BaseActivity {
    /**
     * Set once in init from the "isBuy" intent extra, defaulting to false, and read only in
     * onLoginResponse.
     */
    private boolean buyRequested;
    public Map<Integer, View> views = new LinkedHashMap();

    /**
     * Checks run in order (username, password, agreement checkbox), and the first failure is shown
     * as a warning anchored on agreementLayout. Only emptiness is checked here; there is no length
     * rule like the one on the change-password screen.
     */
    private final void validateAndLogin() {
        LinearLayout linearLayout;
        String txt;
        String username = ((EditText) findViewCached(AppResIds.usernameInput)).getText().toString();
        if (username.length() == 0) {
            showWarningTip((LinearLayout) findViewCached(AppResIds.agreementLayout), "请输入账号");
            return;
        }
        String psw = ((EditText) findViewCached(AppResIds.passwordInput)).getText().toString();
        if (psw.length() == 0) {
            linearLayout = (LinearLayout) findViewCached(AppResIds.agreementLayout);
            txt = "请输入密码";
        } else if (!((ImageView) findViewCached(AppResIds.agreementCheck)).isSelected()) {
            linearLayout = (LinearLayout) findViewCached(AppResIds.agreementLayout);
            txt = "请阅读并勾选用户协议";
        } else {
            doLogin(username, psw);
            return;
        }
        showWarningTip(linearLayout, txt);
    }

    private static final void onBackClick(LoginActivity activity, View it) {
        activity.finish();
    }

    /**
     * The typed password goes through HexMd5.md5 once, and that value is both sent as pwd and
     * later saved on the user. The app's package name is sent along with it.
     */
    private final void doLogin(String username, String psw) {
        showLoadingDialog("正在登录...");
        String pswmd5 = HexMd5.md5(psw);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", username);
        request.add("pwd", pswmd5);
        request.add("packageName", App.getContext().getPackageName());
        ((ObservableLife) request.asClass(ApiModel.class).to(RxLife.to(this)))
                .subscribe((Consumer<ApiModel>) object -> onLoginResponse(this, pswmd5, object),
                        (Consumer<Throwable>) throwable -> onLoginError(this, throwable));
    }

    private static final void onLoginResponse(LoginActivity activity, String pswmd5, ApiModel object) {
        activity.dismissDialog();
        String msg = "网络异常，请重试！";
        if (object.getCode() == 200) {
            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
            User user = object.getObj();
            // The server's user object is saved with the hashed password attached, before
            // UserEvent is posted, so a subscriber that reads UserManager sees the new user.
            user.setPassword(pswmd5);
            UserManager.getInstance().saveUser(user);
            EventBus.getDefault().post(new UserEvent());
            // 从购买入口进入且非会员时，登录后跳转会员页
            if (activity.buyRequested && user.getIsVip() == 0) {
                AnkoInternals.internalStartActivity(activity, VipActivity.class, new Pair[0]);
            }
            // RESULT_OK is set only on this success path; every failure keeps the activity open
            // without a result.
            activity.setResult(RESULT_OK);
            activity.finish();
            return;
        }
        // A non-200 code shows the server's msg, or the network-error text when msg is empty.
        LinearLayout agreementLayout = (LinearLayout) activity.findViewCached(AppResIds.agreementLayout);
        if (!TextUtils.isEmpty(object.getMsg())) {
            msg = object.getMsg();
        }
        activity.showErrorTip(agreementLayout, msg);
    }

    /**
     * Any error the request chain emits ends here. The throwable is ignored and a fixed "login
     * failed" message is shown.
     */
    private static final void onLoginError(LoginActivity activity, Throwable throwable) {
        activity.dismissDialog();
        activity.showErrorTip((LinearLayout) activity.findViewCached(AppResIds.agreementLayout), "登录失败");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected boolean isStatusBarLight() {
        return true;
    }

    /**
     * A non-null view found on the first lookup is cached; ids that resolve to null are looked up
     * again on every call.
     */
    public View findViewCached(int id) {
        View view = views.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(AppResIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(view -> onBackClick(this, view));
        ((QMUITopBarLayout) findViewCached(AppResIds.topBar)).setBackgroundAlpha(0);
        this.buyRequested = getIntent().getBooleanExtra("isBuy", false);
    }

    public final void loginBtnClick(View v) {
        EditText editText = null;
        TransformationMethod transformationMethod;
        // Selected means the password is shown in plain text, and unselected means it is masked.
        // The caret is then moved to the end of the field.
        if (v == findViewCached(AppResIds.passwordToggle)) {
            ((QMUIAlphaImageButton) findViewCached(AppResIds.passwordToggle)).setSelected(!((QMUIAlphaImageButton) findViewCached(AppResIds.passwordToggle)).isSelected());
            if (((QMUIAlphaImageButton) findViewCached(AppResIds.passwordToggle)).isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(AppResIds.passwordToggle)).setImageResource(R.mipmap.login_password_show);
                editText = (EditText) findViewCached(AppResIds.passwordInput);
                transformationMethod = HideReturnsTransformationMethod.getInstance();
            } else {
                ((QMUIAlphaImageButton) findViewCached(AppResIds.passwordToggle)).setImageResource(R.mipmap.login_password_hide);
                editText = (EditText) findViewCached(AppResIds.passwordInput);
                transformationMethod = PasswordTransformationMethod.getInstance();
            }
            editText.setTransformationMethod(transformationMethod);
            ((EditText) findViewCached(AppResIds.passwordInput)).setSelection(((EditText) findViewCached(AppResIds.passwordInput)).length());
        } else if (v == findViewCached(AppResIds.loginButton)) {
            validateAndLogin();
        } else if (v == findViewCached(AppResIds.agreementLayout)) {
            ((ImageView) findViewCached(AppResIds.agreementCheck)).setSelected(!((ImageView) findViewCached(AppResIds.agreementCheck)).isSelected());
            boolean isSelected = ((ImageView) findViewCached(AppResIds.agreementCheck)).isSelected();
            ((ImageView) findViewCached(AppResIds.agreementCheck)).setImageResource(isSelected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v == findViewCached(AppResIds.privacyPolicyText)) {
            // The privacy-policy link passes 0 and the user-agreement link passes 1 to
            // PrivacyActivity.Companion.start; any other view falls through with no action.
            PrivacyActivity.Companion.start(this, 0);
        } else if (v == findViewCached(AppResIds.userAgreementText)) {
            PrivacyActivity.Companion.start(this, 1);
        }
    }
}
