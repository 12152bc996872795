/*
 * Collects the bitmaps Picasso delivers for one batch of image paths into a list that every
 * callback of that batch shares, and fills the activity's square puzzle view once that list
 * reaches bitmapCount. When there are fewer image paths than layout areas, the bitmaps are reused
 * in turn; otherwise they are added as one list. A callback that receives a bitmap then removes
 * itself from the activity's pending list.
 */
package chang.pin.jie.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import chang.pin.jie.AppResIds;

import com.xiaopo.flying.puzzle.SquarePuzzleView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public final class BitmapLoadCallback implements Target {
      final int bitmapCount;
      final ArrayList<Bitmap> bitmaps;
      final SplicingTemplateNextActivity activity;

    BitmapLoadCallback(ArrayList<Bitmap> bitmaps, int bitmapCount, SplicingTemplateNextActivity activity) {
        super();
        this.bitmaps = bitmaps;
        this.bitmapCount = bitmapCount;
        this.activity = activity;
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
           if (bitmap == null) {
                return;
            }

            this.bitmaps.add(bitmap);
            // Only the callback whose bitmap completes the shared list fills the view, and the
            // list holds bitmaps in arrival order, not path order.
            if (this.bitmaps.size() == bitmapCount) {
                if (SplicingTemplateNextActivity.getImagePaths(activity).size() < SplicingTemplateNextActivity.getPuzzleLayout(activity).getAreaCount()) {
                    int areaCount = SplicingTemplateNextActivity.getPuzzleLayout(activity).getAreaCount();
                    // repeat the loaded bitmaps to fill every area
                    for (int index = 0; index < areaCount; ++index) {
                        SquarePuzzleView puzzleView = (SquarePuzzleView) activity.findViewCached(AppResIds.puzzleViewId);
                        ArrayList<Bitmap> loaded = this.bitmaps;
                        // Cycles through the bitmaps: 2 bitmaps and 5 areas give pieces 0, 1, 0,
                        // 1, 0.
                        Bitmap piece = loaded.get(index % bitmapCount);
                        puzzleView.addPiece(piece);
                    }
                } else {
                    ((SquarePuzzleView) activity.findViewCached(AppResIds.puzzleViewId)).addPieces(this.bitmaps);
                }
            }
        SplicingTemplateNextActivity.getPendingTargets(activity).remove(this);
    }
}
