/*
 * Lets a signed-in user change their password, with every click on the screen routed through
 * onItemBtnClick. The three toggle buttons switch their matching field between masked and plain
 * text, while the submit button runs validateAndUpdate, which calls update only when every check
 * passes. update shows a loading dialog and posts a form to api/updatePsw, with the subscription
 * bound to this activity through RxLife. The result goes to onUpdateResponse or onUpdateError, and
 * both dismiss the dialog. All view lookups go through findViewCached and its shared views map.
 */
package chang.pin.jie.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.loginAndVip.model.ApiModel;
import chang.pin.jie.loginAndVip.model.User;
import chang.pin.jie.support.HexMd5;
import chang.pin.jie.support.UserManager;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.LinkedHashMap;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;


// 修改密码
public final class ChangePasswordActivity extends BaseActivity {
    /**
     * Lookup cache keyed by view id and filled lazily by findViewCached; only views that were
     * found get stored.
     */
    public Map<Integer, View> views = new LinkedHashMap();

    /**
     * Checks run in a fixed order and stop at the first failure, which is shown as a warning on
     * the top bar. For example, old "abc" and new "12345" pass the two empty checks but fail the
     * 6-character rule, so the confirm field is never compared. The old password is only checked
     * for being non-empty.
     */
    private final void validateAndUpdate() {
        String oldpsw = ((EditText) findViewCached(AppResIds.passwordInput)).getText().toString();
        if (oldpsw.length() == 0) {
            showWarningTip((QMUITopBarLayout) findViewCached(AppResIds.topBar), "请输入旧密码");
            return;
        }
        String newpsw = ((EditText) findViewCached(AppResIds.newPasswordInput)).getText().toString();
        if (newpsw.length() == 0) {
            showWarningTip((QMUITopBarLayout) findViewCached(AppResIds.topBar), "请输入新密码");
        } else if (newpsw.length() < 6) {
            showWarningTip((QMUITopBarLayout) findViewCached(AppResIds.topBar), "新密码的长度不能少于6个字符");
        } else if (!((EditText) findViewCached(AppResIds.confirmPasswordInput)).getText().toString().equals(newpsw)) {
            showWarningTip((QMUITopBarLayout) findViewCached(AppResIds.topBar), "密码不一致");
        } else {
            update(oldpsw, newpsw);
        }
    }

    /**
     * Static helper that receives the activity explicitly; it closes the screen without setting a
     * result.
     */
    private static final void onBackClick(ChangePasswordActivity activity, View it) {
        activity.finish();
    }

    /**
     * md5psw is the same value update sent as newPsw, captured by the success lambda. Any code
     * other than 200 shows the server's msg, or the network-error text when msg is empty, and
     * keeps the screen open.
     */
    private static final void onUpdateResponse(ChangePasswordActivity activity, String md5psw, ApiModel object) {
        // The dialog is dismissed before branching, so both the error and the success path clear
        // it.
        activity.dismissDialog();
        String msg = "网络异常，请重试！";
        if (object.getCode() != 200) {
            QMUITopBarLayout topBar = (QMUITopBarLayout) activity.findViewCached(AppResIds.topBar);
            if (!TextUtils.isEmpty(object.getMsg())) {
                msg = object.getMsg();
            }
            activity.showErrorTip(topBar, msg);
            return;
        }
        Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
        // The user returned by the server is stored with its password replaced by the new hashed
        // value, so the saved credential matches what the server now holds.
        User user = object.getObj();
        user.setPassword(md5psw);
        UserManager.getInstance().saveUser(user);
        activity.finish();
    }

    /**
     * Receives any error the request chain emits. The throwable itself is ignored and a fixed
     * failure message is shown instead.
     */
    private static final void onUpdateError(ChangePasswordActivity activity, Throwable throwable) {
        activity.dismissDialog();
        activity.showErrorTip((QMUITopBarLayout) activity.findViewCached(AppResIds.topBar), "密码修改失败");
    }

    /**
     * Both passwords arrive as typed and go through HexMd5.md5 before sending. The new one is
     * computed once so the request and the saved user get the same string. The username comes from
     * the user currently held by UserManager.
     */
    private final void update(String oldpsw, String newpsw) {
        showLoadingDialog("请稍后...");
        String md5psw = HexMd5.md5(newpsw);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", UserManager.getInstance().getUser().getUsername());
        request.add("oldPsw", HexMd5.md5(oldpsw));
        request.add("newPsw", md5psw);
        ((ObservableLife) request.asClass(ApiModel.class).to(RxLife.to(this)))
                .subscribe((Consumer<ApiModel>) object -> onUpdateResponse(this, md5psw, object),
                        (Consumer<Throwable>) throwable -> onUpdateError(this, throwable));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    /**
     * The first lookup of an id falls back to findViewById and caches a non-null result. A null
     * result is not cached, so a missing id is looked up again on every call.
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

    /**
     * The title is set, a back button is added that calls onBackClick, and the top bar background
     * alpha is set to 0.
     */
    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(AppResIds.topBar)).setTitle("修改密码");
        ((QMUITopBarLayout) findViewCached(AppResIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(view -> onBackClick(this, view));
        ((QMUITopBarLayout) findViewCached(AppResIds.topBar)).setBackgroundAlpha(0);
    }

    /**
     * Matches the clicked view by identity against cached views. Each toggle flips its selected
     * flag: selected shows the plain-text icon and HideReturnsTransformationMethod, unselected
     * shows the masked icon and PasswordTransformationMethod.
     */
    public final void onItemBtnClick(View v) {
        EditText editText;
        TransformationMethod transformationMethod;
        EditText input = null;
        if (v == findViewCached(AppResIds.passwordToggle)) {
            ((QMUIAlphaImageButton) findViewCached(AppResIds.passwordToggle)).setSelected(!((QMUIAlphaImageButton) findViewCached(AppResIds.passwordToggle)).isSelected());
            if (((QMUIAlphaImageButton) findViewCached(AppResIds.passwordToggle)).isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(AppResIds.passwordToggle)).setImageResource(R.mipmap.login_password_show);
                input = (EditText) findViewCached(AppResIds.passwordInput);
                transformationMethod = HideReturnsTransformationMethod.getInstance();
            } else {
                ((QMUIAlphaImageButton) findViewCached(AppResIds.passwordToggle)).setImageResource(R.mipmap.login_password_hide);
                input = (EditText) findViewCached(AppResIds.passwordInput);
                transformationMethod = PasswordTransformationMethod.getInstance();
            }
            input.setTransformationMethod(transformationMethod);
            editText = (EditText) findViewCached(AppResIds.passwordInput);
        } else if (v == findViewCached(AppResIds.newPasswordToggle)) {
            ((QMUIAlphaImageButton) findViewCached(AppResIds.newPasswordToggle)).setSelected(!((QMUIAlphaImageButton) findViewCached(AppResIds.newPasswordToggle)).isSelected());
            if (((QMUIAlphaImageButton) findViewCached(AppResIds.newPasswordToggle)).isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(AppResIds.newPasswordToggle)).setImageResource(R.mipmap.login_password_show);
                input = (EditText) findViewCached(AppResIds.newPasswordInput);
                transformationMethod = HideReturnsTransformationMethod.getInstance();
            } else {
                ((QMUIAlphaImageButton) findViewCached(AppResIds.newPasswordToggle)).setImageResource(R.mipmap.login_password_hide);
                input = (EditText) findViewCached(AppResIds.newPasswordInput);
                transformationMethod = PasswordTransformationMethod.getInstance();
            }
            input.setTransformationMethod(transformationMethod);
            editText = (EditText) findViewCached(AppResIds.newPasswordInput);
        } else if (v == findViewCached(AppResIds.confirmPasswordToggle)) {
            ((QMUIAlphaImageButton) findViewCached(AppResIds.confirmPasswordToggle)).setSelected(!((QMUIAlphaImageButton) findViewCached(AppResIds.confirmPasswordToggle)).isSelected());
            if (((QMUIAlphaImageButton) findViewCached(AppResIds.confirmPasswordToggle)).isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(AppResIds.confirmPasswordToggle)).setImageResource(R.mipmap.login_password_show);
                input = (EditText) findViewCached(AppResIds.confirmPasswordInput);
                transformationMethod = HideReturnsTransformationMethod.getInstance();
            } else {
                ((QMUIAlphaImageButton) findViewCached(AppResIds.confirmPasswordToggle)).setImageResource(R.mipmap.login_password_hide);
                input = (EditText) findViewCached(AppResIds.confirmPasswordInput);
                transformationMethod = PasswordTransformationMethod.getInstance();
            }
            input.setTransformationMethod(transformationMethod);
            editText = (EditText) findViewCached(AppResIds.confirmPasswordInput);
        } else if (v == findViewCached(AppResIds.submitButton)) {
            validateAndUpdate();
            return;
        } else {
            return;
        }
        // Reached only from the three toggle branches, each of which assigns editText; this puts
        // the caret back at the end of the text after the display switch.
        editText.setSelection(editText.length());
    }
}
