/*
 * Robolectric tests of the portrait background editor, the screens it opens (background chooser,
 * crop screen and area painter) and the undo history behind its back and forward buttons. Each
 * child screen is built from the for-result intent its parent started, driven by clicks and touch
 * events, and its result handed back with returnTo, so the whole chain runs within one test.
 * openEditor starts from a 120 x 160 white picture. The tests follow the cut-out, background
 * choices, the cropped overlay, stepping back and forward, saving, and the failures of an
 * unwritable folder or no network.
 */
package chang.pin.jie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.App;
import chang.pin.jie.AppResIds;
import chang.pin.jie.Photos;
import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.entity.ResModel;
import chang.pin.jie.view.StackUtil;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class PortraitBackgroundTest {

    @Before
    public void setUp() {
        // The editor's requests, such as the cut-out, must reach the test server, so the client is
        // pointed there before any screen is built.
        TestServer.connect();
    }

    private static EditPicBgActivity openEditor() throws Exception {
        // 120 x 160 keeps the cut-out checks simple: its centre is (60, 80).
        File photo = Photos.put("portrait.png", 120, 160, Color.WHITE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPicBgActivity.class).putExtra("pics", photo.getPath());
        return Robolectric.buildActivity(EditPicBgActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the for-result queue, asserts the class and builds that screen from the same
        // intent, so the child sees the extras its parent sent.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void returnTo(Activity caller, Activity callee) {
        // The callee's own intent serves as the request; it matches because the callee was built
        // from the intent the caller started, and the code and data are whatever the callee set
        // before finishing.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Down, a move to the midpoint and up, 10 ms apart and all at one pointer; drag(view, 1,
        // 1, 1, 1) is a press and release in place.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Opens the background screen, taps item (none: -1) of the list, confirms and hands the result back. */
    private static void background(EditPicBgActivity editor, int list, int item) {
        editor.findViewById(R.id.bgButton).performClick();
        EditBgActivity bg = next(editor, EditBgActivity.class);
        RecyclerView items = bg.findViewById(list);
        // More than three items must be bound, so index 3 exists for the tap.
        TestServer.waitFor(() -> items.getChildCount() > 3);
        // With -1 nothing is tapped, and confirming returns whatever the chooser opened with.
        if (item >= 0) items.getChildAt(item).performClick();
        bg.findViewById(R.id.top_bar_right_image).performClick();
        returnTo(editor, bg);
    }

    /** Crops, paints a white stroke across the crop and hands it back as the overlay; the painted file. */
    private static String crop(EditPicBgActivity editor) {
        editor.findViewById(R.id.cropButton).performClick();
        CropActivity crop = next(editor, CropActivity.class);
        TestServer.waitFor(() -> ((ImageView) crop.findViewById(AppResIds.cropImageViewId)).getDrawable() != null);
        // The crop screen's confirm opens the area painter once the crop is made, hence the wait
        // that follows.
        crop.findViewById(R.id.top_bar_right_image1).performClick();
        TestServer.waitFor(() -> shadowOf(crop).peekNextStartedActivityForResult() != null);
        EditAreaActivity area = next(crop, EditAreaActivity.class);
        FrameLayout doodleContainer = area.findViewById(AppResIds.doodleContainer);
        // Waits until the doodle view is added and measured, because the stroke's coordinates are
        // taken from its width and height.
        TestServer.waitFor(() -> doodleContainer.getChildCount() == 1 && doodleContainer.getChildAt(0).getWidth() > 0);
        View doodle = doodleContainer.getChildAt(0);
        // A horizontal stroke across the middle, from a quarter to three quarters of the width.
        drag(doodle, doodle.getWidth() / 4f, doodle.getHeight() / 2f, doodle.getWidth() * 3 / 4f, doodle.getHeight() / 2f);
        // A selected undo button shows the stroke was recorded as a step.
        assertTrue(area.findViewById(AppResIds.undoButton).isSelected());
        area.findViewById(R.id.top_bar_right_image1).performClick();
        TestServer.waitFor(area::isFinishing);
        // Results go back in reverse order: the painter's to the crop screen, which finishes on
        // receiving it, then the crop screen's to the editor.
        returnTo(crop, area);
        assertTrue(crop.isFinishing());
        returnTo(editor, crop);
        // The painted file's path, read from the painter's result.
        return shadowOf(area).getResultIntent().getStringExtra("pics");
    }

    /** Steps back and forward once; the background image then shows, and the colour doesn't. */
    private static void assertImageBackgroundAfterBackAndForward(EditPicBgActivity editor) {
        // One step back and one forward replays the last step, so what shows afterwards is the
        // state that step restores.
        editor.findViewById(R.id.backButton).performClick();
        editor.findViewById(R.id.forwardButton).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bgImageView).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.colorView).getVisibility());
    }

    @Test
    public void cutOutColourCropOverlayHistoryAndSave() throws Exception {
        EditPicBgActivity editor = openEditor();
        ImageView picture = editor.findViewById(R.id.pictureView);
        // A loaded picture means the cut-out has been written to the cache.
        TestServer.waitFor(() -> picture.getDrawable() != null);
        // Cut-outs are png files in the app's cache temp folder; the newest by modification time
        // belongs to this picture.
        File[] cutOuts = new File(App.getContext().getCacheTempPath()).listFiles((d, n) -> n.endsWith(".png"));
        Arrays.sort(cutOuts, Comparator.comparingLong(File::lastModified));
        Bitmap cutOut = BitmapFactory.decodeFile(cutOuts[cutOuts.length - 1].getPath());
        // The corner (2, 2) must be fully transparent and the centre (60, 80) fully opaque.
        assertEquals(0, Color.alpha(cutOut.getPixel(2, 2)));
        assertEquals(255, Color.alpha(cutOut.getPixel(60, 80)));

        // background: the first preset colour; the background screen opened again keeps it
        background(editor, R.id.colorList, 3);
        ImageView colorView = editor.findViewById(R.id.colorView);
        assertEquals(View.VISIBLE, colorView.getVisibility());
        assertEquals(Color.parseColor("#E3C39C"), ((ColorDrawable) colorView.getBackground()).getColor());
        // No tap here, so confirming must send back the colour already chosen.
        background(editor, R.id.colorList, -1);
        assertEquals(View.VISIBLE, colorView.getVisibility());
        assertEquals(Color.parseColor("#E3C39C"), ((ColorDrawable) colorView.getBackground()).getColor());

        // crop, paint the crop, and take it back as the overlay
        Bitmap paintedBitmap = BitmapFactory.decodeFile(crop(editor));
        // The painted crop is 60 wide, half the 120-pixel picture, and (30, 40) must be white from
        // the stroke.
        assertEquals(60, paintedBitmap.getWidth());
        assertEquals(Color.WHITE, paintedBitmap.getPixel(30, 40));
        ImageView overlay = editor.findViewById(R.id.overlayImage);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // one step back hides the overlay, forward brings it back
        editor.findViewById(R.id.backButton).performClick();
        // Back hides the overlay without discarding it, so forward shows it again.
        assertEquals(View.GONE, overlay.getVisibility());
        editor.findViewById(R.id.forwardButton).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // save the composed picture, once the cropped box has been laid out in its place
        View box = editor.findViewById(R.id.container);
        // The box counts as placed once it has left the origin.
        TestServer.waitFor(() -> box.getLeft() > 0 || box.getTop() > 0);
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "长拼接");
        editor.findViewById(R.id.top_bar_right_image).performClick();
        TestServer.waitFor(editor::isFinishing);
        // Exactly one file is saved into the folder under Pictures.
        assertEquals(1, pictures.listFiles().length);
        // outside the cropped box the saved picture shows the page, as the screen does, not black
        Bitmap saved = BitmapFactory.decodeFile(pictures.listFiles()[0].getPath());
        // Pixel (1, 1) lies outside the cropped box and must be bright green.
        assertTrue(Color.green(saved.getPixel(1, 1)) > 200);
    }

    @Test
    public void eachCropStepKeepsTheBackgroundShownAndTheStartHasNone() throws Exception {
        EditPicBgActivity editor = openEditor();
        TestServer.waitFor(() -> ((ImageView) editor.findViewById(R.id.pictureView)).getDrawable() != null);
        // a colour, then a preset image, then a crop: the crop step shows the image
        background(editor, R.id.colorList, 3);
        // Item 1 of the image list replaces the colour as the background.
        background(editor, R.id.imgList, 1);
        crop(editor);
        assertImageBackgroundAfterBackAndForward(editor);

        // a photo of one's own, then a crop: the crop step keeps the photo
        editor.findViewById(R.id.bgButton).performClick();
        EditBgActivity bg = next(editor, EditBgActivity.class);
        RecyclerView colors = bg.findViewById(R.id.colorList);
        TestServer.waitFor(() -> colors.getChildCount() > 3);
        // The second colour cell opens the photo picker instead of setting a colour; it's answered
        // with a 40 x 40 blue file.
        colors.getChildAt(1).performClick();
        Intent pick = shadowOf(bg).getNextStartedActivityForResult().intent;
        String own = Photos.put("own.png", 40, 40, Color.BLUE).getPath();
        shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(MediaPickerActivity.DATA,
                new ArrayList<>(Collections.singletonList(new MediaModel(own, 1, 40, 40, 0)))));
        bg.findViewById(R.id.top_bar_right_image).performClick();
        returnTo(editor, bg);
        crop(editor);
        assertImageBackgroundAfterBackAndForward(editor);

        // back to the start, a new crop, and the compare button let go: the picture shows under it
        while (editor.findViewById(R.id.backButton).isSelected()) editor.findViewById(R.id.backButton).performClick();
        crop(editor);
        // A press and release in place on the compare button.
        drag(editor.findViewById(R.id.touchButton), 1, 1, 1, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.pictureView).getVisibility());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndStays() throws Exception {
        EditPicBgActivity editor = openEditor();
        TestServer.waitFor(() -> ((ImageView) editor.findViewById(R.id.pictureView)).getDrawable() != null);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A plain file is created where the save folder should be, so the folder can't be made and
        // the save fails.
        pictures.mkdirs();
        assertTrue(new File(pictures, "长拼接").createNewFile());
        editor.findViewById(R.id.top_bar_right_image).performClick();
        TestServer.waitFor(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        // isShowing("") checks that no dialog with empty text, such as the loading dialog, is left
        // on screen after the failure.
        assertFalse(TestServer.isShowing(""));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void withoutNetworkItSaysSoAndStaysInert() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is gone before the editor opens, so the warning comes on start.
        shadowOf(cm).setActiveNetworkInfo(null);
        EditPicBgActivity editor = openEditor();
        assertEquals("网络不可用，请连接网络~", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.bgButton).performClick();
        // Without network the background button starts nothing.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void historyStepsBackToTheStartAndForwardToTheEnd() {
        StackUtil<String> history = new StackUtil<>();
        // A new history has no add operation.
        assertFalse(history.hasAddOperate());
        history.add("colour");
        history.add("crop");
        // After adding colour and crop, back returns colour, the step before crop, and a previous
        // step still exists.
        assertEquals("colour", history.backStep());
        assertTrue(history.hasPreOrNext(true));
        // Back again returns null: the start is reached and nothing lies before it.
        assertNull(history.backStep());
        assertFalse(history.hasPreOrNext(true));
        // Forward returns colour again.
        assertEquals("colour", history.nextStep());
        history.add("alpha");
        // Adding alpha drops the forward step, so forward returns null, while back still returns
        // colour.
        assertNull(history.nextStep());
        assertEquals("colour", history.backStep());
    }

    @Test
    public void backgroundScreenReturnsTheTypeOfEachChoice() throws Exception {
        File photo = Photos.put("subject.png", 40, 40, Color.WHITE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditBgActivity.class).putExtra("pics", photo.getPath());
        EditBgActivity bg = Robolectric.buildActivity(EditBgActivity.class, intent).setup().get();
        RecyclerView colors = bg.findViewById(R.id.colorList);
        RecyclerView images = bg.findViewById(R.id.imgList);
        // Waits for the colour list to reach index 3 and the image list to have items.
        TestServer.waitFor(() -> colors.getChildCount() > 3 && images.getChildCount() > 0);

        images.getChildAt(1).performClick();
        bg.findViewById(R.id.top_bar_right_image).performClick();
        Intent result = shadowOf(bg).getResultIntent();
        // An image item gives res_type 2, with res_img the big icon of that same item.
        assertEquals(2, result.getIntExtra("res_type", -1));
        assertEquals(ResModel.loadBgImages(bg).get(1).getBigIcon(), result.getIntExtra("res_img", 0));

        // a preset colour, then the custom colour picker cancelled: the preset colour stays
        colors.getChildAt(3).performClick();
        // After the preset at index 3, index 2 opens the custom colour dialog; cancelling it must
        // keep the preset, giving res_type 1 and its colour.
        colors.getChildAt(2).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        bg.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(1, shadowOf(bg).getResultIntent().getIntExtra("res_type", -1));
        assertEquals(ResModel.loadColor().get(3).getBigIcon(), shadowOf(bg).getResultIntent().getIntExtra("color", 0));

        colors.getChildAt(0).performClick();
        bg.findViewById(R.id.top_bar_right_image).performClick();
        // The first colour cell gives res_type 0.
        assertEquals(0, shadowOf(bg).getResultIntent().getIntExtra("res_type", -1));

        colors.getChildAt(1).performClick();
        // The second cell starts the photo picker; its answer gives res_type 3, with the picked
        // path in res_file.
        Intent pick = shadowOf(bg).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().putParcelableArrayListExtra(MediaPickerActivity.DATA,
                new ArrayList<>(Collections.singletonList(new MediaModel(photo.getPath(), 1, 40, 40, 0))));
        shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, picked);
        bg.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(3, shadowOf(bg).getResultIntent().getIntExtra("res_type", -1));
        assertEquals(photo.getPath(), shadowOf(bg).getResultIntent().getStringExtra("res_file"));
    }
}
