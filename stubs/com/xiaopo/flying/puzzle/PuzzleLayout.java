// Stand-in for PuzzleView (com.xiaopo.flying.puzzle, not served): a layout of areas, each a rectangle in fractions of the square.
package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

import java.util.List;

public interface PuzzleLayout {
    int getAreaCount();

    List<RectF> getAreas();
}
