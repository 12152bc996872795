/*
 * Adapter for one group's horizontal icon row, where each item is a mipmap resource id that
 * convert shows in item_child_iv.
 */
package chang.pin.jie.activity;

import chang.pin.jie.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 模板型号 - 子项
 */
public final class ModelChildAdapter extends BaseQuickAdapter {
  ModelChildAdapter(List<Integer> iconResList) {
    super(R.layout.item_model_child, iconResList);
  }

  @Override
  public void convert(BaseViewHolder helper, Object obj) {
    // Items arrive untyped, so each one is unboxed as a Number to get the resource id.
    this.bindIcon(helper, ((Number) obj).intValue());
  }

  protected void bindIcon(BaseViewHolder helper, int iconRes) {
    helper.setImageResource(R.id.item_child_iv, iconRes);
  }
}
