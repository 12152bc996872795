// Stand-in for PuzzleView (com.xiaopo.flying.puzzle, not served): a layout made of straight cuts: the square cut into bands (rows or columns), each band cut
// into equal cells; the first band may take two parts of the space against one for each other band.
package com.xiaopo.flying.puzzle.straight;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

public class StraightPuzzleLayout implements PuzzleLayout {
    private final List<RectF> areas = new ArrayList<>();

    /** bands: the number of cells in each band; rows: bands run across; firstWide: the first band is doubled. */
    public StraightPuzzleLayout(int[] bands, boolean rows, boolean firstWide) {
        float total = bands.length + (firstWide ? 1 : 0);
        float start = 0;
        for (int b = 0; b < bands.length; b++) {
            float size = (b == 0 && firstWide ? 2 : 1) / total;
            for (int c = 0; c < bands[b]; c++) {
                float a0 = (float) c / bands[b];
                float a1 = (float) (c + 1) / bands[b];
                areas.add(rows ? new RectF(a0, start, a1, start + size) : new RectF(start, a0, start + size, a1));
            }
            start += size;
        }
    }

    @Override
    public int getAreaCount() {
        return areas.size();
    }

    @Override
    public List<RectF> getAreas() {
        return areas;
    }
}
