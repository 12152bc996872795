/*
 * Launch screen that goes through the privacy dialog on the way to LauncherActivity. When
 * showPrivacy returns false, LauncherActivity starts at once. Otherwise the dialog's positive
 * button starts it and closes this screen, and the negative button only closes this screen.
 */
package chang.pin.jie.activity;

import chang.pin.jie.R;
import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 启动页
 */
public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        boolean privacyShown = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }

            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }
        });
        if (!privacyShown) {
            AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
            StartActivity.this.finish();
        }

    }
}
