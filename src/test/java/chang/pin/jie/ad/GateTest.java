/*
 * Tests the gate in EditActivity that stands before an ID photo is saved. For a user who is not a
 * VIP, save shows VipDialog. Close only dismisses it. Buy opens LoginActivity for a guest, marked
 * with isBuy, and opens VipActivity for a logged-in user. A VIP saves at once and the editor
 * finishes. When the write fails, a toast says so and the editor stays open.
 */
package chang.pin.jie.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import chang.pin.jie.Photos;
import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.activity.EditActivity;
import chang.pin.jie.entity.IdPhotoModel;
import chang.pin.jie.loginAndVip.model.User;
import chang.pin.jie.loginAndVip.ui.LoginActivity;
import chang.pin.jie.loginAndVip.ui.VipActivity;
import chang.pin.jie.loginAndVip.ui.VipDialog;
import chang.pin.jie.support.UserManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The VIP/ad gate, before saving an ID photo. */
@RunWith(RobolectricTestRunner.class)
public class GateTest {

    @Before
    public void setUp() {
        UserManager.getInstance().logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * The spec is 295 x 413 electronic pixels and the cut-out is a transparent 100 x 140 picture.
     * The wait lasts until the photo frame has taken the spec's 295 width, so save is only tapped
     * after layout.
     */
    private static EditActivity openEditor() throws Exception {
        IdPhotoModel spec = new IdPhotoModel();
        spec.setTitle("一寸");
        spec.setElectronicWidth(295);
        spec.setElectronicHeight(413);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("IdPhotoModel", spec)
                .putExtra("path", Photos.put("cut.png", 100, 140, Color.TRANSPARENT).getPath());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        TestServer.waitFor(() -> edit.findViewById(R.id.fl_photo).getWidth() == 295);
        return edit;
    }

    private static Dialog gate(EditActivity edit) {
        // The dialog must be a showing VipDialog, so a user who passes straight through fails this
        // helper.
        edit.findViewById(R.id.ib_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void closeDoesNothing() throws Exception {
        EditActivity edit = openEditor();
        Dialog dialog = gate(edit);
        dialog.findViewById(R.id.close).performClick();
        // The wait allows the dismissal to finish asynchronously.
        TestServer.waitFor(() -> !dialog.isShowing());
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void buyOpensLoginThenVip() throws Exception {
        EditActivity edit = openEditor();
        gate(edit).findViewById(R.id.buy).performClick();
        Intent login = shadowOf(edit).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isBuy", false));

        // Logged in but with isVip 0, so the gate still shows, and buy now goes straight to
        // VipActivity.
        UserManager.getInstance().saveUser(new Gson().fromJson("{\"username\":\"alice\",\"isVip\":0}", User.class));
        gate(edit).findViewById(R.id.buy).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void vipPassesAtOnce() throws Exception {
        UserManager.getInstance().saveUser(new Gson().fromJson("{\"username\":\"alice\",\"isVip\":1}", User.class));
        EditActivity edit = openEditor();
        edit.findViewById(R.id.ib_save).performClick();
        // instanceof is false for null as well, so this also passes when no dialog has been shown
        // at all.
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipDialog);
        TestServer.waitFor(edit::isFinishing);
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndStays() throws Exception {
        // The user is a VIP so that the gate is skipped and the save is attempted directly.
        UserManager.getInstance().saveUser(new Gson().fromJson("{\"username\":\"alice\",\"isVip\":1}", User.class));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file takes the album folder's name, so the write cannot succeed.
        assertTrue(new File(pictures, "长拼接").createNewFile());
        EditActivity edit = openEditor();
        edit.findViewById(R.id.ib_save).performClick();
        TestServer.waitFor(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the saving progress dialog must be closed again.
        assertFalse(TestServer.isShowing("保存中..."));
        assertFalse(edit.isFinishing());
    }
}
