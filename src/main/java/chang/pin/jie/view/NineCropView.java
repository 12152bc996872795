/*
 * Draws the picture as an ImageView does, then white lines splitting the shown picture into equal
 * parts across and down. crop() works on the bitmap itself, not on what is shown, and gives
 * columns times columns squares, row by row.
 */
package chang.pin.jie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture with a grid of columns x columns over it; crop() cuts the picture into those equal
 * square pieces, row by row.
 */
public class NineCropView extends AppCompatImageView {
    private final Paint gridPaint = new Paint();
    private int columns = 3;

    public NineCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(3);
    }

    public void setColumns(int columns) {
        this.columns = columns;
        invalidate();
    }

    public List<Bitmap> crop() {
        List<Bitmap> pieces = new ArrayList<>();
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) return pieces;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Squares start at the top-left corner, with a side equal to the shorter edge divided by
        // columns, rounded down. A 1000x800 bitmap with 3 columns gives 266 px pieces at 0, 266
        // and 532; the rest of the bitmap is left out.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight()) / columns;
        // A shorter edge below columns makes the side 0, which returns the empty list instead of
        // zero-size bitmaps.
        if (side == 0) return pieces;
        for (int row = 0; row < columns; row++) {
            for (int col = 0; col < columns; col++) {
                pieces.add(Bitmap.createBitmap(bitmap, col * side, row * side, side, side));
            }
        }
        return pieces;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        // Maps the picture's own bounds through the image matrix and padding, so the lines follow
        // wherever the scale type placed it.
        RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        for (int i = 1; i < columns; i++) {
            float x = shown.left + shown.width() * i / columns;
            float y = shown.top + shown.height() * i / columns;
            canvas.drawLine(x, shown.top, x, shown.bottom, gridPaint);
            canvas.drawLine(shown.left, y, shown.right, y, gridPaint);
        }
    }
}
