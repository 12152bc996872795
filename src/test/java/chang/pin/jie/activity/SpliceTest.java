/*
 * Tests VHActivity, which joins pictures side by side or stacked and saves the result. The tests
 * check the saved image's size and how the two direction buttons swap preview fragments. open
 * writes three plain photos of different shapes, starts the activity with their paths and waits
 * until a fragment is visible. saveSize goes through the save dialog, reads the single saved
 * file's dimensions and deletes it, so a second save in the same test again finds exactly one
 * file.
 */
package chang.pin.jie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import chang.pin.jie.AppResIds;
import chang.pin.jie.Photos;
import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.preview.HorizontalPreviewFragment;
import chang.pin.jie.preview.VerticalPreviewFragment;
import chang.pin.jie.support.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpliceTest {

    @Before
    public void setUp() {
        // Logging out makes saving go through the dialog that saveSize confirms.
        UserManager.getInstance().logout();
    }

    private static VHActivity open() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // Sizes are width x height: a is 60 x 40, b is 30 x 60 and c is 90 x 90.
        paths.add(Photos.put("a.png", 60, 40, Color.RED).getPath());
        paths.add(Photos.put("b.png", 30, 60, Color.GREEN).getPath());
        paths.add(Photos.put("c.png", 90, 90, Color.BLUE).getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VHActivity.class).putExtra("paths", paths);
        VHActivity activity = Robolectric.buildActivity(VHActivity.class, intent).setup().get();
        // A fragment only counts once it is visible, so attached but hidden fragments do not end
        // the wait.
        TestServer.waitFor(() -> shown(activity) != null);
        return activity;
    }

    private static Fragment shown(VHActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    private static int[] saveSize(VHActivity activity) {
        activity.findViewById(R.id.top_bar_right_image).performClick();
        // For the guest user, save first shows a dialog, and its showAd button lets the save go
        // ahead before the activity finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.showAd).performClick();
        TestServer.waitFor(activity::isFinishing);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "长拼接").listFiles();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds only fills outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        assertEquals(1, saved.length);
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        // The file is deleted so the next saveSize call in the same test again sees exactly one
        // file.
        saved[0].delete();
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void joinsSideBySideThenStacked() throws Exception {
        VHActivity side = open();
        assertTrue(shown(side) instanceof HorizontalPreviewFragment);
        int[] size = saveSize(side);
        // Each picture is scaled to height 40, the shortest: a stays 60 wide, b (30 x 60) becomes
        // 20 wide and c (90 x 90) becomes 40, which gives 120.
        assertEquals(60 + 20 + 40, size[0]);
        assertEquals(40, size[1]);

        VHActivity stack = open();
        stack.findViewById(AppResIds.verticalButtonId).performClick();
        TestServer.waitFor(() -> shown(stack) instanceof VerticalPreviewFragment);
        size = saveSize(stack);
        assertEquals(30, size[0]);
        // Stacked, each picture is scaled to width 30, the narrowest: a (60 x 40) becomes 20 high,
        // b stays 60 and c becomes 30, which gives 110.
        assertEquals(20 + 60 + 30, size[1]);
    }

    @Test
    public void tappingTheSelectedButtonChangesNothing() throws Exception {
        VHActivity activity = open();
        activity.findViewById(AppResIds.horizontalButtonId).performClick();
        // An always-true condition, so the call returns only after whatever pending work waitFor
        // runs before its first check.
        TestServer.waitFor(() -> true);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Tapping the button that is already selected must not add a second fragment.
        assertEquals(1, fragments.size());
        assertTrue(activity.findViewById(AppResIds.horizontalButtonId).isSelected());
        assertFalse(activity.findViewById(AppResIds.verticalButtonId).isSelected());

        activity.findViewById(AppResIds.verticalButtonId).performClick();
        activity.findViewById(AppResIds.horizontalButtonId).performClick();
        TestServer.waitFor(() -> shown(activity) instanceof HorizontalPreviewFragment);
        // After switching to vertical and back, both fragments stay in the manager and the
        // horizontal one is shown again.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}
