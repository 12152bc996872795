/*
 * Doodle view that keeps the activity's undo and redo buttons in step with new strokes. Each added
 * item selects undo and deselects redo, and EditAreaActivity.onClick treats that selected state as
 * enabled.
 */
package chang.pin.jie.activity;

import android.content.Context;
import android.graphics.Bitmap;

import chang.pin.jie.AppResIds;

import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.core.IDoodleItem;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public final class EditDoodleView extends DoodleView {

    final EditAreaActivity activity;

    EditDoodleView(final Bitmap bitmap, final EditAreaActivity editAreaActivity, final Context context,
            final DoodleCallback doodleCallback) {
        // The callback receives onReady and onSaved from the superclass.
        super(context, bitmap, doodleCallback);
        this.activity = editAreaActivity;
    }

    // A new item enables undo and clears the redo state.
    @Override
    public void addItem(IDoodleItem item) {
        super.addItem(item);
        ((QMUIAlphaImageButton) activity.findCachedViewById(AppResIds.undoButton)).setSelected(true);
        ((QMUIAlphaImageButton) activity.findCachedViewById(AppResIds.redoButton)).setSelected(false);
    }
}
