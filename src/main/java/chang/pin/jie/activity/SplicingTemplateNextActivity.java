/*
 * Shows the images passed in the intent as a square puzzle, lets the user edit the pieces, and
 * saves the composed puzzle as a JPEG. init reads the paths and layout parameters, configures the
 * puzzle view and posts loadPuzzleBitmaps. Each image load goes through a BitmapLoadCallback held
 * in pendingTargets. The save button leads to onAccessGranted, which posts a storage permission
 * request. A full grant runs saveImage, which draws the view into a bitmap on a worker thread and
 * writes it to disk. A picked image is loaded and passed to the view's replace.
 */
package chang.pin.jie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import chang.pin.jie.App;
import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.util.ImageSaver;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.google.android.material.snackbar.Snackbar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.SquarePuzzleView;
import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;

import com.hjq.permissions.XXPermissions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import kotlin.jvm.internal.Ref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SplicingTemplateNextActivity extends AdActivity {
    /**
     * Maps view ids to views; findViewCached fills it lazily.
     */
    public Map<Integer, View> viewCache;

    // load callbacks are kept here until they have run
    private final ArrayList<Target> pendingTargets;
    /**
     * Set in init only when the intent carries at least two paths.
     */
    private ArrayList<String> imagePaths;
    /**
     * Null until init registers it; launchImagePicker does nothing while it is null.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    private PuzzleLayout puzzleLayout;
    /**
     * Display width in pixels, used as both width and height in every Picasso resize, so each
     * bitmap fits inside a square of that side.
     */
    private int screenWidth;

    public SplicingTemplateNextActivity() {
        super();

        this.viewCache = new LinkedHashMap<>();
        // Picasso keeps only a weak reference to a Target, so this list keeps each
        // BitmapLoadCallback reachable while its load is in flight.
        this.pendingTargets = new ArrayList<Target>();
    }

    /**
     * These static accessors let BitmapLoadCallback, a separate class, read the private fields.
     */
    public static final ArrayList getImagePaths(SplicingTemplateNextActivity activity) {
        return activity.imagePaths;
    }

    public static final PuzzleLayout getPuzzleLayout(SplicingTemplateNextActivity activity) {
        return activity.puzzleLayout;
    }

    /**
     * Returns the live list, so BitmapLoadCallback's remove changes this activity's own state.
     */
    public static final ArrayList getPendingTargets(SplicingTemplateNextActivity activity) {
        return activity.pendingTargets;
    }

    /**
     * Static hop used by the task that onAccessGranted posts to the top bar.
     */
    private static final void requestStoragePermissionDeferred(final SplicingTemplateNextActivity activity) {
        activity.requestStoragePermission();
    }

    /**
     * Requests only MANAGE_EXTERNAL_STORAGE. The outcome reaches handlePermissionResult through
     * PermissionCallback and onStoragePermissionResult.
     */
    private final void requestStoragePermission() {
        PermissionCallback listen = new PermissionCallback(this);
        XXPermissions permissionRequest = XXPermissions.with(this);
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
        permissionRequest.request(listen);
    }

    private static final void handlePermissionResult(SplicingTemplateNextActivity activity, List<String> permissions, boolean allGranted) {
        if (allGranted) {
            activity.saveImage();
        } else {
            // Any partial or missing grant ends here with a toast saying local storage cannot be
            // accessed, and nothing is saved.
            Toast.makeText(activity, "无法访问本地存储！", Toast.LENGTH_SHORT).show();
        }
    }

    private static final void onBackClick(final SplicingTemplateNextActivity activity, View view) {
        activity.finish();
    }

    /**
     * The save button goes through onAccessGranted, whose posted task starts the permission request.
     */
    private static final void onSaveClick(final SplicingTemplateNextActivity activity, View view) {
        activity.onAccessGranted();
    }

    /**
     * Does nothing unless result.isPicker() is true, and uses only the first picked path. The
     * image gets the same resize as the initial pieces. A loaded bitmap goes to the view's
     * replace; a failed load shows a Snackbar on the puzzle view.
     */
    private static final void onImagePicked(SplicingTemplateNextActivity activity, MediaPickerResult result) {
        final SplicingTemplateNextActivity splicingTemplateNextActivity = activity;
        if (result.isPicker()) {
            final String firstPath = result.getFirstPath();
            Target bitmapLoadCallback = new Target() {
                @Override
                public void onBitmapFailed(Drawable drawable) {
                    Snackbar.make((SquarePuzzleView) splicingTemplateNextActivity.findViewCached(AppResIds.puzzleViewId), "Replace Failed!", Snackbar.LENGTH_SHORT).show();
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    ((SquarePuzzleView) splicingTemplateNextActivity.findViewCached(AppResIds.puzzleViewId)).replace(bitmap);
                }
            };
            RequestCreator requestCreator = Picasso
                    .with(activity)
                    .load("file:///" + firstPath);
            // centerInside keeps the aspect ratio inside a screenWidth square, so a 4000×3000
            // photo on a 1080-pixel-wide screen becomes 1080×810. RGB_565 uses 2 bytes per pixel
            // instead of 4.
            requestCreator.resize(splicingTemplateNextActivity.screenWidth, splicingTemplateNextActivity.screenWidth);
            requestCreator.centerInside();
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.into(bitmapLoadCallback);
        }
    }

    private final void setupPuzzleView() {
        // Applies the layout chosen in init, so puzzleLayout must already be set. Line size and
        // colours are configured, but no lines are drawn. Straight layouts also get a piece
        // padding of 6.
        PuzzleView puzzleView = (SquarePuzzleView) this.findViewCached(AppResIds.puzzleViewId);
        puzzleView.setPuzzleLayout(this.puzzleLayout);
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        puzzleView.setLineSize(2);
        puzzleView.setLineColor(Color.BLACK);
        puzzleView.setSelectedLineColor(Color.BLACK);
        puzzleView.setHandleBarColor(Color.BLACK);
        puzzleView.setAnimateDuration(300);
        puzzleView.setOnPieceSelectedListener((piece, position) -> {
        });
        if (this.puzzleLayout instanceof StraightPuzzleLayout) {
            puzzleView.setPiecePadding(6F);
        }
        // Loading is posted to the view's queue, so it runs after init returns, with the layout
        // already applied.
        puzzleView.post(() -> {
            loadBitmapsDeferred(this);
        });
    }

    private static final void loadBitmapsDeferred(final SplicingTemplateNextActivity activity) {
        activity.loadPuzzleBitmaps();
    }

    /**
     * Public bridge that lets PermissionCallback, a separate class, reach the private handler.
     */
    public static void onStoragePermissionResult(final SplicingTemplateNextActivity activity, List<String> permissions, boolean allGranted) {
        handlePermissionResult(activity, permissions, allGranted);
    }

    private final void loadPuzzleBitmaps() {
        // One list shared by every callback of this batch; the callback whose bitmap brings its
        // size to count fills the view.
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int count;
        // count is the smaller of the path count and the area count: 5 paths on 4 areas load 4
        // images, while 2 paths on 4 areas load 2, which BitmapLoadCallback then repeats.
        if (this.imagePaths.size() > this.puzzleLayout.getAreaCount()) {
            count = this.puzzleLayout.getAreaCount();
        } else {
            count = this.imagePaths.size();
        }

        for (int index = 0; index < count; ++index) {
            BitmapLoadCallback callback = new BitmapLoadCallback(bitmaps, count, this);
            RequestCreator requestCreator = Picasso.with(this)
                    .load("file:///" + this.imagePaths.get(index));
            requestCreator.resize(this.screenWidth, this.screenWidth);
            requestCreator.centerInside();
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.into(callback);
            this.pendingTargets.add(callback);
        }
    }

    private final void saveImage() {

        // These holders let the worker hand back the bitmap and stream it creates, so its finally
        // block can recycle and close them even when writing fails partway.
        Ref.ObjectRef bitmapRef = new Ref.ObjectRef<>();
        Ref.ObjectRef streamRef = new Ref.ObjectRef<>();

        try {
            // Clears the view's handling state and redraws it on the UI thread before the worker
            // draws it.
            int puzzleViewId = AppResIds.puzzleViewId;
            ((SquarePuzzleView) this.findViewCached(puzzleViewId)).clearHandling();
            ((SquarePuzzleView) this.findViewCached(puzzleViewId)).invalidate();
            // saveBitmapToFile dismisses this dialog on both its success path and its failure
            // path.
            this.showLoadingDialog("");
            // The bitmap and the stream are released by the worker once the file is written.
            (new Thread(() -> {
                try {
                    SplicingTemplateNextActivity.saveBitmapToFile(bitmapRef, this, streamRef);
                } finally {
                    Bitmap bitmap = (Bitmap) bitmapRef.element;
                    if (bitmap != null) {
                        bitmap.recycle();
                    }

                    try {
                        FileOutputStream outputStream = (FileOutputStream) streamRef.element;
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }
                }
            })).start();
        } catch (Exception exception) {
            // Reached only for exceptions thrown on the UI thread before the worker starts;
            // saveBitmapToFile handles failures on the worker itself.
            exception.printStackTrace();
            Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on the worker thread. It draws the puzzle view at its current size into an ARGB_8888
     * bitmap and writes it as JPEG quality 100 to a new file under getImgPath, named by
     * generateFileName. It then registers that file with the gallery. A zero width or height makes
     * createBitmap throw IllegalArgumentException. On any throwable onSaveSuccess is not posted;
     * the loading dialog is closed and the failure toast shown instead.
     */
    private static final void saveBitmapToFile(Ref.ObjectRef bitmap, final SplicingTemplateNextActivity activity, Ref.ObjectRef outputStream) {
        try {
            int puzzleViewId = AppResIds.puzzleViewId;
            // The bitmap size follows the view's current size: a 1080×1080 view needs 1080 × 1080
            // × 4 = 4,665,600 bytes in ARGB_8888.
            bitmap.element = Bitmap.createBitmap(((SquarePuzzleView) activity.findViewCached(puzzleViewId)).getWidth(), ((SquarePuzzleView) activity.findViewCached(puzzleViewId)).getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas((Bitmap) bitmap.element);
            SquarePuzzleView puzzleView = (SquarePuzzleView) activity.findViewCached(puzzleViewId);
            puzzleView.draw(canvas);
            String imageDir = App.getContext().getImgPath();
            String fileName = ImageSaver.generateFileName();
            File file = new File(imageDir, fileName);
            // The stream goes into its holder before compress, so the caller's finally can still
            // close it if compress throws.
            outputStream.element = new FileOutputStream(file);
            ((Bitmap) bitmap.element).compress(Bitmap.CompressFormat.JPEG, 100, (OutputStream) outputStream.element);
            ImageSaver.notifyGallery(activity, file.getAbsolutePath());
            // onSaveSuccess touches the dialog, a toast and finish, so it is posted back to the UI
            // thread.
            activity.runOnUiThread(() -> onSaveSuccess(activity));

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            activity.runOnUiThread(() -> {
                activity.dismissDialog();
                Toast.makeText(activity, "保存失败！", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Success path: closes the dialog, shows a toast saying the image was saved and leaves the
     * screen.
     */
    private static final void onSaveSuccess(SplicingTemplateNextActivity activity) {
        activity.dismissDialog();
        Toast.makeText(activity, "保存成功~", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * Opens the media picker with default parameters; the result comes back through onImagePicked.
     */
    private final void launchImagePicker() {
        ActivityResultLauncher<MediaPickerParameter> launcher = this.pickerLauncher;
        if (launcher != null) {
            MediaPickerParameter parameter = new MediaPickerParameter();
            launcher.launch(parameter);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splicing_template_next;
    }

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }

    /**
     * Adds the back and save buttons to the top bar, then builds the puzzle only when the "imgs"
     * extra holds at least two paths. Otherwise the activity finishes at once and nothing else is
     * set up.
     */
    @Override
    protected void init() {
        ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId)).setTitle("模板拼图");

        ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId)).addLeftImageButton(R.mipmap.icon_back_a, R.id.top_bar_left_image).setOnClickListener((view) -> {
            onBackClick(this, view);
        });

        ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId)).addRightImageButton(R.mipmap.icon_download, R.id.top_bar_right_image).setOnClickListener((view) -> {
            onSaveClick(this, view);
        });
        Intent intent = getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra("imgs");
        if (paths != null && paths.size() >= 2) {
            this.imagePaths = paths;
            this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            int type = this.getIntent().getIntExtra("type", 0);
            int pieceSize = this.getIntent().getIntExtra("piece_size", 0);
            int themeId = this.getIntent().getIntExtra("theme_id", 0);
            Log.i("--->", " type : " + type + "  pieceSize " + pieceSize + "  themeId " + themeId);
            // The layout comes from the type, piece_size and theme_id extras, each 0 when absent.
            PuzzleLayout layout = PuzzleUtils.getPuzzleLayout(type, pieceSize, themeId);
            this.puzzleLayout = layout;
            // Must follow the assignments above: setupPuzzleView reads puzzleLayout, and the load
            // it posts reads imagePaths and screenWidth.
            this.setupPuzzleView();
            this.pickerLauncher = this.registerForActivityResult(new MediaPickerContract(), (result) -> {
                onImagePicked(this, result);
            });
            FrameLayout frameLayout = (FrameLayout) this.findViewCached(AppResIds.frameLayoutId);
            this.setupAdContainer(frameLayout);
        } else {
            this.finish();
        }
    }

    /**
     * Calls super first, then posts the storage permission request to the top bar's queue.
     */
    @Override
    protected void onAccessGranted() {
        super.onAccessGranted();
        QMUITopBarLayout topBar = (QMUITopBarLayout) this.findViewCached(AppResIds.topBarId);
        topBar.post(() -> {
            requestStoragePermissionDeferred(this);
        });
    }

    /**
     * An id that is not found returns null and is not cached, so later calls look it up again; a
     * view that is found is served from the map from then on.
     */
    public View findViewCached(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            cache.put(id, view);
        }

        return view;
    }

    public final void onItemBtnClick(View v) {
        int puzzleViewId = AppResIds.puzzleViewId;
        // While the view reports that a piece must be chosen, each of these buttons only shows a
        // toast asking the user to pick an image first.
        if (((SquarePuzzleView) this.findViewCached(puzzleViewId)).isNeedCheckPic()) {
            Toast.makeText(this.activity, "请先选择一张图，再进行此操作", Toast.LENGTH_SHORT).show();
        } else {
            // Buttons are matched by identity against the cached views; rotate turns the piece by
            // 90 degrees on each press.
            if (v == this.findViewCached(AppResIds.addImageButtonId)) {
                this.launchImagePicker();
            } else if (v == this.findViewCached(AppResIds.rotateButtonId)) {
                ((SquarePuzzleView) this.findViewCached(puzzleViewId)).rotate(90.0F);
            } else if (v == this.findViewCached(AppResIds.flipHorizontalButtonId)) {
                ((SquarePuzzleView) this.findViewCached(puzzleViewId)).flipHorizontally();
            } else if (v == this.findViewCached(AppResIds.flipVerticalButtonId)) {
                ((SquarePuzzleView) this.findViewCached(puzzleViewId)).flipVertically();
            }
        }

    }

}
