/*
 * Worker-thread task that writes the drawn bitmap through ImageSaver into the app's documents
 * path. It then switches to the UI thread, dismisses the loading dialog and returns the saved path
 * as the activity's result. DoodleCallback.onSaved starts it only when the drawing has items.
 */
package chang.pin.jie.activity;

import android.graphics.Bitmap;

import chang.pin.jie.App;
import chang.pin.jie.util.ImageSaver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SaveBitmapAction extends Lambda<Unit> implements Function0<Unit> {

    final EditAreaActivity activity;
    final Bitmap bitmap;

    SaveBitmapAction(final EditAreaActivity activity, final Bitmap bitmap) {
        super(0);
        this.activity = activity;
        this.bitmap = bitmap;
    }

    private static final void onSaveDone(final String path, EditAreaActivity editAreaActivity) {
        EditAreaActivity.hideLoading(editAreaActivity);
        EditAreaActivity.returnResult(editAreaActivity, path);
    }

    public final void saveBitmap() {
        final EditAreaActivity activity = this.activity;
        // Whatever path ImageSaver returns is passed unchanged into the result intent.
        final String path = ImageSaver.saveBitmap(EditAreaActivity.getContext(activity), this.bitmap, App.getContext().getDocumentsPath());
        activity.runOnUiThread(() -> onSaveDone(path, activity));
    }

    @Override
    public Unit invoke() {
        this.saveBitmap();
        return Unit.INSTANCE;
    }
}
