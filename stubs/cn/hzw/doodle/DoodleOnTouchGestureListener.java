// Stand-in for Doodle (cn.hzw.doodle, not served): turns a finger's path into a stroke of the view's current pen, colour and size.
package cn.hzw.doodle;

import android.graphics.Path;
import android.view.MotionEvent;

public class DoodleOnTouchGestureListener {
    public interface ISelectionListener {
    }

    private final DoodleView doodle;
    private Path path;

    /**
     * The selection listener is ignored in this stub; in Doodle it is told when items are selected
     * or moved.
     */
    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener selectionListener) {
        this.doodle = doodle;
    }

    boolean onTouchEvent(MotionEvent event) {
        float x = doodle.toBitmapX(event.getX());
        float y = doodle.toBitmapY(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (path != null) path.lineTo(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                if (path != null) {
                    path.lineTo(x, y);
                    doodle.addItem(doodle.newStroke(path));
                    path = null;
                }
                return true;
            default:
                return false;
        }
    }
}
