/*
 * Butter Knife binding for LauncherActivity: the constructor finds splash_container in the source
 * view, requires it to be a FrameLayout and stores it in mSplashContainer. unbind clears nothing.
 */
package chang.pin.jie.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chang.pin.jie.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
