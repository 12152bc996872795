/*
 * Each setter stores its value and calls invalidate. onDraw then works out the fitted area from
 * the photo, the optional frame with its model, and the shadow radius every time it draws.
 */
package chang.pin.jie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import chang.pin.jie.entity.ResModel;

/**
 * A photo in a frame, fitted into the view. With a frame, the photo fills the frame's window (the
 * frame's x, y, width and height) and the frame is drawn over it; without one, the photo shows alone.
 */
public class FrameView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap photo;
    private Bitmap frame;
    private ResModel frameModel;
    private float shadow;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        invalidate();
    }

    /** The radius of the shadow around the picture; 0 draws none. */
    public void setShadow(float radius) {
        this.shadow = radius;
        invalidate();
    }

    public void setFrame(ResModel model) {
        this.frameModel = model;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false; // the window's x, y, width and height are in the picture's own pixels
        this.frame = BitmapFactory.decodeResource(getResources(), model.getBigIcon(), options);
        invalidate();
    }

    public void setNoFrame() {
        this.frameModel = null;
        this.frame = null;
        invalidate();
    }

    /**
     * Picks the middle part of the bitmap with the target's aspect ratio, so the photo fills the
     * window without stretching. For a 4000x3000 photo and a 540x540 window, the scale is
     * max(0.135, 0.18) = 0.18, giving a 3000x3000 source from left 500, top 0.
     */
    private static Rect centreCrop(Bitmap bitmap, float width, float height) {
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        int w = Math.round(width / scale);
        int h = Math.round(height / scale);
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photo == null) return;
        // The frame's size decides the drawn area when there is one; otherwise the photo's size
        // does.
        float contentW = frame != null ? frame.getWidth() : photo.getWidth();
        float contentH = frame != null ? frame.getHeight() : photo.getHeight();
        // Fits that area in the view and centres it. A 2000x1000 frame in a 1080x1080 view gets
        // scale 0.54, giving 1080x540 moved down by 270.
        float scale = Math.min(getWidth() / contentW, getHeight() / contentH);
        RectF content = new RectF(0, 0, contentW * scale, contentH * scale);
        content.offset((getWidth() - content.width()) / 2, (getHeight() - content.height()) / 2);
        if (shadow > 0) {
            // The white rectangle carries the grey shadow under the picture. The shadow layer is
            // cleared at once so the bitmaps drawn with the same paint get none.
            paint.setShadowLayer(shadow, 0, 0, Color.GRAY);
            paint.setColor(Color.WHITE);
            canvas.drawRect(content, paint);
            paint.clearShadowLayer();
        }
        if (frame == null) {
            canvas.drawBitmap(photo, null, content, paint);
            return;
        }
        // Maps the model's window from frame pixels into view coordinates, using the frame's scale
        // and offset.
        RectF window = new RectF(content.left + frameModel.getX() * scale, content.top + frameModel.getY() * scale,
                content.left + (frameModel.getX() + frameModel.getWidth()) * scale,
                content.top + (frameModel.getY() + frameModel.getHeight()) * scale);
        canvas.drawBitmap(photo, centreCrop(photo, window.width(), window.height()), window, paint);
        // Drawn last so the frame covers the photo around the window.
        canvas.drawBitmap(frame, null, content, paint);
    }
}
