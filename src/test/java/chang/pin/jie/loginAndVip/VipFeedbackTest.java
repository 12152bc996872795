/*
 * Exercises the VIP feedback form, whose top-bar image acts as the send button. Each test starts
 * logged out. asksForLoginThenContent checks which guard speaks first. withScreenshot writes a
 * real PNG into a temporary folder, answers the media-picker request Robolectric recorded with
 * that path, and fills content and contact. The sending tests then submit and read either what
 * TestServer received or the failure dialog.
 */
package chang.pin.jie.loginAndVip;

import static chang.pin.jie.TestServer.lastDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.loginAndVip.model.User;
import chang.pin.jie.loginAndVip.ui.VipFeedbackActivity;
import chang.pin.jie.support.UserManager;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaModel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VipFeedbackTest {
    /**
     * TemporaryFolder gives each test fresh files and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestServer.connect();
        UserManager.getInstance().logout();
    }

    @Test
    public void asksForLoginThenContent() {
        VipFeedbackActivity activity = Robolectric.buildActivity(VipFeedbackActivity.class).setup().get();
        // With no user and empty content, the login message wins. After a user is saved, the same
        // tap gives the content message, so login is checked before content.
        activity.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("您还未登录哦", lastDialogText());
        UserManager.getInstance().saveUser(new Gson().fromJson("{\"username\":\"alice\"}", User.class));
        activity.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("请输入反馈内容", lastDialogText());
    }

    /** The feedback screen with one picked screenshot, content and contact filled in. */
    private VipFeedbackActivity withScreenshot(File shot) throws Exception {
        UserManager.getInstance().saveUser(new Gson().fromJson("{\"username\":\"alice\"}", User.class));
        // A real 20x30 PNG is written so the upload has a readable file; try-with-resources closes
        // the stream before the screen reads it.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        VipFeedbackActivity activity = Robolectric.buildActivity(VipFeedbackActivity.class).setup().get();
        activity.findViewById(AppResIds.addImageId).performClick();
        // The add-image tap starts MediaPickerActivity for a result. Robolectric only records it,
        // so the test answers it itself with receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<MediaModel> picked = new ArrayList<>();
        picked.add(new MediaModel(shot.getPath(), 1, 20, 30, 0));
        // The picks go back as a parcelable list under MediaPickerActivity.DATA; once received,
        // the first image slot must become visible.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(MediaPickerActivity.DATA, picked));
        assertEquals(View.VISIBLE, activity.findViewById(AppResIds.firstLayoutId).getVisibility());
        ((EditText) activity.findViewById(AppResIds.contentId)).setText("付款后未开通");
        ((EditText) activity.findViewById(AppResIds.contactId)).setText("qq 1234");
        return activity;
    }

    @Test
    public void sendsContentWithAnUploadedScreenshot() throws Exception {
        VipFeedbackActivity activity = withScreenshot(folder.newFile("shot.png"));
        activity.findViewById(R.id.top_bar_right_image).performClick();
        TestServer.waitFor(activity::isFinishing);
        Map<String, String> sent = TestServer.SERVER.feedback().get(0);
        assertEquals("付款后未开通", sent.get("content"));
        // imgs carries the uploaded image's address, so a local-server URL shows the screenshot
        // was uploaded before the feedback was sent.
        assertTrue(sent.get("imgs").startsWith("http://127.0.0.1"));
    }

    @Test
    public void aFailedUploadSaysSoAndEndsTheLoading() throws Exception {
        File shot = folder.newFile("gone.png");
        VipFeedbackActivity activity = withScreenshot(shot);
        // Deleting the file after it was picked but before sending makes the upload fail. The test
        // then expects the failure dialog, no leftover "请稍后..." loading, and the screen still
        // open.
        shot.delete();
        activity.findViewById(R.id.top_bar_right_image).performClick();
        TestServer.waitFor(() -> "图片上传失败".equals(lastDialogText()));
        assertFalse(TestServer.isShowing("请稍后..."));
        assertFalse(activity.isFinishing());
    }
}
