/*
 * Shows a vertical list of collage layout groups for two to nine photos, each with a horizontal
 * row of layout icons. Tapping an icon stores that group's photo count in pieceSize and the icon's
 * index in themeId. It then opens the media picker, directly for the first group and through
 * checkAccess and onAccessGranted for the others. The picker result goes to onPickerResult, which
 * starts SplicingTemplateNextActivity with the picked paths plus pieceSize and themeId. Because
 * pieceSize and themeId are shared fields, they must be set before openPicker runs and are read
 * again when the result arrives.
 */
package chang.pin.jie.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.entity.ModelBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板拼图
 */
public final class ModelActivity extends AdActivity {
  /**
   * Registered in init. While it is null, openPicker does nothing, so no picker can open before
   * init has run.
   */
  private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
  /**
   * Number of photos for the tapped group. It is used as both picker bounds and sent on as
   * piece_size.
   */
  private int pieceSize;
  /**
   * Icon index k of the tapped layout within its group, sent on as theme_id.
   */
  private int themeId;
  /**
   * Views looked up by id, filled lazily by findViewCached.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  /**
   * Posted from onAccessGranted so the picker opens only after the top bar's pending layout has
   * run.
   */
  private static final void openPickerLater(ModelActivity activity) {
    activity.openPicker();
  }

  /**
   * Builds eight groups, where group i holds i + 2 pieces and icons named icon_t{i}_{k} for k from
   * 0 to n inclusive.
   */
  private final List<ModelBean> buildModelList() {
    List strings;
    List list = new ArrayList();
    String[] typeNames = new String[] { "二张拼图", "三张拼图", "四张拼图",
        "五张拼图", "六张拼图", "七张拼图", "八张拼图", "九张拼图"
    };
    strings = CollectionsKt.listOf(typeNames);
    for (int i = 0; i < 8; i++) {
      // By default k runs 0..9, giving ten icons. Group 0 stops at 3 (four icons), group 2 at 4
      // (five) and group 3 at 8 (nine), while group 7 keeps eight of its ten.
      int n = 9;
      ModelBean bean = new ModelBean();
      bean.setTypeName((String) strings.get(i));
      bean.setPieceCount(i + 2);
      bean.setThemeId(i);
      switch (i) {
        case 0:
          n = 3;
          break;
        case 2:
          n = 4;
          break;
        case 3:
          n = 8;
          break;
        default:
          break;
      }
      List icons = new ArrayList();
      int j = 0;
      if (n >= 0) {
        while (true) {
          int k = j;
          j += 1;
          if (i == 7) {
            // the last group skips icon indexes 3 and 8
            if (k != 3 && k != 8) {
              // getIdentifier returns 0 for a mipmap name that does not exist, and that 0 is still
              // added to the list.
              icons.add(Integer.valueOf(this.getResources().getIdentifier(
                  String.format("icon_t%d_%d", i, k),
                  "mipmap",
                  this.getPackageName())));
            }
          } else {
            icons.add(Integer.valueOf(this.getResources().getIdentifier(
                String.format("icon_t%d_%d", i, k),
                "mipmap",
                this.getPackageName())));
          }
          // The check comes after the add, so k == n is included before the loop stops.
          if (k == n) {
            break;
          }
        }
      }
      bean.setIconList(icons);
      list.add(bean);
    }
    return list;
  }

  private static final void closeOnClick(ModelActivity activity, View view) {
    activity.finish();
  }

  /**
   * Acts only when isPicker() is true; any other result is ignored. Paths are collected in the
   * order the picker returns them.
   */
  private static final void onPickerResult(ModelActivity activity, MediaPickerResult result) {
    if (result.isPicker()) {
      List list = new ArrayList();
      Iterator iterator = result.getData().iterator();
      while (iterator.hasNext()) {
        MediaModel mediaModel = (MediaModel) iterator.next();
        list.add(mediaModel.getPath());
      }
      // These extra keys are what SplicingTemplateNextActivity receives. type is always 1 here,
      // and imgs holds the path strings.
      Pair[] pairs = new Pair[] {
          TuplesKt.to("type", 1),
          TuplesKt.to("piece_size", activity.pieceSize),
          TuplesKt.to("theme_id", activity.themeId),
          TuplesKt.to("imgs", list)
      };
      AnkoInternals.internalStartActivity(activity, SplicingTemplateNextActivity.class, pairs);
    }
  }

  public static final void setPieceSize(ModelActivity activity, int i) {
    activity.pieceSize = i;
  }

  public static final void setThemeId(ModelActivity activity, int i) {
    activity.themeId = i;
  }

  public static final void showSplicingPage(ModelActivity activity) {
    activity.checkAccess();
  }

  public static final void startPicker(ModelActivity activity) {
    activity.openPicker();
  }

  private final void openPicker() {
    MediaPickerParameter parameter = new MediaPickerParameter();
    // Min and max are both pieceSize, so the picker asks for exactly that many photos, for example
    // exactly 4 for the four-piece group.
    parameter.setMax(this.pieceSize);
    parameter.setMin(this.pieceSize);
    ActivityResultLauncher<MediaPickerParameter> launcher = this.pickerLauncher;
    if (launcher != null) {
      launcher.launch(parameter);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_model;
  }

  @Override
  protected void init() {
    ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId))
        .addLeftImageButton(R.mipmap.icon_back_a, R.id.top_bar_left_image).setOnClickListener((view) -> {
          closeOnClick(this, view);
        });
    ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId))
        .setTitle("模板拼图");
    this.setupAdContainer((FrameLayout) this.findViewCached(AppResIds.frameLayoutId));
    // The contract's result comes back to onPickerResult, which reads pieceSize and themeId as
    // they stand at that moment.
    this.pickerLauncher = this.registerForActivityResult(new MediaPickerContract(), (result) -> {
      onPickerResult(this, result);
    });
    ((RecyclerView) this.findViewCached(AppResIds.modelListId)).setLayoutManager(
        new LinearLayoutManager(
            this, RecyclerView.VERTICAL, false));
    final BaseQuickAdapter<ModelBean, BaseViewHolder> modelAdapter = new BaseQuickAdapter<ModelBean, BaseViewHolder>(
        R.layout.item_model,
        this.buildModelList()) {
      @Override
      protected void convert(BaseViewHolder helper, ModelBean item) {
        helper.setText(R.id.item_tv_name, item.getTypeName());
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.item_rv_model);
        // Each group's icons scroll horizontally, while the outer list is vertical.
        recyclerView.setLayoutManager(
            new LinearLayoutManager(
                ModelActivity.this, RecyclerView.HORIZONTAL, false));
        List<Integer> iconList = item.getIconList();
        BaseQuickAdapter childAdapter = new ModelChildAdapter(iconList);
        // The group's position is taken when the row is bound and then captured by the click
        // listener below.
        int pos = this.getItemPosition(item);
        recyclerView.setAdapter(childAdapter);
        childAdapter
            .setOnItemClickListener((adapter, view, childPosition) -> {
              // childPosition is the index within the icon list, not the icon's k; in the last
              // group, which skips icon indexes 3 and 8, it is turned back into k.
              int k = pos != 7 ? childPosition : childPosition + (childPosition >= 3 ? 1 : 0) + (childPosition >= 7 ? 1 : 0);
              ModelActivity.setThemeId(ModelActivity.this, k);
              ModelActivity.setPieceSize(ModelActivity.this, item.getPieceCount());
              // Group 0 (two photos) opens the picker at once. The other groups call checkAccess,
              // and their picker is opened from onAccessGranted.
              if (pos == 0) {
                ModelActivity.startPicker(ModelActivity.this);
              } else {
                ModelActivity.showSplicingPage(ModelActivity.this);
              }
            });
      }
    };
    ((RecyclerView) this.findViewCached(AppResIds.modelListId)).setAdapter(modelAdapter);
  }

  @Override
  protected void onAccessGranted() {
    super.onAccessGranted();
    ((QMUITopBarLayout) this.findViewCached(AppResIds.topBarId)).post(() -> {
      openPickerLater(this);
    });
  }

  /**
   * Only views that are found get cached, so a missing id is looked up again on every call and
   * returns null.
   */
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
}
