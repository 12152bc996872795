/*
 * Robolectric tests of the grid-crop and frame screens, each fed a picture file through the "pics"
 * extra. openNineCrop opens a 300 x 300 picture, waits for it to load and opens the crop panel.
 * saveAll saves every piece, waits for the screen to finish, then reads how many files landed in
 * the save folder and the first one's size before deleting them all, so each check sees only its
 * own output. savedFrame applies, and optionally removes, the first frame, saves, and returns the
 * single saved bitmap for pixel checks.
 */
package chang.pin.jie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.AppResIds;
import chang.pin.jie.Photos;
import chang.pin.jie.R;
import chang.pin.jie.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NineCropAndFrameTest {

    /**
     * The app's save folder under Pictures; listFiles returns null when the folder doesn't exist,
     * so callers read it only after a save.
     */
    private static File[] takeSaved() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "长拼接");
        File[] files = dir.listFiles();
        return files;
    }

    private static NineCropActivity openNineCrop() throws Exception {
        // A 300-pixel side divides evenly: 3 columns give 100, 2 give 150, 4 give 75.
        File square = Photos.put("square.png", 300, 300, Color.YELLOW);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NineCropActivity.class).putExtra("pics", square.getPath());
        NineCropActivity activity = Robolectric.buildActivity(NineCropActivity.class, intent).setup().get();
        TestServer.waitFor(() -> ((ImageView) activity.findViewById(AppResIds.nineCropViewId)).getDrawable() != null);
        // The top-bar button opens the crop panel; every test starts with it visible.
        activity.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(AppResIds.cropPanelId).getVisibility());
        return activity;
    }

    private static int[] saveAll(NineCropActivity activity) {
        activity.findViewById(AppResIds.saveAllButtonId).performClick();
        TestServer.waitFor(activity::isFinishing);
        File[] files = takeSaved();
        Bitmap first = BitmapFactory.decodeFile(files[0].getPath());
        // Deleting every saved piece lets the next save be counted from zero.
        for (File f : files) f.delete();
        // Packs the piece count and the first piece's width and height into one array for a single
        // assertion.
        return new int[]{files.length, first.getWidth(), first.getHeight()};
    }

    @Test
    public void nineGridSavesAllPiecesOrOneCell() throws Exception {
        // The default grid is 3 x 3: nine pieces of 300 / 3 = 100 pixels.
        assertEquals("[9, 100, 100]", java.util.Arrays.toString(saveAll(openNineCrop())));

        NineCropActivity one = openNineCrop();
        RecyclerView cells = one.findViewById(AppResIds.cropGridId);
        TestServer.waitFor(() -> cells.getChildCount() == 9);
        // Tapping a single cell, the centre one here, saves only that piece and closes the screen.
        cells.getChildAt(4).performClick();
        TestServer.waitFor(one::isFinishing);
        assertEquals(1, takeSaved().length);
    }

    @Test
    public void fourAndSixteenGrids() throws Exception {
        NineCropActivity four = openNineCrop();
        // Four pieces means 2 x 2, each 300 / 2 = 150 pixels.
        four.findViewById(R.id.rb_columns_four).performClick();
        assertEquals("[4, 150, 150]", java.util.Arrays.toString(saveAll(four)));
        NineCropActivity sixteen = openNineCrop();
        // Sixteen pieces means 4 x 4, each 300 / 4 = 75 pixels.
        sixteen.findViewById(R.id.rb_columns_sixteen).performClick();
        assertEquals("[16, 75, 75]", java.util.Arrays.toString(saveAll(sixteen)));
    }

    @Test
    public void backClosesThePanelBeforeTheScreen() throws Exception {
        NineCropActivity activity = openNineCrop();
        // The first back only closes the panel and brings back the column choice; the second
        // closes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(AppResIds.cropPanelId).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(AppResIds.columnsGroupId).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static Bitmap savedFrame(boolean removeAgain) throws Exception {
        File photo = Photos.put("frame-me.png", 300, 400, Color.WHITE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPhotoFrameActivity.class).putExtra("pics", photo.getPath());
        AddPhotoFrameActivity activity = Robolectric.buildActivity(AddPhotoFrameActivity.class, intent).setup().get();
        View frameView = activity.findViewById(AppResIds.frameView);
        RecyclerView frames = activity.findViewById(AppResIds.recyclerView);
        // Waits for the frame view's private photo field, read by reflection, and for the frame
        // list to have items, so the tap below can apply one.
        TestServer.waitFor(() -> ReflectionHelpers.getField(frameView, "photo") != null && frames.getChildCount() > 0);
        frames.getChildAt(0).performClick();
        // A second tap on the same item takes the frame off again.
        if (removeAgain) frames.getChildAt(0).performClick();
        activity.findViewById(R.id.top_bar_right_image).performClick();
        TestServer.waitFor(activity::isFinishing);
        File[] saved = takeSaved();
        assertEquals(1, saved.length);
        Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
        saved[0].delete();
        // The saved width equals the frame view's, so the frame geometry below maps straight onto
        // the bitmap.
        assertEquals(frameView.getWidth(), bitmap.getWidth());
        return bitmap;
    }

    @Test
    public void frameAppliedIsSavedAndRemovedIsNot() throws Exception {
        // at the host's default density; frame 0 is 1302 x 1503 with its 1202 x 1403 window at (50, 50)
        Bitmap framed = savedFrame(false);
        // The frame is fitted into the picture keeping its 1302:1503 ratio and centred; a 651 x
        // 1000 bitmap gives scale min(0.5, 0.665) = 0.5, left 0 and top (1000 - 751.5) / 2 =
        // 124.25.
        float scale = Math.min(framed.getWidth() / 1302f, framed.getHeight() / 1503f);
        float left = (framed.getWidth() - 1302 * scale) / 2, top = (framed.getHeight() - 1503 * scale) / 2;
        // This point sits at the frame's horizontal middle, 25 frame pixels down, inside the
        // 50-pixel border, which must read red.
        int border = framed.getPixel(Math.round(left + 651 * scale), Math.round(top + 25 * scale));
        assertTrue(Color.red(border) > 150 && Color.green(border) < 110);
        // Sampled 20 frame pixels inside the window's corner and at the window's centre, 50 + 1403
        // / 2 down; the two must differ sharply in green.
        int windowCorner = framed.getPixel(Math.round(left + 70 * scale), Math.round(top + 70 * scale));
        int windowMiddle = framed.getPixel(Math.round(left + 651 * scale), Math.round(top + 751 * scale));
        assertTrue(Color.green(windowCorner) > 200 && Color.green(windowMiddle) < 60);
        // Sampled one pixel in from whichever sides have space around the fitted frame, left and
        // right when left exceeds 2 pixels, else top and bottom; that space must be bright green.
        int band = left > 2 ? framed.getPixel(1, framed.getHeight() / 2) : framed.getPixel(framed.getWidth() / 2, 1);
        assertTrue(Color.green(band) > 200);
        // The same border point, using the first picture's geometry since both come from the same
        // view, must no longer show the red border once the frame is removed.
        int plain = savedFrame(true).getPixel(Math.round(left + 651 * scale), Math.round(top + 25 * scale));
        assertTrue(Color.green(plain) > 200 || Color.red(plain) < 60);
    }
}
