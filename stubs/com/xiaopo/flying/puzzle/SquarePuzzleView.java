// Stand-in for PuzzleView (com.xiaopo.flying.puzzle, not served): a PuzzleView as tall as it is wide.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.util.AttributeSet;

public class SquarePuzzleView extends PuzzleView {

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }
}
