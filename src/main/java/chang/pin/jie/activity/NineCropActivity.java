/*
 * Splits one picture into a 2×2, 3×3 or 4×4 grid of tiles and saves either every tile or one
 * tapped tile to storage. init loads the picture given in the "pics" extra into a NineCropView and
 * builds a numbered grid of square cells. The radio group keeps the view's column count and the
 * grid in step. Saving posts to the UI thread, shows a loading dialog and crops on a background
 * thread. It then returns to the UI thread to report the outcome, finishing the activity on
 * success.
 */
package chang.pin.jie.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.App;
import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.util.CacheUtil;
import chang.pin.jie.util.ImageSaver;
import chang.pin.jie.view.NineCropView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 分割图片
 */
public final class NineCropActivity extends AdActivity {
  /**
   * Taken from the "pics" extra. If it is missing or empty, init finishes the activity at once.
   */
  private String picturePath;
  public Map<Integer, View> viewCache = new LinkedHashMap<>();
  /**
   * Passed to Glide as both width and height. Glide reads Integer.MIN_VALUE as its original-size
   * marker, so the picture is not scaled down on load.
   */
  private final int overrideSize = Integer.MIN_VALUE;

  public static final Context contextOf(NineCropActivity activity) {
    return activity.context;
  }

  public static final void dismissProgress(NineCropActivity activity) {
    activity.dismissDialog();
  }

  public static final void showSaveFailure(NineCropActivity activity, View view, String message) {
    activity.showErrorTip(view, message);
  }

  private void onBackClick(View v) {
    finish();
  }

  private void onTopBarRightClick(View v) {
    // Works in two stages. If the panel is hidden, the first press shows the grid and panel and
    // hides the column choice, and a press while the panel is visible saves every tile. handleBack
    // undoes the first stage.
    if (((ConstraintLayout) this.findViewCached(AppResIds.cropPanelId)).getVisibility() == View.VISIBLE) {
      saveCrops(-1, true);
    } else {
      ((RecyclerView) this.findViewCached(AppResIds.cropGridId)).setVisibility(View.VISIBLE);
      ((ConstraintLayout) this.findViewCached(AppResIds.cropPanelId)).setVisibility(View.VISIBLE);
      ((RadioGroup) this.findViewCached(AppResIds.columnsGroupId)).setVisibility(View.GONE);
    }
  }

  private void onCancelClick(View v) {
    saveCrops(-1, true);
  }

  /**
   * Maps each radio button to 2, 3 or 4 columns. An unknown id returns early, leaving the grid and
   * view unchanged.
   */
  private void onColumnsChecked(RadioGroup rg, int checkedId) {
    int columns = 0;

    switch (checkedId) {
      case R.id.rb_columns_four:
        ((NineCropView) this.findViewCached(AppResIds.nineCropViewId)).setColumns(2);
        this.setupGrid(2);
        return;
      case R.id.rb_columns_nine:
        columns = 3;
        break;
      case R.id.rb_columns_sixteen:
        columns = 4;
        break;
      default:
        return;
    }

    this.setupGrid(columns);
    ((NineCropView) this.findViewCached(AppResIds.nineCropViewId)).setColumns(columns);
  }

  private void setupGrid(int columns) {
    ((RecyclerView) this.findViewCached(AppResIds.cropGridId)).setLayoutManager(
        new GridLayoutManager(this, columns));
    // There is one cell per tile, so 3 columns give 9 cells numbered 0..8.
    double cellCount = Math.pow(columns, 2D);
    List nums = new ArrayList();
    for (int i = 0; i < cellCount; i++) {
      nums.add(Integer.valueOf(i));
    }
    Ref.IntRef sizeRef = new Ref.IntRef();
    // Each cell is square with a side of screen width over columns, for example 1080 / 3 = 360 px.
    sizeRef.element = QMUIDisplayHelper.getScreenWidth(this) / columns;
    BaseQuickAdapter adapterObj = new NineCropAdapter(sizeRef);
    ((RecyclerView) this.findViewCached(AppResIds.cropGridId)).setAdapter(adapterObj);
    adapterObj
        .setOnItemClickListener((adapter, view, position) -> onCellClick(adapter, view, position));
    adapterObj.setList(nums);
  }

  private void onCellClick(BaseQuickAdapter adapter, View view,
      int position) {
    saveCrops(position, false);
  }

  /**
   * position is ignored when all is true, which is why callers that save everything pass -1.
   */
  private void saveCrops(int position, boolean all) {
    ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId))
        .post(() -> saveCropsAsync(this, all, position));
  }

  /**
   * Shows the dialog on the calling thread, then runs the crop and the saves off the UI thread
   * inside NineCropSaveTask.
   */
  private static final void saveCropsAsync(NineCropActivity cropActivity, boolean all, int position) {
    cropActivity.showLoadingDialog("正在保存");
    final class NineCropSaveTask extends Lambda implements Function0 {
      NineCropSaveTask() {
        super(0);
      }

      @Override
      public Object invoke() {
        this.cropAndSave();
        return Unit.INSTANCE;
      }

      private void cropAndSave() {
        // Crops from the NineCropView at its current column count, returning one bitmap per tile.
        List bitmaps = ((NineCropView) cropActivity.findViewCached(AppResIds.nineCropViewId)).crop();
        boolean hasBitmaps = false;
        if (bitmaps.size() > 0) {
          hasBitmaps = true;
        }
        if (hasBitmaps) {
          if (all) {
            Iterator it = bitmaps.iterator();
            while (it.hasNext()) {
              Bitmap bitmap = (Bitmap) it.next();
              ImageSaver.saveBitmap(NineCropActivity.contextOf(cropActivity), bitmap);
            }
          } else {
            // Treats the tapped cell's index as the index into the cropped list, so cell i saves
            // bitmap i.
            ImageSaver.saveBitmap(NineCropActivity.contextOf(cropActivity), (Bitmap) bitmaps.get(position));
          }
        }
        NineCropActivity activity = cropActivity;
        final boolean checkHasBitmaps = hasBitmaps;
        // Dialog, toast and tip changes must happen on the UI thread, so the result is sent back
        // here.
        activity.runOnUiThread(() -> {
          NineCropActivity.dismissProgress(activity);
          if (checkHasBitmaps) {
            Toast toast = Toast.makeText(activity, "保存成功~", Toast.LENGTH_SHORT);
            toast.show();
            activity.finish();
          } else {
            // An empty crop list lands here, and the activity stays open so the user can retry.
            NineCropActivity.showSaveFailure(activity,
                (QMUITopBarLayout) activity.findViewCached(AppResIds.topBarId),
                "保存失败，请检查图片是否异常");
          }
        });
      }
    }

    // starts a new thread right away with default options
    ThreadsKt.thread(true, false, (ClassLoader) null, (String) null, -1,
        new NineCropSaveTask());
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_nine_crop;
  }

  public View findViewCached(int id) {
    View view = this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      if (view == null) {
        return null;
      }
      this.viewCache.put(id, view);
    }
    return view;
  }

  @Override
  protected void init() {
    String picData = this.getIntent().getStringExtra("pics");
    String inPicPath;
    if (picData != null) {
      inPicPath = picData;
    } else {
      inPicPath = "";
    }
    this.picturePath = inPicPath;
    // With no picture there is nothing to load or crop, so nothing below runs.
    if (inPicPath.length() == 0) {
      this.finish();
      return;
    }
    ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId)).setTitle(
        "九宫格切图");
    ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId)).addLeftBackImageButton()
        .setOnClickListener((v) -> {
          onBackClick(v);
        });
    ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId)).addRightImageButton(
        R.mipmap.icon_download, R.id.top_bar_right_image).setOnClickListener((v) -> {
          onTopBarRightClick(v);
        });
    ((QMUIAlphaImageButton) this.findViewCached(AppResIds.saveAllButtonId)).setOnClickListener((v) -> {
      onCancelClick(v);
    });
    Glide.with(this.context).load(this.picturePath).override(overrideSize, overrideSize)
        .into((NineCropView) this.findViewCached(AppResIds.nineCropViewId));
    // Starts with a 3×3 grid before any radio button has been checked.
    this.setupGrid(3);
    ((RadioGroup) this.findViewCached(AppResIds.columnsGroupId)).setOnCheckedChangeListener((rg, checkedId) -> {
      onColumnsChecked(rg, checkedId);
    });
    this.setupAdContainer((FrameLayout) this.findViewCached(AppResIds.frameLayoutId));
  }

  @Override
  protected void onDestroy() {
    // Empties the app's temp cache folder each time this screen is destroyed.
    CacheUtil.clearDir(App.getContext().getCacheTempPath());
    super.onDestroy();
  }

  @Override
  protected void handleBack() {
    // While the tile panel is visible, Back only hides it again and brings back the column choice.
    // Otherwise the base class handles Back.
    if (((ConstraintLayout) this.findViewCached(AppResIds.cropPanelId)).getVisibility() == View.VISIBLE) {
      ((RecyclerView) this.findViewCached(AppResIds.cropGridId)).setVisibility(View.GONE);
      ((ConstraintLayout) this.findViewCached(AppResIds.cropPanelId)).setVisibility(View.GONE);
      ((RadioGroup) this.findViewCached(AppResIds.columnsGroupId)).setVisibility(View.VISIBLE);
    } else {
      super.handleBack();
    }
  }
}
