// Stand-in for magicshow's CropImageView (not served): the picture fitted into the view under a crop
// frame that a finger drags around; it starts as the centred half of the picture, and with a fixed aspect
// ratio it is square. getCroppedImage() cuts the framed part out of the picture at its own size.
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private final Rect frame = new Rect();
    private boolean fixedAspectRatio;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixedAspectRatio = fixed;
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        resetFrame();
    }

    private void resetFrame() {
        if (bitmap == null) return;
        int w = bitmap.getWidth() / 2;
        int h = bitmap.getHeight() / 2;
        if (fixedAspectRatio) w = h = Math.min(w, h);
        frame.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        invalidate();
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    /** The frame in the picture's pixels: left, top, width, height. */
    public int[] getPositionInfo() {
        return new int[]{frame.left, frame.top, frame.width(), frame.height()};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float s = scale();
            int dx = Math.round((event.getX() - lastX) / s);
            int dy = Math.round((event.getY() - lastY) / s);
            dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
            dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        float s = scale();
        float left = (getWidth() - bitmap.getWidth() * s) / 2;
        float top = (getHeight() - bitmap.getHeight() * s) / 2;
        canvas.drawRect(left + frame.left * s, top + frame.top * s, left + frame.right * s, top + frame.bottom * s, framePaint);
    }
}
