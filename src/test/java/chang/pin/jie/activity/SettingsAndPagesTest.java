/*
 * Robolectric tests for the settings list in MineActivity and the pages it leads to: About Us,
 * feedback, and the three text pages shown by PrivacyActivity. setUp connects to TestServer and
 * logs out, so every test starts as a guest. The tap helper clicks a list row and returns the
 * intent that the click started, and assertOpens checks where it points. The page helper builds
 * PrivacyActivity with a type extra and hands back its WebView shadow, so tests can read what was
 * loaded and what JavaScript ran afterwards.
 */
package chang.pin.jie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.adapter.IconAdapter;
import chang.pin.jie.loginAndVip.model.User;
import chang.pin.jie.loginAndVip.model.UserEvent;
import chang.pin.jie.loginAndVip.ui.LoginActivity;
import chang.pin.jie.loginAndVip.ui.MineActivity;
import chang.pin.jie.loginAndVip.ui.UserActivity;
import chang.pin.jie.loginAndVip.ui.VipActivity;
import chang.pin.jie.support.CustomerServiceConfig;
import chang.pin.jie.support.UserManager;
import chang.pin.jie.util.AssetReader;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPagesTest {

    @Before
    public void setUp() {
        // Connecting comes before logout so the server-backed calls made by each test reach the
        // test server, and the first half of settingsReachEveryScreen relies on the guest state.
        TestServer.connect();
        UserManager.getInstance().logout();
    }

    /**
     * Waits for all six rows to be laid out, because getChildAt returns null for a row that is not
     * bound yet. The position is a child index and not an adapter position, which only works while
     * all six rows are on screen. If the click started nothing, the result is null and assertOpens
     * then fails with a NullPointerException.
     */
    private static Intent tap(MineActivity mine, int position) {
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getChildCount() == 6);
        list.getChildAt(position).performClick();
        return shadowOf(mine).getNextStartedActivity();
    }

    /**
     * Only the target class name is compared, so callers check any extras themselves.
     */
    private static void assertOpens(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void settingsReachEveryScreen() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertOpens(LoginActivity.class, tap(mine, 0));
        // As a guest, row 1 also opens LoginActivity, and only the isBuy extra sets it apart from
        // row 0.
        Intent vip = tap(mine, 1);
        assertOpens(LoginActivity.class, vip);
        assertTrue(vip.getBooleanExtra("isBuy", false));
        assertOpens(FeedbackActivity.class, tap(mine, 2));
        assertOpens(AboutUsActivity.class, tap(mine, 3));
        // Only the type extra is checked here: 0 for row 4 and 1 for row 5, the same values that
        // page() passes to PrivacyActivity below.
        assertEquals(0, tap(mine, 4).getIntExtra("type", -1));
        assertEquals(1, tap(mine, 5).getIntExtra("type", -1));

        // The user is saved through UserManager and then UserEvent is posted, so the screen that
        // is already open must refresh from the event rather than from being recreated.
        UserManager.getInstance().saveUser(new Gson().fromJson("{\"username\":\"alice\",\"loginType\":\"1\"}", User.class));
        EventBus.getDefault().post(new UserEvent());
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // The icon is read from the adapter's item instead of the view, so a rebound row with the
        // logged-in icon is enough to pass.
        assertEquals(R.mipmap.login_mine_user, (int) ((IconAdapter) list.getAdapter()).getItem(0));
        assertOpens(UserActivity.class, tap(mine, 0));
        assertOpens(VipActivity.class, tap(mine, 1));
    }

    @Test
    public void aboutUsShowsTheServiceQq() {
        // The qq value is fetched and awaited before AboutUsActivity is built, because its text is
        // checked right after setup.
        CustomerServiceConfig.fetchCustomerQq();
        TestServer.waitFor(() -> "800012345".equals(CustomerServiceConfig.qq));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("客服QQ: 800012345", ((TextView) about.findViewById(AppResIds.serviceQqTextId)).getText().toString());
        assertEquals("V1.4", ((TextView) about.findViewById(AppResIds.aboutVersionTextId)).getText().toString());
    }

    @Test
    public void feedbackThanksAndCloses() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Nothing is typed before submit, so an empty feedback form must still be thanked and the
        // screen closed.
        feedback.findViewById(AppResIds.submitButton).performClick();
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    private static ShadowWebView page(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type);
        // The activity is built with the intent so that its onCreate sees the type extra.
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(AppResIds.webViewId));
    }

    @Test
    public void policyComesFromTheServerAndThePagesGetTheirTexts() {
        ShadowWebView policy = page(0);
        // The server policy arrives asynchronously and is shown through loadDataWithBaseURL and
        // not through a URL, so the wait is on that call.
        TestServer.waitFor(() -> policy.getLastLoadDataWithBaseURL() != null);
        assertTrue(policy.getLastLoadDataWithBaseURL().data.contains("<p>隐私政策（服务器版）"));

        // With no policy on the server, the page falls back to the bundled asset. The finally
        // block puts the server text back for the tests that follow.
        TestServer.SERVER.setPolicy(null);
        try {
            ShadowWebView bundled = page(0);
            TestServer.waitFor(() -> bundled.getLastLoadedUrl() != null);
            assertEquals("file:///android_asset/privacy_policy.html", bundled.getLastLoadedUrl());
        } finally {
            TestServer.SERVER.setPolicy("<p>隐私政策（服务器版）：我们仅处理您选择的图片。</p>");
        }

        // Type 1 loads its asset straight away, with no wait.
        ShadowWebView agreement = page(1);
        assertEquals("file:///android_asset/user_agreement.html", agreement.getLastLoadedUrl());
        // The client's onPageFinished is called by hand because Robolectric's WebView does not
        // load pages. It must then inject setqq with the current qq value.
        agreement.getWebViewClient().onPageFinished(null, agreement.getLastLoadedUrl());
        assertEquals("setqq('" + CustomerServiceConfig.qq + "')", agreement.getLastEvaluatedJavascript());

        ShadowWebView notice = page(2);
        assertEquals("file:///android_asset/vip.html", notice.getLastLoadedUrl());
        notice.getWebViewClient().onPageFinished(null, notice.getLastLoadedUrl());
        assertTrue(notice.getLastEvaluatedJavascript().startsWith("setVipContent('"));
        // The vip.html asset must declare each of the five JavaScript functions, including setqq
        // and setVipContent, which the page client evaluates.
        String html = AssetReader.read(RuntimeEnvironment.getApplication(), "vip.html");
        for (String function : new String[]{"setCompany(", "textModify(", "setqq(", "setVipContent(", "setNotice("}) {
            assertTrue(function, html.contains("function " + function));
        }
    }
}
