/*
 * Keeps one Matrix on the ImageView and adds every gesture to it: reset() sets a fitted starting
 * matrix, and onTouch adds each move's pan or pinch on top. The last pointer position and last
 * finger spread are kept between events, so each move builds on the one before.
 */
package chang.pin.jie.util;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pans the picture of an ImageView with one finger and zooms it with two; reset() fits it back into the
 * view.
 */
public class ImageTouchHelper implements View.OnTouchListener {
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private float lastX;
    private float lastY;
    private float lastSpan;

    public ImageTouchHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public void reset() {
        Drawable drawable = imageView.getDrawable();
        matrix.reset();
        // A drawable with no size is left at the identity matrix instead of dividing by zero.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            // Fits the whole picture in the view and centres it. For a 1000x500 view and a
            // 2000x2000 picture, the scale is min(0.5, 0.25) = 0.25, giving 500x500 moved right by
            // 250 and down by 0.
            float scale = Math.min((float) imageView.getWidth() / drawable.getIntrinsicWidth(),
                    (float) imageView.getHeight() / drawable.getIntrinsicHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((imageView.getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
                    (imageView.getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        }
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && lastSpan > 0) {
                    float span = span(event);
                    // Zooms about the view centre by the ratio of the spreads: fingers going from
                    // 200 to 220 px apart scale by 1.1. The new spread is stored so the next move
                    // scales from this one.
                    matrix.postScale(span / lastSpan, span / lastSpan, view.getWidth() / 2f, view.getHeight() / 2f);
                    lastSpan = span;
                } else if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastSpan = 0;
                break;
            default:
                break;
        }
        // Saved on every event, the first touch included, so the first move pans only by its
        // distance from where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
