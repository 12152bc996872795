/*
 * Drives the login screen under Robolectric through its visible controls. open builds
 * LoginActivity with an isBuy extra, and fill types the account and password, optionally taps the
 * agreement row, then taps login. Each test starts from TestServer.connect() and a logged-out
 * UserManager. It then waits with TestServer.waitFor for something visible (the screen finishing,
 * a dialog text, a loading text going away) before checking the stored user, the result code or
 * the next started activity.
 */
package chang.pin.jie.loginAndVip;

import static chang.pin.jie.TestServer.lastDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import chang.pin.jie.AppResIds;
import chang.pin.jie.TestServer;
import chang.pin.jie.loginAndVip.ui.LoginActivity;
import chang.pin.jie.loginAndVip.ui.VipActivity;
import chang.pin.jie.support.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestServer.connect();
        // Logging out here keeps a user saved by one test from making the next test start logged
        // in.
        UserManager.getInstance().logout();
    }

    /**
     * isBuy true is the purchase path, which goodLoginFromPurchaseKeepsUserAndOpensVip expects to
     * go on to VipActivity. setup() runs create, start and resume, so the views can be found right
     * away.
     */
    private static LoginActivity open(boolean isBuy) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isBuy", isBuy);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void fill(Activity a, String user, String password, boolean agree) {
        ((EditText) a.findViewById(AppResIds.usernameInput)).setText(user);
        ((EditText) a.findViewById(AppResIds.passwordInput)).setText(password);
        // The agreement row is tapped rather than set, so each call with agree true flips it.
        // fieldChecksStopBeforeTheServer taps it once more before its last fill, so that login
        // meets an unticked agreement.
        if (agree) a.findViewById(AppResIds.agreementLayout).performClick();
        a.findViewById(AppResIds.loginButton).performClick();
    }

    @Test
    public void goodLoginFromPurchaseKeepsUserAndOpensVip() {
        LoginActivity activity = open(true);
        fill(activity, "alice", "secret1", true);
        // Login finishes asynchronously, so nothing is asserted until the activity is finishing.
        TestServer.waitFor(activity::isFinishing);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The user is reloaded before the name check, so the check sees what loadUser yields.
        UserManager.getInstance().loadUser();
        assertEquals("alice", UserManager.getInstance().getUser().getUsername());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity activity = open(false);
        fill(activity, "alice", "nope", true);
        // Waits until the latest dialog carries the server's message; the screen must stay open
        // and no user may be kept.
        TestServer.waitFor(() -> lastDialogText().contains("账号或密码错误"));
        assertFalse(activity.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void aDoubleTapOnLoginLeavesNoLoadingBehind() {
        LoginActivity activity = open(false);
        fill(activity, "alice", "nope", true);
        // A second tap straight after the first. The test only passes once the "正在登录..." loading
        // is no longer shown, so overlapping requests must not leave it on screen.
        activity.findViewById(AppResIds.loginButton).performClick();
        TestServer.waitFor(() -> !TestServer.isShowing("正在登录..."));
    }

    @Test
    public void fieldChecksStopBeforeTheServer() {
        LoginActivity activity = open(false);
        fill(activity, "", "secret1", true);
        // The checks come in order: empty account, then empty password, then unticked agreement.
        // Each message is asserted at once without waiting, so each is produced before any server
        // round trip.
        assertEquals("请输入账号", lastDialogText());
        fill(activity, "alice", "", false);
        assertEquals("请输入密码", lastDialogText());
        activity.findViewById(AppResIds.agreementLayout).performClick();
        fill(activity, "alice", "secret1", false);
        assertEquals("请阅读并勾选用户协议", lastDialogText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        LoginActivity activity = open(false);
        EditText password = activity.findViewById(AppResIds.passwordInput);
        activity.findViewById(AppResIds.passwordToggle).performClick();
        // The first tap on the toggle drops the password transformation, so the text shows; the
        // second tap puts it back.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        activity.findViewById(AppResIds.passwordToggle).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
