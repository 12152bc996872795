/*
 * Worker-thread task that decodes the picture file at the given path and hands the result to the
 * activity on the UI thread. A decoded bitmap becomes both the preview image and the base of a new
 * doodle view. A null result shows an error tip on the top bar. The loading dialog is dismissed in
 * both cases.
 */
package chang.pin.jie.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import chang.pin.jie.AppResIds;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Extends Kotlin's Lambda so that it can be the block passed to ThreadsKt.thread; invoke runs
 * loadBitmap.
 */
final class LoadBitmapAction extends Lambda<Unit> implements Function0<Unit> {

    final String path;
    final EditAreaActivity activity;

    LoadBitmapAction(final String path, final EditAreaActivity activity) {
        super(0);
        this.path = path;
        this.activity = activity;
    }

    private static final void onBitmapLoaded(final Bitmap bitmap, EditAreaActivity editAreaActivity) {
        EditAreaActivity.hideLoading(editAreaActivity);
        if (bitmap != null) {
            ((ImageView) editAreaActivity.findCachedViewById(AppResIds.previewImage)).setImageBitmap(bitmap);
            EditAreaActivity.initDoodleView(editAreaActivity, bitmap);
        } else {
            EditAreaActivity.showError(
                    editAreaActivity, (QMUITopBarLayout) editAreaActivity.findCachedViewById(AppResIds.topBarId), "图片有误");
        }
    }

    public final void loadBitmap() {
        // decodeFile returns null for a missing or undecodable file rather than throwing, and
        // onBitmapLoaded handles that null case.
        final Bitmap bitmap = BitmapFactory.decodeFile(this.path);
        final EditAreaActivity activity = this.activity;
        activity.runOnUiThread(() -> onBitmapLoaded(bitmap, activity));
    }

    @Override
    public Unit invoke() {
        this.loadBitmap();
        return Unit.INSTANCE;
    }
}
