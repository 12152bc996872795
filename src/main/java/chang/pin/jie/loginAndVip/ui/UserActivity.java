/*
 * Shows the signed-in user's profile screen. init fills the name rows and the VIP rows from
 * UserManager's current user, and userBtnClick sends taps to password change, VIP purchase, logout
 * or account deletion. Deleting the account takes a confirmation dialog, then a form POST. Its
 * success or error callback closes the loading dialog, then either logs out and finishes or shows
 * a tip on the top bar. When VipActivity returns an OK result, the VIP rows are read again, using
 * the launcher that init registers.
 */
package chang.pin.jie.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.loginAndVip.model.AdConfigModel;
import chang.pin.jie.loginAndVip.model.User;
import chang.pin.jie.loginAndVip.model.UserEvent;
import chang.pin.jie.support.UserManager;
import chang.pin.jie.support.VipTypes;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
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

public final class UserActivity extends BaseActivity {
    /**
     * Set in init; until then userBtnClick skips the VIP launch because of the null check.
     */
    private ActivityResultLauncher<Intent> vipLauncher;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Posts the current user's username, appid and password to api/delAccount. The loading dialog
     * shown first is closed by whichever of onDeleteResult or onDeleteError runs, and RxLife binds
     * the subscription to this activity's lifecycle.
     */
    private final void deleteAccount() {
        showLoadingDialog("");
        RxHttpFormParam request = RxHttp.postForm("api/delAccount");
        request.add("username", UserManager.getInstance().getUser().getUsername());
        request.add("appid", "YOUR_APP_ID");
        request.add("password", UserManager.getInstance().getUser().getPassword());
        ((ObservableLife) request.asClass(AdConfigModel.class).to(RxLife.to(this)))
                .subscribe((Consumer<AdConfigModel>) model -> onDeleteResult(this, model),
                        (Consumer<Throwable>) e -> onDeleteError(this, e));
    }

    /**
     * Only a body code of 200 counts as deleted. Any other code in a successful reply leaves the
     * user signed in and shows the failure tip.
     */
    private static final void onDeleteResult(UserActivity activity, AdConfigModel model) {
        activity.dismissDialog();
        if (model.getCode() == 200) {
            // This is the same teardown as the logout branch of userBtnClick: clear the session,
            // post UserEvent so subscribers refresh, then close this screen.
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            Toast.makeText(activity, "注销成功", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        activity.showErrorTip((QMUITopBarLayout) activity.findCachedViewById(AppResIds.topBar), "注销失败，请重试");
    }

    /**
     * Network or parsing failures end the same way as a non-200 code.
     */
    private static final void onDeleteError(UserActivity activity, Throwable e) {
        activity.dismissDialog();
        activity.showErrorTip((QMUITopBarLayout) activity.findCachedViewById(AppResIds.topBar), "注销失败，请重试");
    }

    private static final void onBackClick(UserActivity activity, View view) {
        activity.finish();
    }

    private static final void onVipResult(UserActivity activity, ActivityResult activityResult) {
        // -1 is Activity.RESULT_OK
        if (activityResult.getResultCode() == -1) {
            activity.updateVipState();
        }
    }

    /**
     * The first action only dismisses, and the second dismisses and then calls deleteAccount, so
     * no request is sent before the user has seen this warning.
     */
    private final void showDeleteDialog() {
        QMUIDialog.MessageDialogBuilder msgDialogBuilder = new QMUIDialog.MessageDialogBuilder(context);
        msgDialogBuilder.setMessage("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。");
        msgDialogBuilder.addAction("取消", (dialog, index) -> onCancelDelete(dialog, index));
        msgDialogBuilder.addAction("注销", (dialog, index) -> onConfirmDelete(this, dialog, index));
        msgDialogBuilder.show();
    }

    private static final void onCancelDelete(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }

    private static final void onConfirmDelete(UserActivity activity, QMUIDialog dialog, int index) {
        dialog.dismiss();
        activity.deleteAccount();
    }

    private final void updateUserName() {
        User user = UserManager.getInstance().getUser();
        // Login type "1" shows the username in both rows and reveals the change-password row. Any
        // other type, including null, shows the nickname and hides that row.
        if ("1".equals(user.getLoginType())) {
            ((TextView) findCachedViewById(AppResIds.usernameText)).setText(user.getUsername());
            ((TextView) findCachedViewById(AppResIds.nicknameText)).setText(user.getUsername());
            ((RelativeLayout) findCachedViewById(AppResIds.changePasswordLayout)).setVisibility(View.VISIBLE);
            return;
        }
        ((TextView) findCachedViewById(AppResIds.usernameText)).setText(user.getNickName());
        ((TextView) findCachedViewById(AppResIds.nicknameText)).setText(user.getNickName());
        ((RelativeLayout) findCachedViewById(AppResIds.changePasswordLayout)).setVisibility(View.GONE);
    }

    private final void updateVipState() {
        User user = UserManager.getInstance().getUser();
        // With VIP, the buy button is hidden (8 is View.GONE) and the type label comes from
        // VipTypes. Without VIP, the button shows (0 is View.VISIBLE) and the rows reset to the
        // non-member texts with a day count of 0.
        if (UserManager.getInstance().isVip()) {
            ((TextView) findCachedViewById(AppResIds.vipButton)).setVisibility(8);
            ((TextView) findCachedViewById(AppResIds.vipStatusText)).setText("已开通会员");
            ((TextView) findCachedViewById(AppResIds.vipTypeText)).setText(VipTypes.vipTypeName(user.getVipType()));
            // vipType "0" gets a fixed day label. For other types, an empty vipDay hides the whole
            // day row and a non-empty one shows it.
            if ("0".equals(user.getVipType())) {
                ((TextView) findCachedViewById(AppResIds.vipDayText)).setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                ((RelativeLayout) findCachedViewById(AppResIds.vipDayLayout)).setVisibility(8);
            } else {
                ((RelativeLayout) findCachedViewById(AppResIds.vipDayLayout)).setVisibility(0);
                ((TextView) findCachedViewById(AppResIds.vipDayText)).setText(user.getVipDay());
            }
        } else {
            ((TextView) findCachedViewById(AppResIds.vipButton)).setVisibility(0);
            ((TextView) findCachedViewById(AppResIds.vipStatusText)).setText("未开通会员");
            ((TextView) findCachedViewById(AppResIds.vipTypeText)).setText("普通用户");
            ((TextView) findCachedViewById(AppResIds.vipDayText)).setText("0");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    // Looks up a view by id once and caches it.
    public View findCachedViewById(int i) {
        View result = this.viewCache.get(Integer.valueOf(i));
        if (result != null) {
            return result;
        }
        View v = findViewById(i);
        // A missing id returns null without being cached, so later calls search the view hierarchy
        // again.
        if (v == null) {
            return null;
        }
        this.viewCache.put(Integer.valueOf(i), v);
        return v;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedViewById(AppResIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) findCachedViewById(AppResIds.topBar)).addLeftBackImageButton().setOnClickListener(view -> onBackClick(this, view));
        // The Activity Result API only accepts registration before the activity is started, so
        // this happens in init rather than on click.
        this.vipLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onVipResult(this, result));
        updateUserName();
        updateVipState();
    }

    /**
     * Matches the tapped view by identity against the cached views. A view that matches none of
     * the four does nothing.
     */
    public final void userBtnClick(View view) {
        if (view == (RelativeLayout) findCachedViewById(AppResIds.changePasswordLayout)) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (view == (TextView) findCachedViewById(AppResIds.vipButton)) {
            ActivityResultLauncher<Intent> launcher = this.vipLauncher;
            if (launcher != null) {
                launcher.launch(new Intent(this, VipActivity.class));
            }
        } else if (view == (TextView) findCachedViewById(AppResIds.logoutText)) {
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (view == (TextView) findCachedViewById(AppResIds.deleteAccountText)) {
            showDeleteDialog();
        }
    }
}
