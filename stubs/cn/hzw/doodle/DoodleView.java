// Stand-in for Doodle (cn.hzw.doodle, not served): shows the picture fitted into the view with the strokes painted over it. A brush stroke paints its
// colour, a mosaic stroke shows the picture in coarse blocks, an eraser stroke shows the untouched picture.
// Strokes can be undone and redone; save() paints them on the picture at its own size.
package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleItem;
import cn.hzw.doodle.core.IDoodleTouchDetector;

import java.util.ArrayList;
import java.util.List;

public class DoodleView extends View implements IDoodle {
    private final Bitmap bitmap;
    private final Bitmap mosaic;
    private final IDoodleListener listener;
    private final List<IDoodleItem> items = new ArrayList<>();
    private final List<IDoodleItem> redoItems = new ArrayList<>();
    private IDoodleTouchDetector touchDetector;
    private DoodlePen pen = DoodlePen.BRUSH;
    private int color = 0xFFFFFFFF;
    private float size = 5;
    private float scale = 1;
    private float left;
    private float top;
    private boolean ready;

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener) {
        super(context);
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        this.listener = listener;
        int block = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 40);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / block), Math.max(1, bitmap.getHeight() / block), false);
        mosaic = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
    }

    public void setDefaultTouchDetector(IDoodleTouchDetector detector) {
        this.touchDetector = detector;
    }

    public void setPen(DoodlePen pen) {
        this.pen = pen;
    }

    /**
     * The shape is ignored in this stub, so every stroke is freehand; Doodle changes the stroke
     * shape.
     */
    public void setShape(DoodleShape shape) {
    }

    public void setColor(DoodleColor color) {
        this.color = color.color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /**
     * Ignored in this stub; in Doodle, edit mode changes how touches act on the view.
     */
    public void setEditMode(boolean editMode) {
    }

    public int getItemCount() {
        return items.size();
    }

    public int getRedoItemCount() {
        return redoItems.size();
    }

    public void addItem(IDoodleItem item) {
        items.add(item);
        redoItems.clear();
        invalidate();
    }

    public boolean undo() {
        if (items.isEmpty()) return false;
        redoItems.add(items.remove(items.size() - 1));
        invalidate();
        return true;
    }

    public boolean redo(int count) {
        for (int i = 0; i < count && !redoItems.isEmpty(); i++) items.add(redoItems.remove(redoItems.size() - 1));
        invalidate();
        return count > 0;
    }

    /** The picture with every stroke, at its own size, handed to the listener. */
    public void save() {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (IDoodleItem item : items) item.draw(canvas);
        listener.onSaved(this, result, null);
    }

    IDoodleItem newStroke(Path path) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size / scale);
        if (pen == DoodlePen.BRUSH) {
            paint.setColor(color);
        } else {
            paint.setShader(new BitmapShader(pen == DoodlePen.MOSAIC ? mosaic : bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        return canvas -> canvas.drawPath(path, paint);
    }

    float toBitmapX(float x) {
        return (x - left) / scale;
    }

    float toBitmapY(float y) {
        return (y - top) / scale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        left = (w - bitmap.getWidth() * scale) / 2;
        top = (h - bitmap.getHeight() * scale) / 2;
        if (!ready && w > 0 && h > 0) {
            ready = true;
            listener.onReady(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        for (IDoodleItem item : items) item.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDetector != null && touchDetector.onTouchEvent(event);
    }
}
