/*
 * Base screen that sets the status bar mode, plays slide transitions, then builds itself in a
 * fixed order: initBeforeView, setContentView, ButterKnife binding, init. It keeps two dialog
 * slots: loadingDialog for one loading spinner at a time, and tipDialog for short error or info
 * tips that close themselves after 1000 ms. Activity results are split between a permission-return
 * hook and handleActivityResult. onDestroy unregisters from EventBus and cancels any dialogs still
 * held.
 */
package chang.pin.jie.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import chang.pin.jie.R;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    /**
     * Both are set to this in onCreate before initBeforeView runs, so every subclass hook can use
     * them.
     */
    protected BaseActivity activity;
    protected Context context;

    /**
     * Replaced by each showLoadingDialog or showNonCancelableDialog call and canceled in
     * onDestroy.
     */
    private QMUITipDialog loadingDialog;
    /**
     * Holds the latest error or info tip; a new tip closes the old one before taking this slot.
     */
    private QMUITipDialog tipDialog;

    /**
     * Skips dismiss when the tip has already closed, for example after its timer fired.
     */
    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Receives every result whose request code is not 1025; the default does nothing.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected abstract int getLayoutId();

    /**
     * Only the dialog from the latest showLoadingDialog or showNonCancelableDialog call is
     * reachable here; each call closes the one before it.
     */
    protected void dismissDialog() {
        // The reference stays set after dismissal, so onDestroy still cancels it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returning false switches onCreate to dark status bar mode.
     */
    protected boolean isStatusBarLight() {
        return true;
    }

    /**
     * The isRegistered check lets this be called more than once, since EventBus rejects a second
     * register of the same subscriber.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Runs before setContentView, so it suits work that must happen before the layout exists.
     */
    protected void initBeforeView() {
    }

    /**
     * The view serves only as a handle for postDelayed on the UI thread.
     */
    protected void showErrorTip(View view, String text) {
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(this);
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        tipDialogBuilder.setTipWord(text);
        dismissTipDialog();
        tipDialog = tipDialogBuilder.create();
        tipDialog.show();
        // Closes after 1000 ms. A newer tip closes this one and replaces tipDialog, so the timer
        // closes this tip only while it is still the current one.
        QMUITipDialog shown = tipDialog;
        view.postDelayed(() -> {
            if (tipDialog == shown) dismissTipDialog();
        }, 1000);
    }

    protected void showLoadingDialog(String msg) {
        // Closes the previous loading dialog first so spinners do not stack.
        dismissDialog();
        loadingDialog = null;
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(this);
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialogBuilder.setTipWord(msg);
        loadingDialog = tipDialogBuilder.create();
        loadingDialog.show();
    }

    /**
     * 不可取消
     * 加载框
     */
    protected void showNonCancelableDialog(String msg) {
        // Same steps as showLoadingDialog except create(false), which builds the dialog as not
        // cancelable.
        dismissDialog();
        loadingDialog = null;
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(this);
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialogBuilder.setTipWord(msg);
        loadingDialog = tipDialogBuilder.create(false);
        loadingDialog.show();
    }

    /**
     * Same flow and 1000 ms timer as showErrorTip, with the info icon instead of the fail icon.
     */
    protected void showWarningTip(View view, String text) {
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(this);
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        tipDialogBuilder.setTipWord(text);
        dismissTipDialog();
        tipDialog = tipDialogBuilder.create();
        tipDialog.show();
        QMUITipDialog shown = tipDialog;
        view.postDelayed(() -> {
            if (tipDialog == shown) dismissTipDialog();
        }, 1000);
    }

    /**
     * Default for the 1025 return only prints to standard output; subclasses override it to act.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the back animation replaces the default exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * Called last in onCreate, after ButterKnife has bound the views.
     */
    protected abstract void init();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) { // 跳转权限设置界面，回来的时候回到这里，进行处理
            turnSystemPermissionBack();
        } else {
            // Every other request code goes to the subclass hook.
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar mode is set before the layout is inflated.
        if (isStatusBarLight()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        context = this;
        activity = this;
        // Enter animation for this screen; finish plays the matching back pair.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initBeforeView();
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the annotated views only exist once the
        // layout is set.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a screen that is being
        // torn down.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Both slots are canceled and cleared so the dialogs do not outlive the activity.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

}
