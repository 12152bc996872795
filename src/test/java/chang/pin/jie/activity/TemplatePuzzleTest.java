/*
 * Tests the template flow. ModelActivity lists template groups, and picking a gated template
 * passes through a dialog and a media picker. SplicingTemplateNextActivity then fills the
 * template's areas, lets the user rotate or flip a selected picture, and saves. Further tests
 * check that fewer pictures than areas are repeated in order, that a failed save reports itself
 * and keeps the editor open, and that each group's themes give distinct layouts of the right size.
 * setUp logs out and grants the storage permission before any save.
 */
package chang.pin.jie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.AppResIds;
import chang.pin.jie.Photos;
import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.entity.ModelBean;
import chang.pin.jie.support.UserManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TemplatePuzzleTest {
    /**
     * photos(count) takes colours from here by index, so a count above three throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    @Before
    public void setUp() {
        UserManager.getInstance().logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private static ArrayList<String> photos(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // Each photo is a solid 90 x 120 picture named p0.jpg, p1.jpg and so on.
        for (int i = 0; i < count; i++) paths.add(Photos.put("p" + i + ".jpg", 90, 120, COLOURS[i]).getPath());
        return paths;
    }

    /** A 90 x 120 picture in quarters: red and green above, blue and yellow below. */
    private static String quarters(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // i % 2 picks the column (left 0 or 45) and i / 2 picks the row (top 0 or 60). Red
            // covers 0,0 to 45,60, green 45,0 to 90,60, blue 0,60 to 45,120 and yellow 45,60 to
            // 90,120.
            canvas.drawRect(i % 2 * 45, i / 2 * 60, i % 2 * 45 + 45, i / 2 * 60 + 60, paint);
        }
        return Photos.put(name, bitmap).getPath();
    }

    private static SplicingTemplateNextActivity openPuzzle(Intent intent) {
        SplicingTemplateNextActivity puzzle = Robolectric.buildActivity(SplicingTemplateNextActivity.class, intent).setup().get();
        // The editor's private pendingTargets list is read by reflection, and an empty list is
        // taken to mean every requested picture has been handled.
        TestServer.waitFor(() -> ((List<?>) ReflectionHelpers.getField(puzzle, "pendingTargets")).isEmpty());
        return puzzle;
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 10 ms apart, with no movement in between, so the view
        // sees a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Unlike in SpliceTest there is no dialog to confirm. The saved file must be a .jpg, and it is
     * fully decoded so its pixels can be checked.
     */
    private static Bitmap save(SplicingTemplateNextActivity puzzle) {
        puzzle.findViewById(R.id.top_bar_right_image).performClick();
        TestServer.waitFor(puzzle::isFinishing);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "长拼接").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by at most 39, to absorb JPEG and scaling blur. For example,
        // 230,20,10 counts as red (255,0,0), but 200,0,0 does not.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void gatedTemplateFilledRotatedFlippedAndSaved() throws Exception {
        ModelActivity models = Robolectric.buildActivity(ModelActivity.class).setup().get();
        RecyclerView groups = models.findViewById(AppResIds.modelListId);
        // Group row 1's first template is one that shows the gate dialog when clicked.
        TestServer.waitFor(() -> groups.getChildCount() > 1);
        RecyclerView templates = groups.getChildAt(1).findViewById(R.id.item_rv_model);
        TestServer.waitFor(() -> templates.getChildCount() > 0);
        templates.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.showAd).performClick();
        TestServer.waitFor(() -> shadowOf(models).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(models).getNextStartedActivityForResult().intent;
        MediaPickerParameter parameter = pick.getParcelableExtra(MediaPickerActivity.PARAMETER);
        // Min and max of 3 make the picker require exactly three pictures.
        assertEquals(3, parameter.getMin());
        assertEquals(3, parameter.getMax());
        ArrayList<MediaModel> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) picked.add(new MediaModel(quarters("q" + i + ".png"), 1, 90, 120, 0));
        shadowOf(models).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(MediaPickerActivity.DATA, picked));

        // Once the result comes back, the puzzle editor is started directly, with the piece count
        // taken from the picked pictures.
        Intent next = shadowOf(models).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("piece_size", 0));
        SplicingTemplateNextActivity puzzle = openPuzzle(next);
        View board = puzzle.findViewById(AppResIds.puzzleViewId);
        puzzle.findViewById(AppResIds.rotateButtonId).performClick();
        // Rotating with nothing selected only shows this toast.
        assertEquals("请先选择一张图，再进行此操作", ShadowToast.getTextOfLatestToast());
        // The point is a sixth of the way across and halfway down; the pixel check below reads
        // area 0, so this tap is expected to select it.
        tap(board, board.getWidth() / 6f, board.getHeight() / 2f);
        puzzle.findViewById(AppResIds.rotateButtonId).performClick();
        puzzle.findViewById(AppResIds.flipHorizontalButtonId).performClick();
        Bitmap saved = save(puzzle);
        assertEquals(board.getWidth(), saved.getWidth());
        assertEquals(board.getHeight(), saved.getHeight());
        // a quarter turn clockwise puts blue top left; the flip, left to right as shown, brings red back there
        RectF area = PuzzleUtils.getPuzzleLayout(next.getIntExtra("type", 0), 3, next.getIntExtra("theme_id", 0)).getAreas().get(0);
        int topLeft = saved.getPixel(Math.round(saved.getWidth() * (area.left + area.width() / 4)),
                Math.round(saved.getHeight() * (area.top + area.height() / 4)));
        assertTrue(near(Color.RED, topLeft));
    }

    @Test
    public void aTemplateOfTheNinePictureGroupOpensAsItsIconSays() {
        ModelActivity models = Robolectric.buildActivity(ModelActivity.class).setup().get();
        RecyclerView groups = models.findViewById(AppResIds.modelListId);
        // Row 7 is scrolled into view first, because findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        groups.scrollToPosition(7);
        TestServer.waitFor(() -> groups.findViewHolderForAdapterPosition(7) != null);
        RecyclerView templates = groups.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.item_rv_model);
        TestServer.waitFor(() -> templates.getChildCount() > 3);
        // Item 3 of this group is the icon numbered 4, and the test expects theme_id 4, so the
        // theme follows the icon and not the item's position.
        assertEquals(R.mipmap.icon_t7_4, ((BaseQuickAdapter<?, ?>) templates.getAdapter()).getItem(3));
        templates.getChildAt(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.showAd).performClick();
        TestServer.waitFor(() -> shadowOf(models).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(models).getNextStartedActivityForResult().intent;
        ArrayList<MediaModel> picked = new ArrayList<>();
        // These paths are never opened, since only the next intent's extras are checked.
        for (int i = 0; i < 9; i++) picked.add(new MediaModel("p" + i + ".jpg", 1, 90, 120, 0));
        shadowOf(models).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(MediaPickerActivity.DATA, picked));
        assertEquals(4, shadowOf(models).getNextStartedActivity().getIntExtra("theme_id", -1));
    }

    @Test
    public void fewerPicturesThanAreasRepeat() throws Exception {
        // Layout type 1 with four pieces and theme 0, filled from only two photos: p0 red and p1
        // green.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplicingTemplateNextActivity.class)
                .putExtra("type", 1).putExtra("piece_size", 4).putExtra("theme_id", 0).putExtra("imgs", photos(2));
        Bitmap saved = save(openPuzzle(intent));
        int[] column = new int[4];
        // Points at y 10 and x equal to width times 1, 3, 5 and 7 over 8, which are the centres of
        // four equal columns. A width of 800 gives 100, 300, 500 and 700.
        for (int i = 0; i < 4; i++) column[i] = saved.getPixel(saved.getWidth() * (2 * i + 1) / 8, 10);
        boolean redFirst = near(Color.RED, column[0]);
        assertTrue(redFirst || near(Color.GREEN, column[0]));
        assertTrue(near(redFirst ? Color.GREEN : Color.RED, column[1]));
        // The first two columns hold the two pictures in either order, and the next two must
        // repeat them in the same order.
        assertTrue(near(column[0], column[2]));
        assertTrue(near(column[1], column[3]));
    }

    @Test
    public void aFailedSaveSaysSoAndEndsTheLoading() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file takes the album folder's name, so that folder cannot be created and the
        // save fails.
        assertTrue(new File(pictures, "长拼接").createNewFile());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplicingTemplateNextActivity.class)
                .putExtra("type", 1).putExtra("piece_size", 2).putExtra("theme_id", 0).putExtra("imgs", photos(2));
        SplicingTemplateNextActivity puzzle = openPuzzle(intent);
        puzzle.findViewById(R.id.top_bar_right_image).performClick();
        TestServer.waitFor(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestServer.isShowing(""));
        assertFalse(puzzle.isFinishing());
    }

    @Test
    public void everyOfferedTemplateHasItsOwnLayoutOfTheRightSize() {
        ModelActivity models = Robolectric.buildActivity(ModelActivity.class).setup().get();
        RecyclerView groups = models.findViewById(AppResIds.modelListId);
        // Exactly eight groups are offered.
        List<ModelBean> beans = ((BaseQuickAdapter<ModelBean, ?>) groups.getAdapter()).getData();
        assertEquals(8, beans.size());
        for (ModelBean bean : beans) {
            Set<List<RectF>> layouts = new HashSet<>();
            for (int theme = 0; theme < bean.getIconList().size(); theme++) {
                // For each icon the theme index is its position in the list, and the layout must
                // have as many areas as the group's piece count.
                PuzzleLayout layout = PuzzleUtils.getPuzzleLayout(1, bean.getPieceCount(), theme);
                assertEquals(bean.getPieceCount(), layout.getAreaCount());
                layouts.add(layout.getAreas());
            }
            // The set keeps only distinct area lists (RectF equality compares coordinates), so a
            // size equal to the icon count means no two themes share a layout.
            assertEquals(bean.getTypeName(), bean.getIconList().size(), layouts.size());
            // A 0 in the icon list would not be a valid resource id.
            assertFalse(bean.getIconList().contains(0));
        }
    }
}
