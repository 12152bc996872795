/*
 * Screen that lets the user paint over a picture whose path arrives in the "pics" extra, then
 * returns either the edited or the original path as the "pics" result. init wires the top bar,
 * undo/redo, compare button, size seek bar, pen radio group and color list, then starts
 * LoadBitmapAction on a worker thread. That action calls initDoodleView back on the UI thread.
 * DoodleCallback, EditDoodleView and the two actions reach this activity's private state through
 * the static accessors at the end and through the cached view lookup. Eraser and mosaic sizes are
 * kept separately, each stored as seek-bar progress plus 5.
 */
package chang.pin.jie.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.adapter.SelectableAdapter;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.entity.ResModel;
import chang.pin.jie.util.CropInfoHolder;
import chang.pin.jie.view.ColorPickerDialog;

import cn.hzw.doodle.DoodleColor;
import cn.hzw.doodle.DoodleOnTouchGestureListener;
import cn.hzw.doodle.DoodlePen;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleTouchDetector;
import cn.hzw.doodle.DoodleView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.concurrent.ThreadsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EditAreaActivity extends AdActivity
    implements View.OnClickListener {

    /**
     * Maps a view id to its view, so findCachedViewById calls findViewById once per id. Ids that
     * are not found are not stored and are looked up again on the next call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private DoodleView doodleView;
    private DoodleOnTouchGestureListener touchDetector;
    /**
     * Both sizes start at 5, which matches seek-bar progress 0 under the +5 offset used when
     * reading and writing the seek bar.
     */
    private int mosaicSize = 5;
    private int eraserSize = 5;
    /**
     * Source picture path. It is empty when the intent has no "pics" extra, and in that case init
     * finishes the screen.
     */
    private String mPicture;
    /**
     * Assigned in setupColorAdapter. Its selected position decides which swatch shows the check
     * mark.
     */
    private SelectableAdapter<Integer, BaseViewHolder> colorAdapter;

    /**
     * Sizes the preview ImageView to the crop aspect ratio from CropInfoHolder so that it fits
     * inside the doodle container. It uses the full screen width when the container is taller than
     * the fitted height, and the full container height otherwise. init runs it through post, so
     * the container has been laid out and getHeight is real.
     */
    private final void adjustImageSize() {
        int height = ((FrameLayout) findCachedViewById(AppResIds.doodleContainer)).getHeight();
        int screenWidth = QMUIDisplayHelper.getScreenWidth(this);
        // Example: crop 400x300 on a 1080-wide screen gives 300*1080/400 = 810. A 1500-high
        // container gets 1080x810; a 600-high container gets width 400*600/300 = 800 and height
        // 600. Integer division truncates.
        int fittedHeight = (CropInfoHolder.getInstance().getCropHeight() * screenWidth) / CropInfoHolder.getInstance().getCropWidth();
        ViewGroup.LayoutParams layoutParams = ((ImageView) findCachedViewById(AppResIds.previewImage)).getLayoutParams();
        if (height > fittedHeight) {
            layoutParams.width = screenWidth;
            layoutParams.height = fittedHeight;
        } else {
            layoutParams.width = (CropInfoHolder.getInstance().getCropWidth() * height) / CropInfoHolder.getInstance().getCropHeight();
            layoutParams.height = height;
        }
        ((ImageView) findCachedViewById(AppResIds.previewImage)).setLayoutParams(layoutParams);
    }

    /**
     * Target of the color picker dialog. It does nothing while no doodle view exists.
     */
    private final void applyPickedColor(int color) {
        DoodleView doodleView = this.doodleView;
        if (doodleView == null) {
            return;
        }
        doodleView.setColor(new DoodleColor(color));
    }

    /**
     * Replaces any previous doodle view in the container with a new EditDoodleView for the bitmap,
     * using a DoodleCallback on this activity as its listener. The gesture listener is wrapped in
     * a DoodleTouchDetector and set as the default touch detector before the view is added.
     */
    private final void initDoodleView(Bitmap bitmap) {
        ((FrameLayout) findCachedViewById(AppResIds.doodleContainer)).removeAllViews();
        EditDoodleView editDoodleView = new EditDoodleView(bitmap, this, this.context, new DoodleCallback(this));
        this.doodleView = editDoodleView;
        DoodleOnTouchGestureListener detector = new DoodleOnTouchGestureListener(editDoodleView, null);
        this.touchDetector = detector;
        DoodleView doodleView = this.doodleView;
        if (doodleView != null) {
            doodleView.setDefaultTouchDetector(
                    new DoodleTouchDetector(this.context, detector));
        }
        ((FrameLayout) findCachedViewById(AppResIds.doodleContainer)).addView(this.doodleView);
    }

    private final void loadPicture(String path) {
        // LoadBitmapAction dismisses this dialog when decoding ends, whether or not a bitmap was
        // produced.
        showLoadingDialog("");
        // Decodes the picture on a worker thread.
        ThreadsKt.thread(true, false, null, null, -1, new LoadBitmapAction(path, this));
    }

    private final void onBackClicked() {
        finish();
    }

    /**
     * save() leads to DoodleCallback.onSaved, which either saves the drawing or returns the
     * original path. Before the picture has loaded, this does nothing.
     */
    private final void onConfirmClicked() {
        DoodleView doodleView = this.doodleView;
        if (doodleView == null) {
            return;
        }
        doodleView.save();
    }

    /**
     * Switches between the eraser and the rb_tu pen (MOSAIC). Each mode puts its own stored size
     * into the view and into the seek bar as size minus 5. The color list and label are hidden for
     * the eraser and shown for the mosaic pen. Any other id changes nothing.
     */
    private final void onPenModeChanged(RadioGroup radioGroup, int checkedId) {
        DoodleView doodleView = this.doodleView;
        switch (checkedId) {
            case R.id.rb_eraser:
                if (doodleView != null) {
                    doodleView.setPen(DoodlePen.ERASER);
                    doodleView.setShape(DoodleShape.HAND_WRITE);
                    doodleView.setSize(this.eraserSize);
                }
                ((SeekBar) findCachedViewById(AppResIds.sizeSeekBar)).setProgress(this.eraserSize - 5);
                ((RecyclerView) findCachedViewById(AppResIds.colorRecyclerView)).setVisibility(View.INVISIBLE);
                ((TextView) findCachedViewById(AppResIds.colorLabel)).setVisibility(View.INVISIBLE);
                return;
            case R.id.rb_tu:
                if (doodleView != null) {
                    doodleView.setPen(DoodlePen.MOSAIC);
                    doodleView.setSize(this.mosaicSize);
                    doodleView.setShape(DoodleShape.HAND_WRITE);
                }
                ((SeekBar) findCachedViewById(AppResIds.sizeSeekBar)).setProgress(this.mosaicSize - 5);
                ((RecyclerView) findCachedViewById(AppResIds.colorRecyclerView)).setVisibility(View.VISIBLE);
                ((TextView) findCachedViewById(AppResIds.colorLabel)).setVisibility(View.VISIBLE);
                return;
        }
    }

    private final void openColorPicker() {
        // The dialog starts at black. A picked color goes straight to the pen through
        // applyPickedColor and leaves the list selection on the custom entry.
        new ColorPickerDialog(false).setColor(Color.BLACK).setOnColorListener(color -> applyPickedColor(color)).show(getSupportFragmentManager(), "");
    }

    /**
     * The result goes back under the same "pics" key that carried the input, with RESULT_OK. Both
     * the unedited path from DoodleCallback and the saved path from SaveBitmapAction end here.
     */
    private final void setResultAndFinish(String path) {
        Intent intent = new Intent();
        intent.putExtra("pics", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    private final void setupColorAdapter() {
        ((RecyclerView) findCachedViewById(AppResIds.colorRecyclerView)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The list is untyped, so its items are read back as Number.
        ArrayList colorData = ResModel.Companion.getColorData();
        this.colorAdapter = new SelectableAdapter(R.layout.item_bg_color, colorData) {
            // The first two items are the "none" and the "custom color" entries.
            protected void bindColor(BaseViewHolder baseViewHolder, int color) {
                if (baseViewHolder.getAdapterPosition() == 0) {
                    baseViewHolder.setImageResource(R.id.v_img, R.mipmap.icon_none);
                    baseViewHolder.setVisible(R.id.v_img, true);
                    baseViewHolder.setGone(R.id.img_gou, true);
                    baseViewHolder.setGone(R.id.v_color, true);
                } else if (baseViewHolder.getAdapterPosition() == 1) {
                    baseViewHolder.setImageResource(R.id.v_img, R.mipmap.icon_colorful);
                    baseViewHolder.setVisible(R.id.v_img, true);
                    baseViewHolder.setGone(R.id.img_gou, true);
                    baseViewHolder.setGone(R.id.v_color, true);
                } else {
                    baseViewHolder.setVisible(R.id.v_img, false);
                    // The check mark is shown only on the swatch whose position equals the
                    // adapter's selected position.
                    boolean hideCheck = EditAreaActivity.getColorAdapter(EditAreaActivity.this).getSelectedPosition() != baseViewHolder.getAdapterPosition();
                    baseViewHolder.setGone(R.id.img_gou, hideCheck);
                    baseViewHolder.setGone(R.id.v_color, false);
                    baseViewHolder.setBackgroundColor(R.id.v_color, color);
                }
            }

            @Override
            protected void convert(BaseViewHolder baseViewHolder, Object object) {
                // Each item is unboxed to a color int before binding.
                bindColor(baseViewHolder, ((Number) object).intValue());
            }
        };
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(AppResIds.colorRecyclerView);
        recyclerView.setAdapter(this.colorAdapter);
        this.colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                switch (position) {
                    // The custom entry becomes selected first. The pen color changes only once the
                    // dialog reports a color.
                    case 1: {
                        SelectableAdapter<Integer, BaseViewHolder> selectableAdapter = EditAreaActivity.getColorAdapter(EditAreaActivity.this);
                        selectableAdapter.selectPosition(position);
                        EditAreaActivity.this.openColorPicker();
                        return;
                    }
                    // "None" does not change the selection. It sets opaque white, the same color
                    // onReady starts with.
                    case 0: {
                        DoodleView doodleView = EditAreaActivity.getDoodleView(EditAreaActivity.this);
                        if (doodleView == null) break;
                        doodleView.setColor(new DoodleColor(Color.WHITE));
                        break;
                    }
                    default: {
                        SelectableAdapter<Integer, BaseViewHolder> selectableAdapter = EditAreaActivity.getColorAdapter(EditAreaActivity.this);
                        // The item's color is applied to the pen only when selectPosition returns
                        // true.
                        if (!selectableAdapter.selectPosition(position)) break;
                        DoodleView doodleView = EditAreaActivity.getDoodleView(EditAreaActivity.this);
                        if (doodleView == null) break;
                        Object item = selectableAdapter.getItem(position);
                        doodleView.setColor(new DoodleColor(((Number) item).intValue()));
                    }
                }
            }
        });
    }

    /**
     * Checks the cache first and falls back to findViewById, storing only non-null results. It
     * returns null for an id that is not in the layout.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                map.put(id, view);
            }
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_area;
    }

    @Override
    protected void init() {
        // A missing extra becomes an empty path. Only a non-empty path sets up the screen;
        // otherwise control falls through to finish().
        String path = this.getIntent().getStringExtra("pics");
        if (path == null) {
            path = "";
        }
        this.mPicture = path;
        if (path.length() != 0) {
            ((QMUITopBarLayout) findCachedViewById(AppResIds.topBarId)).setTitle("\u4fee\u6539\u533a\u57df");
            ((QMUITopBarLayout) findCachedViewById(AppResIds.topBarId)).addRightImageButton(R.mipmap.icon_right, R.id.top_bar_right_image1).setOnClickListener(view -> onConfirmClicked());
            ((QMUITopBarLayout) findCachedViewById(AppResIds.topBarId)).addLeftImageButton(R.mipmap.icon_close, R.id.top_bar_left_image1).setOnClickListener(view -> onBackClicked());
            setupAdContainer((FrameLayout) findCachedViewById(AppResIds.bannerContainer));
            ((QMUIAlphaImageButton) findCachedViewById(AppResIds.undoButton)).setOnClickListener(this);
            ((QMUIAlphaImageButton) findCachedViewById(AppResIds.redoButton)).setOnClickListener(this);
            ((FrameLayout) findCachedViewById(AppResIds.doodleContainer)).post(() -> adjustImageSize());
            ((SeekBar) findCachedViewById(AppResIds.sizeSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Sizes are applied only when the thumb is released, so dragging does not resize
                // the pen midway.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    DoodleView doodleView;
                    int size;
                    // When the paint radio button is checked, the value is stored as the mosaic
                    // size; otherwise it is stored as the eraser size. Example: progress 10 stores
                    // 15. The size is stored even when there is no view to apply it to.
                    if (((RadioButton) EditAreaActivity.this.findCachedViewById(AppResIds.paintRadioButton)).isChecked()) {
                        EditAreaActivity activity = EditAreaActivity.this;
                        EditAreaActivity.setMosaicSize(activity, ((SeekBar) activity.findCachedViewById(AppResIds.sizeSeekBar)).getProgress() + 5);
                        doodleView = EditAreaActivity.getDoodleView(EditAreaActivity.this);
                        if (doodleView == null) {
                            return;
                        }
                        size = EditAreaActivity.getMosaicSize(EditAreaActivity.this);
                    } else {
                        EditAreaActivity activity = EditAreaActivity.this;
                        EditAreaActivity.setEraserSize(activity, ((SeekBar) activity.findCachedViewById(AppResIds.sizeSeekBar)).getProgress() + 5);
                        doodleView = EditAreaActivity.getDoodleView(EditAreaActivity.this);
                        if (doodleView == null) {
                            return;
                        }
                        size = EditAreaActivity.getEraserSize(EditAreaActivity.this);
                    }
                    doodleView.setSize(size);
                }
            });
            ((RadioGroup) findCachedViewById(AppResIds.penRadioGroup)).setOnCheckedChangeListener((group, checkedId) -> onPenModeChanged(group, checkedId));
            // The decoded result comes back through runOnUiThread from the worker thread, so it is
            // posted and runs after init returns. By then setupColorAdapter has built the color
            // list.
            this.loadPicture(this.mPicture);
            // Holding the button hides the drawing to show the original picture.
            ((QMUIAlphaImageButton) findCachedViewById(AppResIds.compareButton)).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // ACTION_DOWN hides the doodle container so that the preview ImageView beneath
                    // it shows. ACTION_UP makes the container visible again.
                    Integer action = motionEvent == null ? null : Integer.valueOf(motionEvent.getAction());
                    if (action != null && action == MotionEvent.ACTION_DOWN) {
                        ((FrameLayout) EditAreaActivity.this.findCachedViewById(AppResIds.doodleContainer)).setVisibility(View.INVISIBLE);
                    } else if (action != null && action == MotionEvent.ACTION_UP) {
                        ((FrameLayout) EditAreaActivity.this.findCachedViewById(AppResIds.doodleContainer)).setVisibility(View.VISIBLE);
                    }
                    // Consuming the event keeps the rest of the gesture, including ACTION_UP,
                    // coming to this listener.
                    return true;
                }
            });
            this.setupColorAdapter();
            return;
        }
        this.finish();
    }

    /**
     * Undo and redo use their selected state as an enabled flag, so a press on an unselected
     * button does nothing. After undo, undo stays selected only while items remain, and redo
     * becomes selected. After redo, redo stays selected only while redo items remain, and undo
     * becomes selected.
     */
    @Override
    public void onClick(View view) {
        if (view == findCachedViewById(AppResIds.undoButton)) {
            if (!((QMUIAlphaImageButton) findCachedViewById(AppResIds.undoButton)).isSelected()) {
                return;
            }
            DoodleView doodleView = this.doodleView;
            if (doodleView != null) {
                doodleView.undo();
            }
            QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) findCachedViewById(AppResIds.undoButton);
            DoodleView currentView = this.doodleView;
            boolean isSelected = currentView != null && currentView.getItemCount() > 0;
            undoButton.setSelected(isSelected);
            ((QMUIAlphaImageButton) findCachedViewById(AppResIds.redoButton)).setSelected(true);
            return;
        }
        QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) findCachedViewById(AppResIds.redoButton);
        if (view != redoButton || !((QMUIAlphaImageButton) findCachedViewById(AppResIds.redoButton)).isSelected()) return;
        DoodleView doodleView = this.doodleView;
        if (doodleView != null) {
            // Redoes a single step.
            doodleView.redo(1);
        }
        QMUIAlphaImageButton button = (QMUIAlphaImageButton) this.findCachedViewById(AppResIds.redoButton);
        DoodleView currentView = this.doodleView;
        boolean isSelected = currentView != null && currentView.getRedoItemCount() > 0;
        button.setSelected(isSelected);
        ((QMUIAlphaImageButton) this.findCachedViewById(AppResIds.undoButton)).setSelected(true);
    }

    /**
     * These static accessors and wrappers let DoodleCallback, LoadBitmapAction, SaveBitmapAction
     * and the inner listeners reach private fields and the base class's dialog methods.
     */
    public static final SelectableAdapter<Integer, BaseViewHolder> getColorAdapter(EditAreaActivity editAreaActivity) {
        return editAreaActivity.colorAdapter;
    }

    public static final Context getContext(EditAreaActivity editAreaActivity) {
        return editAreaActivity.context;
    }

    public static final DoodleView getDoodleView(EditAreaActivity editAreaActivity) {
        return editAreaActivity.doodleView;
    }

    public static final int getEraserSize(EditAreaActivity editAreaActivity) {
        return editAreaActivity.eraserSize;
    }

    public static final int getMosaicSize(EditAreaActivity editAreaActivity) {
        return editAreaActivity.mosaicSize;
    }

    public static final String getPicturePath(EditAreaActivity editAreaActivity) {
        return editAreaActivity.mPicture;
    }

    /**
     * Closes the dialog opened by loadPicture or showLoading.
     */
    public static final void hideLoading(EditAreaActivity editAreaActivity) {
        editAreaActivity.dismissDialog();
    }

    public static final void initDoodleView(EditAreaActivity editAreaActivity, Bitmap bitmap) {
        editAreaActivity.initDoodleView(bitmap);
    }

    /**
     * Stores a size without applying it; the caller sets it on the pen.
     */
    public static final void setEraserSize(EditAreaActivity editAreaActivity, int size) {
        editAreaActivity.eraserSize = size;
    }

    public static final void setMosaicSize(EditAreaActivity editAreaActivity, int size) {
        editAreaActivity.mosaicSize = size;
    }

    public static final void showError(EditAreaActivity editAreaActivity, View view, String msg) {
        editAreaActivity.showErrorTip(view, msg);
    }

    public static final void showLoading(EditAreaActivity editAreaActivity, String msg) {
        editAreaActivity.showLoadingDialog(msg);
    }

    public static final void returnResult(EditAreaActivity editAreaActivity, String path) {
        editAreaActivity.setResultAndFinish(path);
    }
}
