/*
 * Covers the signed-in user's screens. loggedIn stores a User parsed from JSON, with an MD5-hashed
 * password, through UserManager, so UserActivity and ChangePasswordActivity open as that user. The
 * tests tap their views and check labels, TestServer's account list and the stored user.
 * clickAction walks a dialog's view tree to tap a button found by its text.
 */
package chang.pin.jie.loginAndVip;

import static chang.pin.jie.TestServer.lastDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chang.pin.jie.AppResIds;
import chang.pin.jie.TestServer;
import chang.pin.jie.loginAndVip.model.User;
import chang.pin.jie.loginAndVip.ui.ChangePasswordActivity;
import chang.pin.jie.loginAndVip.ui.UserActivity;
import chang.pin.jie.support.HexMd5;
import chang.pin.jie.support.UserManager;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Before
    public void setUp() {
        // There is no logout here, since every test saves its own user before opening a screen.
        TestServer.connect();
    }

    /** The user as LoginActivity keeps it after the server's answer. */
    private static void loggedIn(String name, String password) {
        // loginType "1" and isVip 0 give a non-VIP account. That is why showsTheUserAndLogsOut
        // expects "未开通会员" and a visible VIP button.
        User user = new Gson().fromJson("{\"username\":\"" + name + "\",\"nickName\":\"" + name + "\",\"loginType\":\"1\",\"isVip\":0}", User.class);
        // The password is kept as its MD5 hex, the same form the password-change test compares
        // against afterwards.
        user.setPassword(HexMd5.md5(password));
        UserManager.getInstance().saveUser(user);
    }

    @Test
    public void showsTheUserAndLogsOut() {
        loggedIn("alice", "secret1");
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("alice", ((TextView) activity.findViewById(AppResIds.usernameText)).getText().toString());
        assertEquals("未开通会员", ((TextView) activity.findViewById(AppResIds.vipStatusText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(AppResIds.vipButton).getVisibility());
        activity.findViewById(AppResIds.logoutText).performClick();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAccountAsksThenRemovesItOnTheServer() {
        loggedIn("bob", "secret2");
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        activity.findViewById(AppResIds.deleteAccountText).performClick();
        // The confirmation dialog is taken before anything changes, and the account must still
        // exist on the server at that point.
        QMUIDialog dialog = (QMUIDialog) ShadowDialog.getLatestDialog();
        assertTrue(lastDialogText().contains("注销账号不是退出登录"));
        assertTrue(TestServer.SERVER.hasAccount("bob"));
        // The dialog's action button is found by its label in the decor view tree, since the test
        // holds no direct reference to it.
        clickAction(dialog.getWindow().getDecorView(), "注销");
        TestServer.waitFor(activity::isFinishing);
        assertFalse(TestServer.SERVER.hasAccount("bob"));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    /**
     * Depth-first search: it clicks the first TextView whose text equals the label and returns
     * true, and ViewGroups recurse over their children in order, stopping at the first hit.
     * Anything else gives false. The caller ignores the result, so a missing button only shows up
     * in the later checks.
     */
    private static boolean clickAction(View view, String text) {
        // contentEquals compares the label with the CharSequence by its characters, so styled text
        // matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (clickAction(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void changePasswordChecksThenUpdatesTheServer() {
        loggedIn("carol", "secret3");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(AppResIds.passwordInput)).setText("secret3");
        ((EditText) activity.findViewById(AppResIds.newPasswordInput)).setText("newpass1");
        ((EditText) activity.findViewById(AppResIds.confirmPasswordInput)).setText("newpass2");
        // The mismatched confirmation ("newpass2" against "newpass1") is reported at once. The
        // test then corrects it and submits again.
        activity.findViewById(AppResIds.submitButton).performClick();
        assertEquals("密码不一致", lastDialogText());
        ((EditText) activity.findViewById(AppResIds.confirmPasswordInput)).setText("newpass1");
        activity.findViewById(AppResIds.submitButton).performClick();
        TestServer.waitFor(activity::isFinishing);
        // After the change, the stored password is the MD5 hex of the new one.
        assertEquals(HexMd5.md5("newpass1"), UserManager.getInstance().getUser().getPassword());
    }
}
