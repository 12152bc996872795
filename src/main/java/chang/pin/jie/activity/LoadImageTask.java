/*
 * Runs on the worker thread started by CropActivity.loadImageFromPath. invoke decodes the file,
 * then posts the result to the UI thread. There the loading dialog is hidden, and either the
 * bitmap goes into the crop view with its size stored as the original size, or an error tip is
 * shown on that view.
 */
package chang.pin.jie.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import chang.pin.jie.AppResIds;
import chang.pin.jie.util.CropInfoHolder;

import com.zero.magicshow.crop.CropImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Decodes the picked image off the main thread and shows it in the crop view
final class LoadImageTask extends Lambda<Unit> implements Function0<Unit> {
    final String path;
    final CropActivity activity;

    LoadImageTask(String path, CropActivity activity) {
        super(0);
        this.path = path;
        this.activity = activity;
    }

    /**
     * Must run on the UI thread because it touches the dialog and the crop view; loadBitmap
     * guarantees this through runOnUiThread.
     */
    private static final void showLoadedBitmap(CropActivity activity, Bitmap bitmap, String path) {
        CropActivity.hideLoading(activity);
        if (bitmap != null) {
            String logMsg = "原始图片信息 path :" + path + " width ; " + bitmap.getWidth() + "  HEIGHT : " + bitmap.getHeight();
            Log.i("-->", logMsg);
            // Stored in the CropInfoHolder singleton next to the cropped size and position that
            // CropActivity records after saving.
            CropInfoHolder.getInstance().setOriginalSize(bitmap.getWidth(), bitmap.getHeight());
            ((CropImageView) activity.findViewCached(AppResIds.cropImageViewId)).setImageBitmap(bitmap);
        } else {
            CropActivity.showImageError(activity, (CropImageView) activity.findViewCached(AppResIds.cropImageViewId), "图片有误");
        }
    }

    public final void loadBitmap() {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
        // which selects the error branch below.
        Bitmap bitmap = BitmapFactory.decodeFile(this.path);
        CropActivity activity = this.activity;
        activity.runOnUiThread(() -> {
            showLoadedBitmap(activity, bitmap, path);
        });
    }

    @Override
    public Unit invoke() {
        loadBitmap();
        return Unit.INSTANCE;
    }
}
