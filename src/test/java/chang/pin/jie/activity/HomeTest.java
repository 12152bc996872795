/*
 * Robolectric tests of the home screen, each starting from a logged-out user and a MainActivity
 * built fresh for that test. Buttons are clicked and the started activity is popped from the
 * shadow's queue and checked by class name. Picker and crop screens are answered in place: pick
 * feeds a picker result built from real picture files, and crop builds the UCrop activity from its
 * request, confirms it and hands its result back. Gated buttons first show a dialog whose showAd
 * view must be clicked before the picker request appears.
 */
package chang.pin.jie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import chang.pin.jie.AppResIds;
import chang.pin.jie.Photos;
import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.loginAndVip.ui.MineActivity;
import chang.pin.jie.support.UserManager;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.yalantis.ucrop.UCropActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The screen under test, rebuilt before each test, so started-activity queues from one test
     * never reach the next.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        // Logging out first makes every test start from the same user state, whatever an earlier
        // test left in the UserManager singleton.
        UserManager.getInstance().logout();
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and accept clicks.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call pops one entry from the started-activity queue, so checks must follow the clicks
     * in the same order; if nothing was started, the intent is null and the test fails there.
     */
    private Intent next(Class<?> expected) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Answers the picker that the button opened (through the gate when gated) with these pictures. */
    private MediaPickerParameter pick(int button, boolean gated, File... photos) {
        home.findViewById(button).performClick();
        if (gated) ShadowDialog.getLatestDialog().findViewById(R.id.showAd).performClick();
        // The picker may start only after queued main-thread work, so the looper is run until a
        // for-result start is waiting.
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // The same start also sits in the plain started-activity queue and is popped here, so a
        // later next() sees the editor rather than the picker.
        shadowOf(home).getNextStartedActivity();
        ArrayList<MediaModel> picked = new ArrayList<>();
        for (File f : photos) {
            // Only the bounds are decoded, so outWidth and outHeight give each file's real size
            // without loading pixels; a.jpg at 40 x 30 becomes a model of 40 by 30.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), o);
            picked.add(new MediaModel(f.getPath(), 1, o.outWidth, o.outHeight, 0));
        }
        // The picker's own request code is echoed back in the result, which lets the home screen
        // tell which button's pick this answers.
        MediaPickerParameter parameter = request.getParcelableExtra(MediaPickerActivity.PARAMETER);
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(MediaPickerActivity.DATA, picked)
                .putExtra(MediaPickerActivity.REQUEST_CODE, parameter.getRequestCode()));
        // Returned so callers can check the limits the button asked of the picker.
        return parameter;
    }

    /** Confirms the UCrop screen that the home screen opened and hands its answer back. */
    private void crop() {
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        ((ViewGroup) ((ViewGroup) ucrop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(ucrop.isFinishing());
        // UCrop's own result code and intent go back to the home screen as the answer to the
        // request it was started with.
        shadowOf(home).receiveResult(request, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
    }

    /**
     * The width in the layout params of an item's i_view; the tests treat the wider item as the
     * current page.
     */
    private static int width(View indicator) {
        return indicator.findViewById(R.id.i_view).getLayoutParams().width;
    }

    @Test
    public void indicatorFollowsTheBanner() {
        LinearLayout indicator = home.findViewById(AppResIds.indicatorLayoutId);
        // Three banner pages give three items, the first, current one wider than the second.
        assertEquals(3, indicator.getChildCount());
        assertTrue(width(indicator.getChildAt(0)) > width(indicator.getChildAt(1)));
        Banner banner = home.findViewById(AppResIds.bannerId);
        // Two pages ahead must make the third item the wide one and leave the first two equal
        // again.
        banner.setCurrentItem(banner.getCurrentItem() + 2);
        TestServer.waitFor(() -> width(indicator.getChildAt(2)) > width(indicator.getChildAt(0)));
        assertEquals(width(indicator.getChildAt(0)), width(indicator.getChildAt(1)));
    }

    @Test
    public void plainButtonsOpenTheirScreens() throws Exception {
        home.findViewById(R.id.top_bar_right_image).performClick();
        next(MineActivity.class);
        home.findViewById(AppResIds.modelButtonId).performClick();
        next(ModelActivity.class);
        home.findViewById(AppResIds.certificateButtonId).performClick();
        next(CertificatePhotoActivity.class);
        // The multi-pick button is ungated, so the picker opens straight from the click.
        MediaPickerParameter parameter = pick(AppResIds.multiPickButtonId, false,
                Photos.put("a.jpg", 40, 30, Color.RED), Photos.put("b.jpg", 30, 30, Color.BLUE));
        // Min 2 and max 9 are the limits the multi-pick request gave the picker; both picked paths
        // then reach VHActivity under "paths".
        assertEquals(2, parameter.getMin());
        assertEquals(9, parameter.getMax());
        assertEquals(2, next(VHActivity.class).getStringArrayListExtra("paths").size());
    }

    @Test
    public void gatedButtonsPickAndCropOnTheWayToTheirEditors() throws Exception {
        File portrait = Photos.put("portrait.jpg", 300, 200, Color.GREEN);
        // A 300 x 200 picture goes straight to the background editor with its own path, no crop
        // step.
        pick(AppResIds.editBgButtonId, true, portrait);
        assertEquals(portrait.getPath(), next(EditPicBgActivity.class).getStringExtra("pics"));

        File square = Photos.put("square.jpg", 120, 120, Color.GREEN);
        // A square picture skips the crop and reaches the nine-grid screen unchanged.
        pick(AppResIds.cropButtonId, true, square);
        assertEquals(square.getPath(), next(NineCropActivity.class).getStringExtra("pics"));

        pick(AppResIds.cropButtonId, true, portrait);
        // The same 300 x 200 picture on the crop button goes through UCrop first.
        crop();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(next(NineCropActivity.class).getStringExtra("pics"), o);
        // The cropped file comes back 200 x 200, square at the shorter side.
        assertEquals(200, o.outWidth);
        assertEquals(200, o.outHeight);

        pick(AppResIds.addFrameButtonId, true, portrait);
        crop();
        // The options object is reused; its bounds are overwritten by this decode.
        BitmapFactory.decodeFile(next(AddPhotoFrameActivity.class).getStringExtra("pics"), o);
        // For the frame button the crop keeps the full 300 x 200, so this crop is not forced
        // square.
        assertEquals(300, o.outWidth);
        assertEquals(200, o.outHeight);
    }
}
