/*
 * Tests the launch flow. On a first run StartActivity shows a privacy dialog. Agreeing finishes it
 * and starts LauncherActivity, which loads the server config and then opens MainActivity. A later
 * launch skips the dialog, and disagreeing finishes without starting anything. The next helper
 * takes the following started intent from the shadow and checks its target class.
 */
package chang.pin.jie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.ad.AppConfig;
import chang.pin.jie.support.CustomerServiceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestServer.connect();
    }

    private static Intent next(android.app.Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call checks
        // the next start in order. If nothing was started, the null intent makes the class check
        // fail with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstRunAgreesThenTheConfigLeadsToHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.privacy_agree).performClick();
        assertTrue(start.isFinishing());
        // The launcher is built from the very intent that StartActivity sent.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next(start, LauncherActivity.class)).setup().get();
        TestServer.waitFor(launcher::isFinishing);
        next(launcher, MainActivity.class);
        // These values must now hold what the launcher loaded from the test server's config.
        assertFalse(AppConfig.adClosed);
        assertEquals(120000, AdActivity.splashTimeout);
        assertEquals("8876", AppConfig.getCodeId());
        TestServer.waitFor(() -> "800012345".equals(CustomerServiceConfig.qq));

        // Agreement is remembered: the second launch finishes at once, and the latest dialog is
        // still the first one, so no new dialog was shown.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == privacy);
        next(again, LauncherActivity.class);
    }

    @Test
    public void disagreeCloses() {
        // Robolectric gives each test a fresh application and preferences, so this is again a
        // first run with the dialog.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_disagree).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
