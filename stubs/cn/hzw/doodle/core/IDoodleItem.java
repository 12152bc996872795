// Stand-in for Doodle (cn.hzw.doodle, not served): one painted stroke.
package cn.hzw.doodle.core;

import android.graphics.Canvas;

public interface IDoodleItem {
    /** Paints the item on a canvas in the picture's own pixels. */
    void draw(Canvas canvas);
}
