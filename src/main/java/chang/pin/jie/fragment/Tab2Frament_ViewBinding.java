/*
 * Binds Tab2Frament's top bar to the topbra field and attaches debouncing click listeners for the
 * crop, filter and sticker views, each forwarding to OnClick. The three view fields are kept only
 * so unbind can detach those listeners. unbind clears the fragment reference, the field and the
 * listeners, and a second call throws IllegalStateException.
 */
package chang.pin.jie.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chang.pin.jie.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class Tab2Frament_ViewBinding implements Unbinder {
  private Tab2Frament target;

  private View view993;

  private View view992;

  private View view980;

  public Tab2Frament_ViewBinding(final Tab2Frament target, View source) {
    this.target = target;

    View view;
    // The layout id is topbar while the field is topbra; the description string names the field in
    // the error raised if the view is missing.
    target.topbra = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbra'", QMUITopBarLayout.class);
    view = Utils.findRequiredView(source, R.id.caijian, "method 'OnClick'");
    view993 = view;
    // ButterKnife's debouncing listener drops clicks that come in before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lvjing, "method 'OnClick'");
    view992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tiezhi, "method 'OnClick'");
    view980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Tab2Frament target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes the earlier null check reject any later unbind.
    this.target = null;

    target.topbra = null;

    view993.setOnClickListener(null);
    view993 = null;
    view992.setOnClickListener(null);
    view992 = null;
    view980.setOnClickListener(null);
    view980 = null;
  }
}
