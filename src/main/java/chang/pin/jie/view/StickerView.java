package chang.pin.jie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import chang.pin.jie.util.ImageSaver;

/**
 * A layer of stickers (child views) over the photo. It takes every touch and hands it to its
 * listener; a touch on a sticker, unless locked, makes that sticker the current one.
 */
public class StickerView extends FrameLayout {

    public interface OnTouchListener {
        void onTouch(MotionEvent event);
    }

    private OnTouchListener myOnTouchListener;
    private View currentSticker;
    private boolean locked;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyOnTouchListener(OnTouchListener listener) {
        this.myOnTouchListener = listener;
    }

    public View getCurrentSticker() {
        return currentSticker;
    }

    public boolean isNoneSticker() {
        return getChildCount() == 0;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) currentSticker = null;
    }

    public void removeAllStickers() {
        removeAllViews();
        currentSticker = null;
    }

    /** The stickers alone, drawn at this view's size on a transparent bitmap. */
    public Bitmap createBitmap() {
        return ImageSaver.viewToBitmap(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            currentSticker = null;
            for (int i = getChildCount() - 1; i >= 0 && !locked; i--) {
                View child = getChildAt(i);
                if (event.getX() >= child.getLeft() && event.getX() < child.getRight()
                        && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
                    currentSticker = child;
                    break;
                }
            }
        }
        if (myOnTouchListener != null) myOnTouchListener.onTouch(event);
        return true;
    }
}
