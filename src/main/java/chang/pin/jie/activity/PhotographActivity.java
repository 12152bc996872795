/*
 * Runs a camera screen where a portrait is taken or picked from media, sent off for processing,
 * and the result handed to EditActivity. init reads the IdPhotoModel extra, wires the top-bar
 * flash and back buttons, registers the picker launcher and creates the Camera2HelperFace, which
 * reports back through onFaceDetect, onSavePictureSuccess and onSavePictureFail. Captured and
 * picked images both end in processPhoto, which needs a network, pauses the preview and on success
 * saves the returned image before starting EditActivity and finishing. faceCount, fed by the face
 * callbacks, decides whether the shutter button may capture.
 */
package chang.pin.jie.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import chang.pin.jie.App;
import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.entity.IdPhotoModel;
import chang.pin.jie.util.CropInfoHolder;
import chang.pin.jie.util.ImageSaver;
import chang.pin.jie.util.process.ProcessCallback;
import chang.pin.jie.util.process.ProcessHelper;
import chang.pin.jie.util.process.ProcessLogger;
import chang.pin.jie.view.camera2.AutoFitTextureView;
import chang.pin.jie.view.camera2.Camera2HelperFace;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.doris.media.picker.utils.MediaUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;


import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拍照
 */
public final class PhotographActivity extends AdActivity implements Camera2HelperFace.FaceDetectListener,
        Camera2HelperFace.SavePictureListner {
    /**
     * Created in init and stays null when init finishes early for want of a model, which onDestroy
     * checks.
     */
    private Camera2HelperFace camera2Helper;
    private IdPhotoModel idPhotoModel;
    /**
     * Stays 0 until the first face callback arrives, so the shutter is refused until detection has
     * reported at least once.
     */
    private int faceCount;
    /**
     * Flipped together with exchangeCamera on each switch click so the flash handler knows which
     * camera is in use.
     */
    private boolean frontCamera = true;
    private ActivityResultLauncher<MediaPickerParameter> pickMediaLauncher;
    /**
     * Holds whatever camera2Helper.flash returned, not simply the state that was requested.
     */
    private boolean flashOn;

    /**
     * Maps view ids to views already found so repeated lookups skip walking the view tree.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_photograph;
    }

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }

    /**
     * On a cache miss calls findViewById and caches only a non-null result, so an id with no view
     * returns null and is searched again on every call.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            map.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // When the extra is absent the screen closes at once, before the camera helper or picker
        // launcher exist.
        IdPhotoModel model = intent.getParcelableExtra("IdPhotoModel");
        if (model == null) {
            finish();
            return;
        } else {
            this.idPhotoModel = model;
        }

        ((QMUITopBarLayout) findCachedView(AppResIds.topBarId)).setTitle(model.getTitle());
        ((QMUITopBarLayout) findCachedView(AppResIds.topBarId)).addRightImageButton(R.mipmap.icon_flash_off, R.id.top_bar_right_image);
        // Fetched by id after addRightImageButton so the click listener can swap the icon on this
        // same button.
        ImageButton flashButton = ((QMUITopBarLayout) findCachedView(AppResIds.topBarId)).findViewById(R.id.top_bar_right_image);
        flashButton.setOnClickListener(view -> {
            this.flashOn = camera2Helper.flash(!this.flashOn);
            // The flash icon is only updated while the back camera is in use
            if (this.frontCamera) {
                return;
            }
            flashButton.setImageResource(this.flashOn ? R.mipmap.icon_flash_on : R.mipmap.icon_flash_off);
        });
        ((QMUITopBarLayout) findCachedView(AppResIds.topBarId)).addLeftImageButton(R.mipmap.icon_back_white, R.id.top_bar_left_image).setOnClickListener(view -> finish());
        ((ImageButton) ((QMUITopBarLayout) findCachedView(AppResIds.topBarId)).findViewById(R.id.top_bar_right_image)).setColorFilter(Color.WHITE);
        // Registered in init because the Activity Result API requires registration before the
        // activity is started; a picked result is processed only when isPicker reports a
        // selection.
        this.pickMediaLauncher = registerForActivityResult(new MediaPickerContract(), (MediaPickerResult result) -> {
            if (result.isPicker()) {
                processPhoto(result.getFirstPath());
            }
        });

        camera2Helper = new Camera2HelperFace(this, (AutoFitTextureView) findCachedView(AppResIds.autoFitTextureViewId));
        camera2Helper.setFaceDetectListener(this);
        camera2Helper.setSavePictureListner(this);
        setupAdContainer((FrameLayout) findCachedView(AppResIds.frameLayoutId));

        // Rounds the thumbnail corners with a radius of 10 pixels.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(10));
        // Shows the delivered media as a rounded thumbnail on the picker button
        MediaUtils.getNewestMedia(this, null, 0, 0, null, (mediaModel) -> {
            Glide.with(this).load(mediaModel.getPath()).apply(requestOptions).into((QMUIAlphaImageButton) findCachedView(AppResIds.pickMediaButtonId));
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when init closed the screen for want of a model.
        if (camera2Helper == null) return;
        // The camera is released first, then the helper's thread.
        camera2Helper.releaseCamera();
        camera2Helper.releaseThread();
    }

    public final void photographBtnClick(View view) {
        // One click handler for three buttons: the clicked view is compared by identity with the
        // cached views, and any other view does nothing.
        if (view == findCachedView(AppResIds.pickMediaButtonId)) {
            ActivityResultLauncher<MediaPickerParameter> launcher = this.pickMediaLauncher;
            if (launcher == null) {
                // The launcher is null only when init has not registered it, and then this throws
                // instead of launching.
                Intrinsics.throwUninitializedPropertyAccessException("mPickerMedia");
                throw null;
            }
            launcher.launch(new MediaPickerParameter());
        } else if (view == findCachedView(AppResIds.takePhotoButtonId)) {
            // With no face counted a warning tip is shown instead of capturing.
            if (faceCount == 0) {
                showWarningTip((QMUITopBarLayout) findCachedView(AppResIds.topBarId), "未检测到人脸，请保持正脸看向镜头");
            } else {
                camera2Helper.takePic();
            }

        } else if (view == findCachedView(AppResIds.exchangeCameraButtonId)) {
            this.frontCamera = !this.frontCamera;
            camera2Helper.exchangeCamera();
        }
    }

    /**
     * With detected true and a count of 0, faceCount becomes 0 and the shutter stays blocked; e.g.
     * detected true with count 2 gives 2.
     */
    @Override
    public void onFaceDetect(boolean detected, int count) {
        // When detected is false the count is forced to 1, so taking a photo is no longer blocked.
        faceCount = detected ? count : 1;
    }

    @Override
    public void onSavePictureSuccess(String path) {
        processPhoto(path);
    }

    @Override
    public void onSavePictureFail() {
        showErrorTip((QMUITopBarLayout) findCachedView(AppResIds.topBarId), "拍摄异常！");
    }

    /**
     * The dialog cannot be dismissed by the user, and the preview is restarted only on error,
     * since success finishes this screen.
     */
    private void processPhoto(String path) {
        if (CropInfoHolder.isNetworkAvailable(this)) {
            showNonCancelableDialog("处理中，请稍等...");
            camera2Helper.stopPreview();
            ProcessHelper.process(this, new ProcessCallback() {
                @Override
                public void onError(String msg) {
                    // Throws if the callback delivers a null message.
                    Intrinsics.checkNotNullParameter(msg, "msg");
                    ProcessLogger.log(this, msg);
                    PhotographActivity.this.dismissDialog();
                    showErrorTip((QMUITopBarLayout) findCachedView(AppResIds.topBarId), msg);
                    PhotographActivity.this.camera2Helper.startPreview();
                }

                @Override
                public void onSuccess(String result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    PhotographActivity.this.dismissDialog();
                    // The result string is turned into a bitmap by ImageSaver.stringToBitmap and
                    // written under the app cache temp path; saveImage is the resulting file path.
                    String saveImage = ImageSaver.saveBitmap(PhotographActivity.this.context, ImageSaver.stringToBitmap(result), App.getContext().getCacheTempPath());
                    Pair[] extras = new Pair[2];
                    IdPhotoModel idPhotoModel = PhotographActivity.this.idPhotoModel;
                    if (idPhotoModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mIdPhotoModel");
                        throw null;
                    }
                    extras[0] = TuplesKt.to("IdPhotoModel", idPhotoModel);
                    extras[1] = TuplesKt.to("path", saveImage);
                    // EditActivity receives the model under "IdPhotoModel" and the saved file
                    // under "path".
                    AnkoInternals.internalStartActivity(PhotographActivity.this, EditActivity.class, extras);
                    // Finishing removes the camera screen from the back stack.
                    PhotographActivity.this.finish();
                }
            }, path);
            return;
        }
        // Without a network nothing is processed and the camera preview keeps running.
        Toast.makeText(this, "网络不可用，请连接网络~", Toast.LENGTH_SHORT).show();
    }
}
