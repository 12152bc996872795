/*
 * Robolectric tests of the ID-photo flow: choosing a size spec, the camera screen, the editor and
 * saving. Before each test the HTTP client is pointed at the test server, the user is logged out
 * and camera and storage permissions are granted. openCamera builds the spec list, waits for its
 * cells and data, taps the first and builds PhotographActivity from the intent that tap started. A
 * gallery pick is answered with a picker result built from a real file; with network this leads on
 * to EditActivity, where the tests check the sized frame, beauty, colour, the saved file and its
 * database row, and the cases that stop the flow.
 */
package chang.pin.jie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.AppResIds;
import chang.pin.jie.Photos;
import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.entity.IdPhotoModel;
import chang.pin.jie.support.UserManager;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IdPhotoTest {

    @Before
    public void setUp() {
        // Run before any activity is built, so their requests reach the test server and not the
        // address App.onCreate set up for the first test.
        TestServer.connect();
        UserManager.getInstance().logout();
        // Granted up front, so the screens' camera and storage paths run without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private static PhotographActivity openCamera() {
        CertificatePhotoActivity specs = Robolectric.buildActivity(CertificatePhotoActivity.class).setup().get();
        RecyclerView grid = specs.findViewById(AppResIds.recyclerViewId);
        // Waits for both the six cells and the private dataList field, read by reflection, so the
        // tap below has a spec to pass on.
        TestServer.waitFor(() -> grid.getChildCount() == 6 && ReflectionHelpers.getField(specs, "dataList") != null);
        // The first cell's spec is the one checked later: 295 x 413 px and 35 mm tall.
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(specs).getNextStartedActivity();
        assertEquals(PhotographActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the chosen spec reaches the camera as an extra.
        return Robolectric.buildActivity(PhotographActivity.class, intent).setup().get();
    }

    private static void pickFromGallery(PhotographActivity camera, File photo) {
        camera.findViewById(AppResIds.pickMediaButtonId).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The same start also sits in the plain started queue; popping it keeps later peeks from
        // seeing the picker.
        shadowOf(camera).getNextStartedActivity();
        // The model claims 200 x 280, the size the tests write the file at; this result carries no
        // request code.
        ArrayList<MediaModel> picked = new ArrayList<>(Collections.singletonList(new MediaModel(photo.getPath(), 1, 200, 280, 0)));
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(MediaPickerActivity.DATA, picked));
    }

    @Test
    public void specPickMattingBeautyColourAndSaveAtTheSpecSize() throws Exception {
        PhotographActivity camera = openCamera();
        pickFromGallery(camera, Photos.put("me.jpg", 200, 280, Color.WHITE));
        // Once the pick has been handled, the camera finishes and starts the editor, which is then
        // built from that intent.
        TestServer.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        assertTrue(camera.isFinishing());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        ImageView photo = edit.findViewById(R.id.iv_photo);
        FrameLayout frame = edit.findViewById(R.id.fl_photo);
        // The frame is laid out at the spec's pixel size, 295 wide and 413 tall, after the photo
        // has loaded.
        TestServer.waitFor(() -> photo.getDrawable() != null && frame.getWidth() == 295);
        assertEquals(413, frame.getHeight());
        assertEquals("295px", ((TextView) edit.findViewById(R.id.tv_width_px)).getText().toString());
        assertEquals("35mm", ((TextView) edit.findViewById(R.id.tv_height_mm)).getText().toString());

        // Beauty replaces the bitmap rather than changing it in place, so comparing references
        // detects that it ran.
        Bitmap original = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        edit.findViewById(R.id.ib_beauty).performClick();
        TestServer.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap() != original);
        assertTrue(edit.findViewById(R.id.ib_beauty).isSelected());

        RecyclerView colors = edit.findViewById(R.id.rv_color);
        // The third colour cell becomes the frame's background.
        colors.getChildAt(2).performClick();
        int blue = Color.parseColor("#6BA0F8");
        assertEquals(blue, ((ColorDrawable) frame.getBackground()).getColor());

        edit.findViewById(R.id.ib_save).performClick();
        // Saving is gated by a dialog whose showAd view must be clicked before the save runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.showAd).performClick();
        TestServer.waitFor(edit::isFinishing);
        // Only the first file in the save folder under Pictures is checked, so the folder must
        // hold just this save.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "长拼接").listFiles();
        Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(295, result.getWidth());
        assertEquals(413, result.getHeight());
        // Pixel (3, 3) lies near the corner where the background shows; a blue difference under 12
        // allows for small shifts from encoding.
        assertTrue(Math.abs(Color.blue(result.getPixel(3, 3)) - Color.blue(blue)) < 12);
        try (Cursor row = LitePal.getDatabase().rawQuery("select name, width, height, filePath from photoentity", null)) {
            // moveToLast reads the newest row, the one this save inserted: spec name, width 295
            // and the saved path.
            assertTrue(row.moveToLast());
            assertEquals("一寸", row.getString(0));
            assertEquals(295, row.getInt(1));
            assertEquals(saved[0].getPath(), row.getString(3));
        }
    }

    @Test
    public void noFaceBlocksTheShutter() {
        PhotographActivity camera = openCamera();
        // No face is found in the emulated camera, so the shutter only shows a tip dialog and the
        // screen stays open.
        camera.findViewById(AppResIds.takePhotoButtonId).performClick();
        assertEquals("未检测到人脸，请保持正脸看向镜头", TestServer.lastDialogText());
        assertTrue(!camera.isFinishing());
    }

    @Test
    public void withoutASpecTheCameraClosesAndGoesAwayCleanly() {
        // Built without extras, the camera has no spec and finishes during setup; destroy must
        // then still run without error.
        ActivityController<PhotographActivity> camera = Robolectric.buildActivity(PhotographActivity.class).setup();
        assertTrue(camera.get().isFinishing());
        camera.destroy();
    }

    @Test
    public void withoutNetworkThePhotoIsNotSent() throws Exception {
        PhotographActivity camera = openCamera();
        ConnectivityManager cm = (ConnectivityManager) camera.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the pick only shows a toast
        // and the camera stays.
        shadowOf(cm).setActiveNetworkInfo(null);
        pickFromGallery(camera, Photos.put("me.jpg", 200, 280, Color.WHITE));
        assertEquals("网络不可用，请连接网络~", ShadowToast.getTextOfLatestToast());
        assertTrue(!camera.isFinishing());
    }
}
