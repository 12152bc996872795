/*
 * Drives the first screens in launch order. Each step takes the intent the previous activity
 * started and builds the next activity from it, so the steps cannot be reordered. shoot saves a
 * view as a PNG, and follow moves to the next screen.
 */
package chang.pin.jie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import chang.pin.jie.activity.LauncherActivity;
import chang.pin.jie.activity.MainActivity;
import chang.pin.jie.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the server stand-in, runs the app
 * from StartActivity, agrees to the privacy notice, follows it to the home screen and writes a screenshot
 * of each screen to target/screens. It checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void shoot(View view, String name) throws Exception {
        // Uses the view's laid-out size. A view that is not yet measured has width or height 0,
        // and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative, so the folder is made under the test's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File(dir, name + ".png").getAbsolutePath());
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next intent from the activity's started queue, so each call consumes one
        // start.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // setup runs the activity from create through resume and visible before returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        TestServer.connect();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shoot(start.getWindow().getDecorView(), "1-start");
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialog is clicked only when it is the latest dialog and still showing; otherwise the
        // launcher is followed directly.
        if (privacy != null && privacy.isShowing()) {
            shoot(privacy.getWindow().getDecorView(), "2-privacy-dialog");
            privacy.findViewById(R.id.privacy_agree).performClick();
        }
        LauncherActivity launcher = follow(start, LauncherActivity.class);
        shoot(launcher.getWindow().getDecorView(), "3-launcher");
        // Waits until the launcher is finishing before looking for the home screen's intent.
        TestServer.waitFor(launcher::isFinishing);
        MainActivity home = follow(launcher, MainActivity.class);
        TestServer.waitFor(() -> true);
        shoot(home.getWindow().getDecorView(), "4-home");
    }
}
