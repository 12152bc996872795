/*
 * Feedback screen with a titled top bar, a back button and a submit button. Both buttons close the
 * screen, and submit first shows a thank-you toast. Views are found through a per-id cache that
 * stores only views that were actually found.
 */
package chang.pin.jie.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.base.BaseActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FeedbackActivity extends BaseActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Returns the cached view when there is one; otherwise it calls findViewById and caches a
     * non-null result. It returns null for an id missing from the layout.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                map.put(id, view);
            }
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Both click handlers receive this activity explicitly and end by calling finish().
     */
    @Override
    protected void init() {
        ((QMUITopBarLayout) this.findCachedViewById(AppResIds.topBarId)).setTitle("给点建议");
        ((QMUITopBarLayout) this.findCachedViewById(AppResIds.topBarId)).addLeftBackImageButton().setOnClickListener(view -> onBackClicked(this, view));
        ((TextView) this.findCachedViewById(AppResIds.submitButton)).setOnClickListener(view -> onSubmitClicked(this, view));
    }

    private static final void onBackClicked(FeedbackActivity activity, View view) {
        activity.finish();
    }

    // The feedback is not sent anywhere; the user is only thanked.
    private static final void onSubmitClicked(FeedbackActivity activity, View view) {
        // The toast is shown by the system, so it stays up after the activity finishes.
        Toast.makeText(activity, "谢谢您的宝贵建议~", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
