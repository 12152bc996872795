/*
 * Binds each Integer item, used as a drawable resource id, to the item_img view in an item_cp row;
 * the list passed to the constructor becomes the adapter's data.
 */
package chang.pin.jie.activity;

import chang.pin.jie.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

// Shows the sample image resources in the certificate photo grid
public final class CertificatePhotoAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    CertificatePhotoAdapter(ArrayList<Integer> list) {
        super(R.layout.item_cp, list);
    }

    @Override
    public void convert(BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.item_img, item);
    }
}
