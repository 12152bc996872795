/*
 * Editing tab with three tools that each pick one picture and hand its path on. A click records
 * the view and calls showVideoAd; fragmentAdClose then launches the picker with request code 0, 1
 * or 2 according to the button. The callback registered in init routes on that code: 0 and 1 open
 * PictureEditorActivity in modes 1 and 2, and 2 opens TzActivity with the path as the
 * "picturePath" extra.
 */
package chang.pin.jie.fragment;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import chang.pin.jie.R;
import chang.pin.jie.activty.PictureEditorActivity;
import chang.pin.jie.activty.TzActivity;
import chang.pin.jie.ad.AdFragment;
import chang.pin.jie.entity.MediaModel;
import chang.pin.jie.entity.PickerMediaParameter;
import chang.pin.jie.view.PickerMediaContract;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class Tab2Frament extends AdFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbra;

    @OnClick({R.id.lvjing, R.id.caijian, R.id.tiezhi})
    public void OnClick(View vie) {
        mvie=vie;
        showVideoAd();
    }

    private View mvie;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void init() {
        // Runs the parent's init first, then registers the picker launcher that fragmentAdClose
        // uses.
        super.init();
        pickerMedia = this.registerForActivityResult(new PickerMediaContract(), resutl -> {
            if (resutl.isPicker()) {
                MediaModel media;
                switch (resutl.getRequestCode()) {
                    case 0:
                        // Takes the first chosen item; the launches leave min and max at their
                        // default of 1, so this is the one picture picked.
                        media = resutl.getResultData().get(0);
                        PictureEditorActivity.show(mContext, media.getPath(), 1);
                        break;
                    case 1:
                        media = resutl.getResultData().get(0);
                        PictureEditorActivity.show(mContext, media.getPath(), 2);
                        break;
                    case 2:
                        media = resutl.getResultData().get(0);
                        Intent tiezhi = new Intent(getContext(), TzActivity.class);
                        tiezhi.putExtra("picturePath", media.getPath());
                        this.startActivity(tiezhi);
                        break;
                }
            }
        });

    }

    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;

    @Override
    protected void fragmentAdClose() {
        topbra.post(new Runnable() {
            @Override
            public void run() {
                if (mvie != null) {
                    switch (mvie.getId()) {
                        case R.id.lvjing:
                            // No min or max is set, so the request keeps the default
                            // single-picture limits.
                            pickerMedia.launch(new PickerMediaParameter().picture().requestCode(0));
                            break;
                        case R.id.caijian:
                            pickerMedia.launch(new PickerMediaParameter().picture().requestCode(1));
                            break;
                        case R.id.tiezhi:
                            pickerMedia.launch(new PickerMediaParameter().picture().requestCode(2));
                            break;
                    }
                }

                // Cleared after every run so a later close without a new click launches nothing.
                mvie = null;
            }
        });

    }

}
