/*
 * Hosts two preview fragments, one horizontal and one vertical, both built from the "paths" intent
 * extra, and switches between them with two toggle buttons. showFragment adds a fragment on first
 * use and shows it afterwards, hides the previous one and records the new one as currentFragment.
 * The save button calls checkAccess. When onAccessGranted runs, a task posted to the top bar asks
 * the current fragment to save its image.
 */
package chang.pin.jie.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.preview.HorizontalPreviewFragment;
import chang.pin.jie.preview.SaveFragment;
import chang.pin.jie.preview.VerticalPreviewFragment;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class VHActivity extends AdActivity implements View.OnClickListener {
    /**
     * Maps view ids to views; findViewCached fills it lazily.
     */
    public Map<Integer, View> viewCache;

    private HorizontalPreviewFragment horizontalFragment;
    private VerticalPreviewFragment verticalFragment;
    /**
     * Null until init's first showFragment; after that, the fragment last shown.
     */
    private SaveFragment currentFragment;

    public VHActivity() {
        super();
        this.viewCache = new LinkedHashMap<Integer, View>();
    }

    /**
     * Asks the visible fragment to save its image; does nothing before any fragment has been
     * shown.
     */
    private static final void refreshCurrentFragment(final VHActivity activity) {
        SaveFragment current = activity.currentFragment;
        if (current != null) {
            current.saveImage();
        }
    }

    private static final void onBackClick(final VHActivity activity, View view) {
        activity.finish();
    }

    /**
     * Only starts the access check; the save itself runs from onAccessGranted.
     */
    private static final void onSaveClick(final VHActivity activity, View view) {
            activity.checkAccess();
    }

    /**
     * Adds the target on first use and shows it afterwards, and hides the previous fragment unless
     * it is the target. The first switch to vertical adds it and hides horizontal; switching back
     * shows horizontal and hides vertical. commit schedules the change rather than applying it at
     * once.
     */
    private final void showFragment(SaveFragment target) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.fl_frg, target);
        }

        SaveFragment current = this.currentFragment;
        if (current != null && current != target) {
            transaction.hide(this.currentFragment);
        }

        this.currentFragment = target;
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vhactivity;
    }

    @Override
    protected void onAccessGranted() {
        // Calls super first, then posts the save to the top bar's queue.
        super.onAccessGranted();
        QMUITopBarLayout topBar = (QMUITopBarLayout) this.findViewCached(AppResIds.topBarId);
        topBar.post(()->{
            refreshCurrentFragment(this);
        });
    }

    /**
     * An id that is not found returns null and is not cached, so later calls look it up again.
     */
    public View findViewCached(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            cache.put(id, view);
        }

        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId)).setTitle("横竖拼图");

        ((QMUITopBarLayout)this.findViewCached(AppResIds.topBarId)).addLeftImageButton(R.mipmap.icon_back_a, R.id.top_bar_left_image).setOnClickListener((view)->{
            onBackClick(this,view);
        });
        ((QMUITopBarLayout)this.findViewCached(AppResIds.topBarId)).addRightImageButton(R.mipmap.icon_download, R.id.top_bar_right_image).setOnClickListener((view)->{
            onSaveClick(this,view);
        });
        FrameLayout frameLayout = (FrameLayout) this.findViewCached(AppResIds.frameLayoutId);
        this.setupAdContainer(frameLayout);
        ((QMUIAlphaImageButton) this.findViewCached(AppResIds.horizontalButtonId)).setOnClickListener(this);
        ((QMUIAlphaImageButton) this.findViewCached(AppResIds.verticalButtonId)).setOnClickListener(this);
        ((QMUIAlphaImageButton) this.findViewCached(AppResIds.horizontalButtonId)).setSelected(true);
        Intent intent = this.getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra("paths");
        // Both fragments are built from the same paths list.
        this.horizontalFragment = HorizontalPreviewFragment.factory.newInstance(paths);
        this.verticalFragment =  VerticalPreviewFragment.factory.newInstance(paths);
        HorizontalPreviewFragment horizontal = this.horizontalFragment;

        this.showFragment(horizontal);
    }

    @Override
    public void onClick(View view) {
        SaveFragment target;
        // Tapping the button that is already selected returns without touching the fragments.
        // Otherwise the two buttons swap their selection and the matching fragment is shown.
        if (view == (QMUIAlphaImageButton) this.findViewCached(AppResIds.horizontalButtonId)) {
            if (((QMUIAlphaImageButton) this.findViewCached(AppResIds.horizontalButtonId)).isSelected()) {
                return;
            }

            ((QMUIAlphaImageButton) this.findViewCached(AppResIds.horizontalButtonId)).setSelected(true);
            ((QMUIAlphaImageButton) this.findViewCached(AppResIds.verticalButtonId)).setSelected(false);
            target = this.horizontalFragment;

            this.showFragment(target);
        } else if (view == (QMUIAlphaImageButton) this.findViewCached(AppResIds.verticalButtonId) && !((QMUIAlphaImageButton) this.findViewCached(AppResIds.verticalButtonId))
                .isSelected()) {
            ((QMUIAlphaImageButton) this.findViewCached(AppResIds.horizontalButtonId)).setSelected(false);
            ((QMUIAlphaImageButton) this.findViewCached(AppResIds.verticalButtonId)).setSelected(true);
            target = this.verticalFragment;

            this.showFragment(target);
        }

    }
}
