/*
 * Adapter for the tile grid, where each item is a 0-based cell index shown as a 1-based number in
 * a square cell. Its side is read from the shared sizeRef.
 */
package chang.pin.jie.activity;

import android.view.ViewGroup;

import chang.pin.jie.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import kotlin.jvm.internal.Ref;

/**
 * 九宫格切图 - 格子适配器
 */
public final class NineCropAdapter extends BaseQuickAdapter {
  /**
   * Holds the cell side length in pixels, set by setupGrid before this adapter is created.
   */
  final Ref.IntRef sizeRef;

  NineCropAdapter(Ref.IntRef sizeRef) {
    super(R.layout.item_count, null);
    this.sizeRef = sizeRef;
  }

  @Override
  public void convert(BaseViewHolder helper, Object obj) {
    this.bindCount(helper, ((Number) obj).intValue());
  }

  /**
   * Resizes the cell's root view to sizeRef.element on each bind, so every cell is square, then
   * labels cell 0 as "1", cell 8 as "9".
   */
  protected void bindCount(BaseViewHolder helper, int item) {
    ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
    lp.width = this.sizeRef.element;
    lp.height = this.sizeRef.element;
    helper.itemView.setLayoutParams(lp);
    helper.setText(R.id.tv_num, String.valueOf(item + 1));
  }
}
