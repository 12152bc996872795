/*
 * Settings tab whose privacy, feedback and policy entries all follow one pattern: a click stores
 * the view and calls showVideoAd, and fragmentAdClose later opens the matching screen. The two
 * rule pages share PrivacyActivity and differ only in its second argument, 0 for the privacy entry
 * and 1 for the policy entry.
 */
package chang.pin.jie.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chang.pin.jie.R;
import chang.pin.jie.activty.FeedbackActivity;
import chang.pin.jie.activty.PrivacyActivity;
import chang.pin.jie.ad.AdFragment;

public class SettingFragment extends AdFragment {
    @BindView(R.id.tv1)
    TextView tv1;

    private View mVie;
    @OnClick({R.id.layoutPrivacy,R.id.feedback,R.id.policy})
    public void viewClick(View vie){

        mVie = vie;
        showVideoAd();
    }

    @Override
    protected void fragmentAdClose() {
        // The action is posted through tv1 so it runs from the UI thread's queue; in this class
        // tv1 is used only as that posting handle.
        tv1.post(new Runnable() {
            @Override
            public void run() {
                if (mVie != null) {
                    switch (mVie.getId()) {
                        case R.id.layoutPrivacy:
                            PrivacyActivity.showRule(getContext(), 0);
                            break;
                        case R.id.feedback:
                            startActivity(new Intent(getActivity(), FeedbackActivity.class));
                            break;
                        case R.id.policy:
                            PrivacyActivity.showRule(getContext(), 1);
                            break;
                    }
                }
                // Reset after each run so a repeated close without a new click opens nothing.
                mVie = null;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {

    }
}
