/*
 * Base list adapter that tracks one selected row and, when the selection moves, redraws only the
 * old and new rows.
 */
package chang.pin.jie.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SelectableAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Starts at 0, the int default, before any selectPosition call.
     */
    protected int selectedPosition;

    public SelectableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean selectPosition(int selected) {
        if (selectedPosition == selected) return false;
        // Rejects an index past the last row: with 5 items, selecting 5 returns false and keeps
        // the current selection.
        if (selected > getItemCount() - 1) return false;
        int old_p = selectedPosition;
        selectedPosition = selected;
        // Moving from 0 to 2 redraws row 0 to drop its state and row 2 to show it.
        notifyItemChanged(old_p);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
