/*
 * Checks the VIP purchase screen against TestServer's plans, with a saved non-VIP user "dave". One
 * test loads the prices, switches plan and expects a purchase to end in the "支付取消" dialog with the
 * user still not VIP. The other expects the purchase notice link to open PrivacyActivity with type
 * 2.
 */
package chang.pin.jie.loginAndVip;

import static chang.pin.jie.TestServer.lastDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.activity.PrivacyActivity;
import chang.pin.jie.loginAndVip.model.User;
import chang.pin.jie.loginAndVip.ui.VipActivity;
import chang.pin.jie.support.UserManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Before
    public void setUp() {
        TestServer.connect();
        UserManager.getInstance().saveUser(new Gson().fromJson("{\"username\":\"dave\",\"loginType\":\"1\",\"isVip\":0}", User.class));
    }

    private static String text(VipActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void plansLoadAndAPurchaseEndsUnpaid() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Plans arrive asynchronously, so the year price reading "¥38" marks them as loaded.
        TestServer.waitFor(() -> text(activity, R.id.vip_year_price).equals("¥38"));
        assertEquals("¥68  开通VIP", text(activity, R.id.vip_open_vip_button));
        activity.findViewById(R.id.vip_month_layout).performClick();
        // After the month plan is tapped, the button's price changes from ¥68 to ¥18, so the
        // button follows the selected plan.
        assertEquals("¥18  开通VIP", text(activity, R.id.vip_open_vip_button));
        activity.findViewById(R.id.vip_open_vip_button).performClick();
        TestServer.waitFor(() -> lastDialogText().equals("支付取消"));
        assertFalse(UserManager.getInstance().isVip());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseNoticeOpensThePolicyPage() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        activity.findViewById(R.id.vip_privacy_link).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 passed to getIntExtra means a missing extra would fail this check.
        assertEquals(2, next.getIntExtra("type", 0));
    }
}
