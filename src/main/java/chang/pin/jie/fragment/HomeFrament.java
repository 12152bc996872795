/*
 * Home tab that opens one of three image splicing screens. A click only records the tapped view
 * and calls showVideoAd; the real action runs later in fragmentAdClose, which reads that recorded
 * view. It then either opens the template screen directly or launches the media picker for 2 to 20
 * pictures. The picker result returns to the callback registered in onAttach, which routes on the
 * request code (1 horizontal, 2 vertical) and passes the chosen file paths as the "paths" extra.
 */
package chang.pin.jie.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import chang.pin.jie.R;
import chang.pin.jie.activty.SplicingHorizontalActivity;
import chang.pin.jie.activty.SplicingTemplateActivity;
import chang.pin.jie.activty.SplicingVerticalActivity;
import chang.pin.jie.ad.AdFragment;
import chang.pin.jie.entity.MediaModel;
import chang.pin.jie.entity.PickerMediaParameter;
import chang.pin.jie.view.PickerMediaContract;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;

public class HomeFrament extends AdFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @OnClick({R.id.pintu, R.id.hengxiang, R.id.zongxiang})
    public void OnClick(View vie) {
        // Only the latest tapped view is kept, so a second tap before fragmentAdClose runs
        // replaces the first.
        mvie=vie;
        showVideoAd();
    }

    private View mvie;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void init() {

        topbar.setTitle("首页");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering while attaching meets the AndroidX rule that result launchers be registered
        // before the fragment is created; fragmentAdClose later launches through this field.
        pickerMedia = this.registerForActivityResult(new PickerMediaContract(), resutl -> {
            // A result whose isPicker is false starts no screen.
            if (resutl.isPicker()) {
                ArrayList<String> paths;
                switch (resutl.getRequestCode()) {
                    case 1:
                        paths = new ArrayList<>();
                        // Collects each chosen item's path in selection order; putExtra stores the
                        // ArrayList through its Serializable overload.
                        for (MediaModel media : resutl.getResultData()) {
                            paths.add(media.getPath());
                        }
                        Intent hengxiang = new Intent(getContext(), SplicingHorizontalActivity.class);
                        hengxiang.putExtra("paths", paths);
                        this.startActivity(hengxiang);
                        break;
                    case 2:
                        paths = new ArrayList<>();
                        for (MediaModel media : resutl.getResultData()) {
                            paths.add(media.getPath());
                        }
                        Intent zongxiang = new Intent(getContext(), SplicingVerticalActivity.class);
                        zongxiang.putExtra("paths", paths);
                        this.startActivity(zongxiang);
                        break;
                }
            }
        });
    }

    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;

    @Override
    protected void fragmentAdClose() {
        // Posting through the top bar queues the navigation on the UI thread to run after the
        // current callback returns.
        topbar.post(new Runnable() {
            @Override
            public void run() {
                if (mvie != null) {
                    switch (mvie.getId()) {
                        case R.id.pintu:
                            Intent pintu = new Intent(mContext, SplicingTemplateActivity.class);
                            startActivity(pintu);
                            break;
                        case R.id.hengxiang:
                            // Request code 1 ties this launch to the horizontal branch of the
                            // result callback, while min 2 and max 20 bound how many pictures may
                            // be chosen.
                            pickerMedia.launch(new PickerMediaParameter().picture().min(2).max(20).requestCode(1));
                            break;
                        case R.id.zongxiang:
                            pickerMedia.launch(new PickerMediaParameter().picture().min(2).max(20).requestCode(2));
                            break;
                    }
                }

                // The view is cleared whether or not a case matched, so a later fragmentAdClose
                // without a new click does nothing.
                mvie = null;
            }
        });

    }
}
