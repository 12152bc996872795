// Stand-in for Doodle (cn.hzw.doodle, not served): what the view tells its screen.
package cn.hzw.doodle;

import android.graphics.Bitmap;

import cn.hzw.doodle.core.IDoodle;

public interface IDoodleListener {
    void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback);

    void onReady(IDoodle doodle);
}
