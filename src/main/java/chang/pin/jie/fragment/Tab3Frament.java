/*
 * Wallpaper tab that only sets its top bar title in init; the bound list view is not filled here
 * and fragmentAdClose does nothing.
 */
package chang.pin.jie.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chang.pin.jie.R;
import chang.pin.jie.ad.AdFragment;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class Tab3Frament extends AdFragment {

    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void init() {

        topbar.setTitle("壁纸");
    }

    @Override
    protected void fragmentAdClose() {

    }
}
