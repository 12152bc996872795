// Stand-in for PuzzleView (com.xiaopo.flying.puzzle, not served): the pieces drawn in the layout's areas, each picture centre-cropped into its area and turned
// or mirrored about the area's centre. A tap selects the piece under it; rotate, flips and replace act on
// the selected piece.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PuzzleView extends View {

    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    public static class PuzzlePiece {
        Bitmap bitmap;
        float degrees;
        boolean flipX;
        boolean flipY;

        PuzzlePiece(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private PuzzleLayout layout;
    private OnPieceSelectedListener listener;
    private int selected = -1;
    private boolean touchEnable = true;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private float piecePadding;
    private int lineColor;
    private int selectedLineColor;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        invalidate();
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

    public void setNeedDrawLine(boolean need) {
        this.needDrawLine = need;
    }

    public void setNeedDrawOuterLine(boolean need) {
        this.needDrawOuterLine = need;
    }

    public void setLineSize(int size) {
        linePaint.setStrokeWidth(size);
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public void setSelectedLineColor(int color) {
        this.selectedLineColor = color;
    }

    /**
     * Does nothing in this stub; in PuzzleView this colour paints the handle bars drawn on a
     * selected line.
     */
    public void setHandleBarColor(int color) {
    }

    /**
     * Does nothing in this stub, where every change is drawn at once; PuzzleView uses the duration
     * for its piece animations.
     */
    public void setAnimateDuration(int duration) {
    }

    public void setPiecePadding(float padding) {
        this.piecePadding = padding;
        invalidate();
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.listener = listener;
    }

    public void addPiece(Bitmap bitmap) {
        pieces.add(new PuzzlePiece(bitmap));
        invalidate();
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) pieces.add(new PuzzlePiece(bitmap));
        invalidate();
    }

    /** True while no piece is selected. */
    public boolean isNeedCheckPic() {
        return selected < 0;
    }

    public void clearHandling() {
        selected = -1;
        invalidate();
    }

    public void rotate(float degrees) {
        if (selected < 0) return;
        pieces.get(selected).degrees = (pieces.get(selected).degrees + degrees) % 360;
        invalidate();
    }

    public void flipHorizontally() {
        if (selected < 0) return;
        flip(pieces.get(selected), true);
    }

    public void flipVertically() {
        if (selected < 0) return;
        flip(pieces.get(selected), false);
    }

    /** Mirrors the piece as shown: after a quarter turn, the screen's axes are the picture's other axes. */
    private void flip(PuzzlePiece piece, boolean horizontal) {
        if (horizontal != turned(piece)) piece.flipX = !piece.flipX;
        else piece.flipY = !piece.flipY;
        invalidate();
    }

    public void replace(Bitmap bitmap) {
        if (selected < 0) return;
        PuzzlePiece piece = pieces.get(selected);
        piece.bitmap = bitmap;
        piece.degrees = 0;
        piece.flipX = piece.flipY = false;
        invalidate();
    }

    /** Whether the piece stands at a quarter or three-quarter turn, its axes swapped on screen. */
    private static boolean turned(PuzzlePiece piece) {
        return Math.round(piece.degrees / 90) % 2 != 0;
    }

    private RectF area(int index) {
        RectF f = layout.getAreas().get(index);
        return new RectF(f.left * getWidth() + piecePadding, f.top * getHeight() + piecePadding,
                f.right * getWidth() - piecePadding, f.bottom * getHeight() - piecePadding);
    }

    /**
     * Only a lifted finger does anything here, selecting the piece under it, whereas PuzzleView
     * also lets a finger drag and pinch-zoom the selected piece and move the lines between areas.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || layout == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selected = -1;
            for (int i = 0; i < Math.min(pieces.size(), layout.getAreaCount()); i++) {
                if (area(i).contains(event.getX(), event.getY())) {
                    selected = i;
                    if (listener != null) listener.onPieceSelected(pieces.get(i), i);
                    break;
                }
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) return;
        for (int i = 0; i < Math.min(pieces.size(), layout.getAreaCount()); i++) {
            PuzzlePiece piece = pieces.get(i);
            RectF area = area(i);
            boolean turned = turned(piece);
            float w = turned ? area.height() : area.width();
            float h = turned ? area.width() : area.height();
            float scale = Math.max(w / piece.bitmap.getWidth(), h / piece.bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postTranslate(-piece.bitmap.getWidth() / 2f, -piece.bitmap.getHeight() / 2f);
            matrix.postScale(piece.flipX ? -scale : scale, piece.flipY ? -scale : scale);
            matrix.postRotate(piece.degrees);
            matrix.postTranslate(area.centerX(), area.centerY());
            canvas.save();
            canvas.clipRect(area);
            canvas.drawBitmap(piece.bitmap, matrix, bitmapPaint);
            canvas.restore();
            if (needDrawLine || i == selected) {
                linePaint.setColor(i == selected ? selectedLineColor : lineColor);
                canvas.drawRect(area, linePaint);
            }
        }
        if (needDrawOuterLine) {
            linePaint.setColor(lineColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        }
    }
}
