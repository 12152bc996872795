/*
 * Binds a list of Integer drawable resource ids to rows of the login_item_mine layout, showing
 * each id as the image in iv_item.
 */
package chang.pin.jie.adapter;

import chang.pin.jie.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class IconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {


    public IconAdapter(List<Integer> data) {
        super(R.layout.login_item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer model) {
        // The row's Integer is passed straight through as the drawable resource id.
        baseViewHolder.setImageResource(R.id.iv_item, model);
    }
}
