// Stand-in for Doodle (cn.hzw.doodle, not served): what the view hands its touches to.
package cn.hzw.doodle.core;

import android.view.MotionEvent;

public interface IDoodleTouchDetector {
    boolean onTouchEvent(MotionEvent event);
}
