/*
 * Listens to the doodle view for the edit-area screen. When the view is ready it sets the starting
 * pen: edit mode off, brush, freehand shape, opaque white, and the activity's stored mosaic size.
 * When the view saves, it shows the loading dialog and passes the rendered bitmap to
 * SaveBitmapAction on a new thread. If nothing was drawn, it returns the original picture path at
 * once instead.
 */
package chang.pin.jie.activity;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.hzw.doodle.DoodleColor;
import cn.hzw.doodle.DoodlePen;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.core.IDoodle;

import kotlin.concurrent.ThreadsKt;

public final class DoodleCallback implements IDoodleListener {

    private final EditAreaActivity activity;

    DoodleCallback(final EditAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable runnable) {
        final DoodleView doodleView = EditAreaActivity.getDoodleView(activity);
        // A missing view or an item count of zero means nothing was drawn, so there is nothing to
        // save.
        boolean hasItems = doodleView != null && doodleView.getItemCount() > 0;
        if (hasItems) {
            EditAreaActivity.showLoading(activity, "");
            // Kotlin thread arguments are: start now, not a daemon, no class loader, no name, and
            // priority -1, meaning left unset. SaveBitmapAction dismisses the loading dialog when
            // it finishes.
            ThreadsKt.thread(true, false, null, null, -1, new SaveBitmapAction(activity, bitmap));
        } else {
            // Nothing was drawn, so the original picture is handed back.
            EditAreaActivity.returnResult(activity, EditAreaActivity.getPicturePath(activity));
        }
    }

    @Override
    public void onReady(IDoodle doodle) {
        System.out.println("onReady");
        // Each setting re-reads the view from the activity and is skipped when the view is null.
        DoodleView doodleView = EditAreaActivity.getDoodleView(activity);
        if(doodleView != null){
            doodleView.setEditMode(false);
        }
        doodleView = EditAreaActivity.getDoodleView(activity);
        if(doodleView != null){
            doodleView.setPen(DoodlePen.BRUSH);
        }
        doodleView = EditAreaActivity.getDoodleView(activity);
        if(doodleView != null){
            doodleView.setShape(DoodleShape.HAND_WRITE);
        }
        doodleView = EditAreaActivity.getDoodleView(activity);
        if(doodleView != null){
            doodleView.setColor(new DoodleColor(Color.WHITE));
        }
        doodleView = EditAreaActivity.getDoodleView(activity);
        if(doodleView != null){
            doodleView.setSize(EditAreaActivity.getMosaicSize(activity));
        }
    }
}
