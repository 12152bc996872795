/*
 * Wires SettingFragment's tv1 field and its feedback, policy and privacy views under the layout
 * root, sending every click through a debouncing listener to viewClick. The three stored views
 * exist only so unbind can remove their listeners. unbind clears the fragment reference, the field
 * and the listeners; calling it again throws IllegalStateException.
 */
package chang.pin.jie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chang.pin.jie.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View view7f0;

  private View view827;

  private View view65b;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // A missing id makes this lookup fail with an error that names tv1 through the description
    // string.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
    view7f0 = view;
    // The debouncing listener from ButterKnife ignores rapid repeat clicks before passing the view
    // on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
    view827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
    view65b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what the null check above relies on to reject a second unbind.
    this.target = null;

    target.tv1 = null;

    view7f0.setOnClickListener(null);
    view7f0 = null;
    view827.setOnClickListener(null);
    view827 = null;
    view65b.setOnClickListener(null);
    view65b = null;
  }
}
