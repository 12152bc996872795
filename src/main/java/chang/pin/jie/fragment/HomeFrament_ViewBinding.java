/*
 * Connects HomeFrament's top bar field and its three buttons to the views under the given layout
 * root, routing each button through a debouncing listener to OnClick. The constructor looks up and
 * wires every view; unbind reverses it. unbind may run once: it clears the fragment reference, the
 * bound field and each listener, and a second call throws IllegalStateException.
 */
package chang.pin.jie.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chang.pin.jie.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class HomeFrament_ViewBinding implements Unbinder {
  private HomeFrament target;

  private View view7fa;

  private View view7ff;

  private View view805;

  public HomeFrament_ViewBinding(final HomeFrament target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is absent from the layout, and the description string
    // names the field or method in that error.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    view = Utils.findRequiredView(source, R.id.pintu, "method 'OnClick'");
    view7fa = view;
    // ButterKnife's DebouncingOnClickListener drops repeated clicks that arrive before the
    // previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hengxiang, "method 'OnClick'");
    view7ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zongxiang, "method 'OnClick'");
    view805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFrament target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first is what makes a second unbind hit the check above.
    this.target = null;

    target.topbar = null;

    view7fa.setOnClickListener(null);
    view7fa = null;
    view7ff.setOnClickListener(null);
    view7ff = null;
    view805.setOnClickListener(null);
    view805 = null;
  }
}
