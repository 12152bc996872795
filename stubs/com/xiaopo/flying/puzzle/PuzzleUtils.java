// Stand-in for PuzzleView (com.xiaopo.flying.puzzle, not served): the layouts for a number of pieces. Theme 0 puts all pieces side by side, theme 1 stacks
// them; the later themes cut the square into bands in every other way, then with the first band doubled.
package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;

import java.util.ArrayList;
import java.util.List;

public class PuzzleUtils {

    public static PuzzleLayout getPuzzleLayout(int type, int pieceCount, int themeId) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        List<List<RectF>> seen = new ArrayList<>();
        List<int[]> compositions = new ArrayList<>();
        compose(pieceCount, new ArrayList<>(), compositions);
        for (boolean wide : new boolean[]{false, true}) {
            for (int[] bands : compositions) {
                for (boolean rows : new boolean[]{true, false}) {
                    if (wide && bands.length < 2) continue;
                    StraightPuzzleLayout layout = new StraightPuzzleLayout(bands, rows, wide);
                    if (!seen.contains(layout.getAreas())) {
                        seen.add(layout.getAreas());
                        layouts.add(layout);
                    }
                }
            }
        }
        return layouts.get(themeId % layouts.size());
    }

    /** Every way to write n as an ordered sum, fewest parts first. */
    private static void compose(int n, List<Integer> prefix, List<int[]> out) {
        List<List<Integer>> all = new ArrayList<>();
        collect(n, prefix, all);
        all.sort((a, b) -> a.size() - b.size());
        for (List<Integer> parts : all) out.add(parts.stream().mapToInt(Integer::intValue).toArray());
    }

    private static void collect(int n, List<Integer> prefix, List<List<Integer>> out) {
        if (n == 0) {
            out.add(new ArrayList<>(prefix));
            return;
        }
        for (int first = n; first >= 1; first--) {
            prefix.add(first);
            collect(n - first, prefix, out);
            prefix.remove(prefix.size() - 1);
        }
    }
}
