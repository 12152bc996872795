/*
 * Home screen of the image tools: a three-image banner with a dot indicator, and buttons that
 * either open a tool screen directly or pick images first. pickerLauncher carries a request code
 * that chooses the follow-up. Code 2 (2–9 images) goes to VHActivity and 3 to EditPicBgActivity.
 * Code 5 goes to NineCropActivity or a square UCrop, and 6 to a free-form UCrop. The
 * edit-background, crop and frame buttons go through checkAccess, and onAccessGranted reads
 * clickedView to choose the picker. pendingRequestCode keeps the 5 or 6 across the UCrop round
 * trip, so handleActivityResult can open NineCropActivity or AddPhotoFrameActivity.
 */
package chang.pin.jie.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import chang.pin.jie.App;
import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.adapter.ImageBannerAdapter;
import chang.pin.jie.loginAndVip.ui.MineActivity;
import chang.pin.jie.util.ImageSaver;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MainActivity extends AdActivity implements View.OnClickListener {
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    /**
     * Cache used by findCachedView, keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * The last button tapped. onClick writes it and onAccessGranted reads it.
     */
    private View clickedView;

    /**
     * Static bridge used by the banner's page listener to redraw the dots.
     */
    public static final void refreshIndicator(MainActivity activity, int position) {
        activity.updateIndicator(position);
    }

    /**
     * Rebuilds the three dots from scratch on every page change; the selected dot is white and
     * twice as wide. For example, with dpToPx(5) = 15 px, position 1 gives widths 15, 30 and 15.
     * The count of 3 matches the three banner images added in initViews.
     */
    @SuppressLint("InflateParams")
    private void updateIndicator(int position) {
        ((LinearLayout) findCachedView(AppResIds.indicatorLayoutId)).removeAllViews();
        int width = QMUIDisplayHelper.dpToPx(5);
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_indicate, null);
            QMUIRadiusImageView2 dot = view.findViewById(R.id.i_view);
            ViewGroup.LayoutParams layoutParams = dot.getLayoutParams();
            if (position == i) {
                layoutParams.width = width * 2;
                dot.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                layoutParams.width = width;
                dot.setBackgroundColor(Color.parseColor("#CEAEEE"));
            }
            ((LinearLayout) findCachedView(AppResIds.indicatorLayoutId)).addView(view);
        }
    }

    /**
     * Dispatches on the picker's request code and ignores results with no pick. For code 5, an
     * exactly square first image goes straight to NineCropActivity, and any other image is cropped
     * to 1:1 first. Code 6 always goes through free-form cropping.
     */
    private static final void handlePickerResult(MainActivity activity, MediaPickerResult it) {
        if (it.isPicker()) {
            if (it.getRequestCode() == 2) {
                ArrayList<String> paths = new ArrayList<>();
                for (MediaModel mediaModel : it.getData()) {
                    paths.add(mediaModel.getPath());
                }
                AnkoInternals.internalStartActivity(activity, VHActivity.class, new Pair[]{TuplesKt.to("paths", paths)});
            } else if (it.getRequestCode() == 3) {
                AnkoInternals.internalStartActivity(activity, EditPicBgActivity.class, new Pair[]{TuplesKt.to("pics", it.getFirstPath())});
            } else if (it.getRequestCode() == 5) {
                MediaModel mediaModel = it.getData().get(0);
                if (mediaModel.getWidth() == mediaModel.getHeight()) {
                    AnkoInternals.internalStartActivity(activity, NineCropActivity.class, new Pair[]{TuplesKt.to("pics", it.getFirstPath())});
                } else {
                    activity.startCrop(it.getFirstPath(), false);
                }
            } else if (it.getRequestCode() == 6) {
                activity.startCrop(it.getFirstPath(), true);
            }
        }
    }

    /**
     * Wires the settings button, draws the first indicator state, fills the banner and sets this
     * activity as click listener on all six tool buttons. The banner height is set in a post so
     * that the header has been laid out first.
     */
    private void initViews() {
        ((QMUITopBarLayout) findCachedView(AppResIds.topBarId)).addRightImageButton(R.mipmap.icon_setting, R.id.top_bar_right_image)
                .setOnClickListener(v -> openSettings(this, v));
        updateIndicator(0);

        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.mipmap.banner1);
        list.add(R.mipmap.banner2);
        list.add(R.mipmap.banner3);
        ImageBannerAdapter bannerAdapter = new ImageBannerAdapter(list);
        ((Banner) findCachedView(AppResIds.bannerId)).addBannerLifecycleObserver(this).setAdapter(bannerAdapter).addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MainActivity.refreshIndicator(MainActivity.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ((ConstraintLayout) findCachedView(AppResIds.headerLayoutId)).post(() -> adjustBannerHeight(this));

        ((QMUIAlphaImageButton) findCachedView(AppResIds.modelButtonId)).setOnClickListener(this);
        ((QMUIAlphaImageButton) findCachedView(AppResIds.multiPickButtonId)).setOnClickListener(this);
        ((QMUIAlphaImageButton) findCachedView(AppResIds.certificateButtonId)).setOnClickListener(this);
        ((QMUIAlphaImageButton) findCachedView(AppResIds.editBgButtonId)).setOnClickListener(this);
        ((QMUIAlphaImageButton) findCachedView(AppResIds.cropButtonId)).setOnClickListener(this);
        ((QMUIAlphaImageButton) findCachedView(AppResIds.addFrameButtonId)).setOnClickListener(this);
    }

    private static final void openSettings(MainActivity activity, View it) {
        AnkoInternals.internalStartActivity(activity, MineActivity.class, new Pair[0]);
    }

    /**
     * Runs via post after layout so that the header and top bar heights are measured. Banner
     * height is the screen height minus the header, the top bar and 100 dp; e.g. 2000 − 600 −
     * 150 − 300 = 950.
     */
    private static final void adjustBannerHeight(MainActivity activity) {
        int headerHeight = ((ConstraintLayout) activity.findCachedView(AppResIds.headerLayoutId)).getHeight();
        int bannerHeight = QMUIDisplayHelper.getScreenHeight(activity) - headerHeight - ((QMUITopBarLayout) activity.findCachedView(AppResIds.topBarId)).getHeight() - QMUIDisplayHelper.dpToPx(100);
        ViewGroup.LayoutParams layoutParams = ((Banner) activity.findCachedView(AppResIds.bannerId)).getLayoutParams();
        layoutParams.height = bannerHeight;
        ((Banner) activity.findCachedView(AppResIds.bannerId)).setLayoutParams(layoutParams);
    }

    /**
     * The crop output goes to a new file in the app's temp cache directory. isSmart selects
     * free-style cropping; otherwise the crop box is locked to a square. UCrop returns to this
     * activity with UCrop.REQUEST_CROP, which handleActivityResult handles.
     */
    private void startCrop(String filePath, boolean isSmart) {
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(filePath)), Uri.fromFile(new File(App.getContext().getCacheTempPath(), ImageSaver.createCropFileName())));

        // 设置裁剪选项
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(
                UCropActivity.SCALE,
                UCropActivity.ROTATE,
                UCropActivity.ALL
        );

        if (isSmart) {
            options.setFreeStyleCropEnabled(true);  // 允许自由裁剪
        } else {
            options.withAspectRatio(1, 1);  // 设置宽高比为 1:1，即正方形裁剪
        }
        // 设置其他选项（可选）
        int toolbarColor = ContextCompat.getColor(this, R.color.top_bar_bg);
        int colorPrimaryDark = ContextCompat.getColor(this, R.color.colorAccent);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(toolbarColor);
        options.setActiveControlsWidgetColor(colorPrimaryDark);
        options.setToolbarWidgetColor(Color.BLACK);

        uCrop.withOptions(options);

        uCrop.start(this);
    }

    /**
     * pendingRequestCode was set when the picker was launched, so it tells whether the crop was
     * for the nine-grid (5) or the photo frame (6). Any other value opens nothing.
     */
    private void openCroppedTarget(String path) {
        if (pendingRequestCode == 5) {
            AnkoInternals.internalStartActivity(this, NineCropActivity.class, new Pair[]{TuplesKt.to("pics", path)});
        } else if (pendingRequestCode == 6) {
            AnkoInternals.internalStartActivity(this, AddPhotoFrameActivity.class, new Pair[]{TuplesKt.to("pics", path)});
        }
    }

    /**
     * Holds 5 or 6 across the picker and UCrop round trip, and is 0 until one of those flows
     * starts.
     */
    private int pendingRequestCode;

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Acts only on a successful crop that returned data; cancelled crops are dropped.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = UCrop.getOutput(data);
            // The output was built with Uri.fromFile, so its path is the cropped file's location.
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                String path = uri.getPath();
                openCroppedTarget(path);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * clickedView tells which of the three gated buttons was tapped. Edit-background launches code
     * 3 and leaves pendingRequestCode alone. Crop and frame store 5 or 6 there first, for
     * openCroppedTarget to read later.
     */
    @Override
    protected void onAccessGranted() {
        super.onAccessGranted();
        if (clickedView == findCachedView(AppResIds.editBgButtonId)) {
            if (pickerLauncher != null) {
                pickerLauncher.launch(new MediaPickerParameter().requestCode(3));
            }
        } else if (clickedView == findCachedView(AppResIds.cropButtonId)) {
            pendingRequestCode = 5;
            if (pickerLauncher != null) {
                pickerLauncher.launch(new MediaPickerParameter().requestCode(pendingRequestCode));
            }
        } else if (clickedView == findCachedView(AppResIds.addFrameButtonId)) {
            pendingRequestCode = 6;
            if (pickerLauncher != null) {
                pickerLauncher.launch(new MediaPickerParameter().requestCode(pendingRequestCode));
            }
        }
    }

    /**
     * Looks a view up once and reuses it. A miss is not cached, so a view that is absent now is
     * searched for again on the next call.
     */
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * pickerLauncher is registered last. The null checks in onClick and onAccessGranted skip the
     * launch if it does not exist yet.
     */
    @Override
    protected void init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initViews();
        setupAdContainer((FrameLayout) findCachedView(AppResIds.frameLayoutId));
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), result -> handlePickerResult(this, result));
    }

    @Override
    public void onClick(View v) {
        // Saved so onAccessGranted can tell which button started the picker flow.
        clickedView = v;
        // The model and certificate screens open directly, with no picker and no access check.
        if (v == findCachedView(AppResIds.modelButtonId)) {
            AnkoInternals.internalStartActivity(this, ModelActivity.class, new Pair[0]);
            return;
        }
        // Multi-pick needs no access check and asks the picker for 2 to 9 images under code 2.
        if (v == findCachedView(AppResIds.multiPickButtonId)) {
            MediaPickerParameter parameter = new MediaPickerParameter();
            parameter.setMax(9);
            parameter.setMin(2);
            if (pickerLauncher != null) {
                pickerLauncher.launch(parameter.requestCode(2));
            }
            return;
        }
        if (v == findCachedView(AppResIds.editBgButtonId)) {
            // Edit-background and crop both go through checkAccess. The choice between them is
            // made later in onAccessGranted from clickedView.
            checkAccess();
            return;
        }
        if (v == findCachedView(AppResIds.certificateButtonId)) {
            AnkoInternals.internalStartActivity(this, CertificatePhotoActivity.class, new Pair[0]);
            return;
        }
        if (v == findCachedView(AppResIds.cropButtonId)) {
            checkAccess();
            return;
        }
        if (v == findCachedView(AppResIds.addFrameButtonId)) {
            checkAccess();
        }
    }
}
