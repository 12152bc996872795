/*
 * Reads the image paths from the fragment's arguments, put there by withPaths, and adds each as an
 * ImageView to the preview list when lazyLoad runs. Saving decodes every file again, scales each
 * to a common side, draws them all onto one ARGB bitmap, writes it through ImageSaver on a worker
 * thread, and then finishes the activity on the UI thread. Subclasses choose only the direction,
 * which also picks the layout.
 */
package chang.pin.jie.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import chang.pin.jie.R;
import chang.pin.jie.base.BaseFragment;
import chang.pin.jie.util.ImageSaver;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures joined side by side or stacked, and saves the joined picture: side by side every
 * picture is scaled to the lowest one's height, stacked to the narrowest one's width.
 */
public abstract class SaveFragment extends BaseFragment {
    private static final String PATHS = "paths";

    protected abstract boolean isHorizontal();

    protected static <T extends SaveFragment> T withPaths(T fragment, ArrayList<String> paths) {
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(PATHS, paths);
        fragment.setArguments(arguments);
        return fragment;
    }

    private List<String> paths() {
        // Missing arguments or a missing key yield an empty list, so callers never get null.
        ArrayList<String> paths = getArguments() == null ? null : getArguments().getStringArrayList(PATHS);
        return paths == null ? new ArrayList<>() : paths;
    }

    @Override
    protected int getLayoutId() {
        return isHorizontal() ? R.layout.fragment_horizontal_preview : R.layout.fragment_vertical_preview;
    }

    @Override
    protected void lazyLoad() {
        LinearLayout list = getView().findViewById(R.id.preview_list);
        for (String path : paths()) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            // A file that fails to decode gives a null bitmap, which leaves that view blank.
            image.setImageBitmap(BitmapFactory.decodeFile(path));
            list.addView(image, isHorizontal()
                    ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private Bitmap join() {
        List<Bitmap> bitmaps = new ArrayList<>();
        int side = Integer.MAX_VALUE;
        for (String path : paths()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Unreadable files are skipped, so they neither join nor affect the common side.
            if (bitmap == null) continue;
            bitmaps.add(bitmap);
            // side ends as the smallest height, or as the smallest width when stacked.
            side = Math.min(side, isHorizontal() ? bitmap.getHeight() : bitmap.getWidth());
        }
        int[] sizes = new int[bitmaps.size()];
        int length = 0;
        for (int i = 0; i < sizes.length; i++) {
            Bitmap b = bitmaps.get(i);
            // Keeps each picture's aspect ratio: side by side with side 100, a 400x200 picture
            // gets width round(400 * 100 / 200) = 200.
            sizes[i] = Math.round((float) (isHorizontal() ? b.getWidth() : b.getHeight()) * side / (isHorizontal() ? b.getHeight() : b.getWidth()));
            length += sizes[i];
        }
        // The joined bitmap is length wide and side high side by side, or side wide and length
        // high when stacked.
        Bitmap joined = Bitmap.createBitmap(isHorizontal() ? length : side, isHorizontal() ? side : length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joined);
        int at = 0;
        for (int i = 0; i < sizes.length; i++) {
            Rect target = isHorizontal() ? new Rect(at, 0, at + sizes[i], side) : new Rect(0, at, side, at + sizes[i]);
            // A null source rect draws the whole bitmap, scaled into the target.
            canvas.drawBitmap(bitmaps.get(i), null, target, null);
            at += sizes[i];
        }
        return joined;
    }

    /** Writes the joined picture to the gallery off the main thread, then closes the screen. */
    public void saveImage() {
        // With no paths there is nothing to join, so no dialog shows and no thread starts.
        if (paths().isEmpty()) return;
        showLoadingDialog("正在保存");
        new Thread(() -> {
            // Both the join and the write run here, off the main thread.
            ImageSaver.saveBitmap(activity, join());
            activity.runOnUiThread(() -> {
                dismissLoadingDialog();
                Toast.makeText(activity, "保存成功~", Toast.LENGTH_SHORT).show();
                activity.finish();
            });
        }).start();
    }
}
