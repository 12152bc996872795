/*
 * Builds a six-row icon list whose first row depends on login state, and maps each tapped position
 * to a screen. The list is rebuilt whenever a UserEvent arrives on EventBus, so the account row
 * switches between the login and user icons without reopening the screen. The row order in entries
 * must stay in step with the cases in open, because taps are dispatched by position alone.
 */
package chang.pin.jie.loginAndVip.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.R;
import chang.pin.jie.activity.AboutUsActivity;
import chang.pin.jie.activity.FeedbackActivity;
import chang.pin.jie.activity.PrivacyActivity;
import chang.pin.jie.adapter.IconAdapter;
import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.loginAndVip.model.UserEvent;
import chang.pin.jie.support.UserManager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings: the account (login, or the user centre once logged in), VIP, feedback, about us, the privacy
 * policy and the user agreement.
 */
public final class MineActivity extends BaseActivity {
    private IconAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_mine;
    }

    /**
     * Returns a new list on each call; row 0 is the only one that changes with login state.
     */
    private static List<Integer> entries() {
        int account = UserManager.getInstance().isLoggedIn() ? R.mipmap.login_mine_user : R.mipmap.login_mine_login;
        return new ArrayList<>(Arrays.asList(account, R.mipmap.login_mine_vip, R.mipmap.login_mine_feedback,
                R.mipmap.login_mine_about, R.mipmap.login_mine_privacy, R.mipmap.login_mine_agreement));
    }

    @Override
    protected void init() {
        // Registering first lets a login change posted while this screen is open refresh the
        // account row.
        registerEventBus();
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("设置");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        adapter = new IconAdapter(entries());
        // Only the position is passed on; the adapter and view arguments go unused.
        adapter.setOnItemClickListener((a, view, position) -> open(position));
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    private void open(int position) {
        boolean loggedIn = UserManager.getInstance().isLoggedIn();
        switch (position) {
            case 0:
                // Logged-in users go to the user centre, others to login.
                AnkoInternals.internalStartActivity(this, loggedIn ? UserActivity.class : LoginActivity.class, new Pair[0]);
                break;
            case 1:
                if (loggedIn) {
                    AnkoInternals.internalStartActivity(this, VipActivity.class, new Pair[0]);
                } else {
                    // VIP needs an account, so a logged-out tap opens login with isBuy set to
                    // true.
                    AnkoInternals.internalStartActivity(this, LoginActivity.class, new Pair[]{TuplesKt.to("isBuy", true)});
                }
                break;
            case 2:
                AnkoInternals.internalStartActivity(this, FeedbackActivity.class, new Pair[0]);
                break;
            case 3:
                AnkoInternals.internalStartActivity(this, AboutUsActivity.class, new Pair[0]);
                break;
            // Positions 4 and 5 both land here: 4 opens PrivacyActivity with 0, 5 with 1.
            default:
                PrivacyActivity.start(this, position == 4 ? 0 : 1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Re-reads login state so that row 0 shows the right icon.
        adapter.setList(entries());
    }
}
