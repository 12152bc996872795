/*
 * Crop screen fed by a "pics" path extra. init adds a confirm button that runs cropAndSave and a
 * close button that runs handleBack, loads the image through LoadImageTask, and registers a
 * launcher for EditAreaActivity. On confirm, the cropped bitmap is saved on a worker thread. Back
 * on the UI thread, the cropped size and position go into the CropInfoHolder singleton and the
 * saved path is sent to the editor. When the editor returns RESULT_OK, its "pics" value becomes
 * this screen's result and the screen finishes.
 */
package chang.pin.jie.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import chang.pin.jie.App;
import chang.pin.jie.AppResIds;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.util.CropInfoHolder;
import chang.pin.jie.util.ImageSaver;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.crop.CropImageView;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CropActivity extends AdActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Set at the end of init; openEditArea needs it, so a confirm click can only reach the editor
     * after init has run.
     */
    public ActivityResultLauncher<Intent> registerLauncher;

    private final void cropAndSave() {
        final Bitmap bitmap = ((CropImageView) this.findViewCached(AppResIds.cropImageViewId)).getCroppedImage();
        // A null or recycled bitmap finishes the screen with no result set, so the caller receives
        // the default RESULT_CANCELED.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The dialog opened here is closed by hideLoading in saveAndReturn once the save has
            // returned to the UI thread.
            this.showNonCancelableDialog("");
            // Saves the cropped image on a worker thread, then opens the area editor
            final class SaveCroppedTask extends Lambda<Unit> implements Function0<Unit> {
                SaveCroppedTask() {
                    super(0);
                }

                /**
                 * Runs on the UI thread. It records the cropped width and height plus the first
                 * two entries of getPositionInfo in CropInfoHolder, and only then opens the
                 * editor, so the editor sees the updated values.
                 */
                private void saveAndReturn(CropActivity activity, String savePath, Bitmap croppedBitmap) {
                    hideLoading(activity);
                    CropInfoHolder cropInfo = CropInfoHolder.getInstance();
                    Log.i("-->", "裁剪完成后图片信息 save path :" + savePath + " width ; " + croppedBitmap.getWidth() + "  HEIGHT : " + croppedBitmap.getHeight());
                    cropInfo.setCroppedSize(croppedBitmap.getWidth(), croppedBitmap.getHeight());
                    int[] positionInfo = ((CropImageView)activity.findViewCached(AppResIds.cropImageViewId)).getPositionInfo();
                    cropInfo.setPosition(positionInfo[0], positionInfo[1]);
                    openEditAreaFor(activity, savePath);
                }

                public final void saveCropped() {
                    // getDocumentsPath also recreates the image directory on every call, so the
                    // save target exists before the bitmap is written.
                    final String savePath = ImageSaver.saveBitmap(getActivityContext(CropActivity.this), bitmap, App.getContext().getDocumentsPath());
                    final CropActivity activity = CropActivity.this;
                    activity.runOnUiThread(() -> {
                        saveAndReturn(activity, savePath, bitmap);
                    });
                }

                @Override
                public Unit invoke() {
                    this.saveCropped();
                    return Unit.INSTANCE;
                }
            }
            // The arguments equal Kotlin's thread() defaults: the thread starts at once, is not a
            // daemon, has no class loader or name, and priority -1 leaves the priority unchanged.
            // The task's invoke runs on that new thread.
            ThreadsKt.thread(true, false, null, null, -1, new SaveCroppedTask());
        } else {
            this.finish();
        }
    }

    /**
     * The path is returned under the key "pics".
     */
    private final void returnResult(String pics) {
        Intent intent = new Intent();
        intent.putExtra("pics", pics);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    private final void openEditArea(String path) {
        Intent intent = new Intent(this, EditAreaActivity.class);
        intent.putExtra("pics", path);
        // The editor's answer comes back through onEditResult rather than to this method.
        this.getRegisterLauncher().launch(intent);
    }

    private final void loadImageFromPath(String path) {
        this.showNonCancelableDialog("");
        // The same dialog stays up until LoadImageTask calls hideLoading on the UI thread, whether
        // or not the decode worked.
        ThreadsKt.thread(true, false, null, null, -1, new LoadImageTask(path, this));
    }

    @Override
    protected int getLayoutId() {
        return chang.pin.jie.R.layout.activity_crop;
    }

    /**
     * A hit returns the stored view, a found view is stored, and a null result is returned without
     * being cached.
     */
    public View findViewCached(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                view = null;
            } else {
                viewCache.put(id, view);
            }
        }

        return view;
    }

    public final ActivityResultLauncher<Intent> getRegisterLauncher() {
        return this.registerLauncher;
    }

    public final void setRegisterLauncher(ActivityResultLauncher<Intent> launcher) {
        this.registerLauncher = launcher;
    }

    @Override
    protected void init() {
        String path = this.getIntent().getStringExtra("pics");
        ((QMUITopBarLayout)this.findViewCached(AppResIds.topBarId)).setTitle("图片裁剪");
        ((QMUITopBarLayout)this.findViewCached(AppResIds.topBarId)).addRightImageButton(chang.pin.jie.R.mipmap.icon_right, chang.pin.jie.R.id.top_bar_right_image1).setOnClickListener(view -> onConfirmClick(this, view));
        ((QMUITopBarLayout)this.findViewCached(AppResIds.topBarId)).addLeftImageButton(chang.pin.jie.R.mipmap.icon_close, chang.pin.jie.R.id.top_bar_left_image1).setOnClickListener(view -> onCloseClick(this, view));
        this.setupAdContainer((FrameLayout)this.findViewCached(AppResIds.frameLayoutId));
        // A missing or empty path skips loading and shows no error, leaving the crop view empty.
        if (!TextUtils.isEmpty(path)) {
            this.loadImageFromPath(path);
        }

        ((CropImageView)this.findViewCached(AppResIds.cropImageViewId)).setFixedAspectRatio(false);
        // AndroidX requires this registration before the activity reaches STARTED, so it must not
        // move to a later callback such as a click handler.
        ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onEditResult(this, result));
        this.setRegisterLauncher(launcher);
    }

    private static final void onConfirmClick(CropActivity activity, View it) {
        activity.cropAndSave();
    }

    private static final void onCloseClick(CropActivity activity, View it) {
        activity.handleBack();
    }

    /**
     * Any other result code does nothing, which leaves the user on the crop screen to crop again.
     */
    private static final void onEditResult(CropActivity activity, ActivityResult it) {
        if (it.getResultCode() == RESULT_OK) {
            Intent data = it.getData();
            // When the editor returns no Intent, a null path is still returned with RESULT_OK
            // under "pics".
            activity.returnResult(data == null ? null : data.getStringExtra("pics"));
        }

    }

    /**
     * These static bridges let SaveCroppedTask and LoadImageTask reach the activity's context,
     * dialog, error tip and editor launch.
     */
    public static final Context getActivityContext(CropActivity activity) {
        return activity.context;
    }

    public static final void hideLoading(CropActivity activity) {
        activity.dismissDialog();
    }

    public static final void showImageError(CropActivity activity, View view, String msg) {
        activity.showErrorTip(view, msg);
    }

    public static final void openEditAreaFor(CropActivity activity, String path) {
        activity.openEditArea(path);
    }

}
