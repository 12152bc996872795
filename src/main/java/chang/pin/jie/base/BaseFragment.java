/*
 * Base fragment that, each time a view is built, inflates getLayoutId, binds it with ButterKnife
 * and calls initViews. On the first onViewCreated it runs lazyLoad, once per fragment instance. It
 * offers the same loading dialog helper and EventBus registration as the activity base and
 * forwards request code 1025 to turnSystemPermissionBack. In onDestroy it unregisters from
 * EventBus and cancels any dialogs.
 */
package chang.pin.jie.base;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;
    protected Activity activity;
    /**
     * Cleared after the first lazyLoad, so a rebuilt view calls initViews again but not lazyLoad.
     */
    private boolean needLazyLoad = true;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        getContext();
        // With no parent given, the root element's layout_ attributes are not applied at
        // inflation.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        // initViews runs after binding, so the bound views are ready for it.
        initViews();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (needLazyLoad) {
            lazyLoad();
            needLazyLoad = false;
        }
    }

    protected abstract int getLayoutId();

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void initViews() {

    }

    protected void lazyLoad() {
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    protected void showLoadingDialog(String msg) {
        // Closes any previous loading dialog first; the new one is built on the host activity from
        // getActivity.
        dismissLoadingDialog();
        loadingDialog = null;
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(getActivity());
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialogBuilder.setTipWord(msg);
        loadingDialog = tipDialogBuilder.create();
        loadingDialog.show();
    }

    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get no hook here, unlike in the activity base.
        if (requestCode == 1025) { // 跳转权限设置界面，回来的时候回到这里，进行处理
            turnSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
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
