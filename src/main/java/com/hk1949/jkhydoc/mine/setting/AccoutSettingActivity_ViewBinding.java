/*
 * ButterKnife binding for the account settings screen. The constructor finds three
 * withdrawal-password rows, stores each one in the target's field and routes clicks on all three
 * to the target's single onViewClicked(View). It also keeps its own reference to each row so that
 * unbind can remove the click listeners. Unbind then clears the target's fields and its own
 * references, and it may run only once.
 */
package com.hk1949.jkhydoc.mine.setting;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;

// Generated code from Butter Knife. Do not modify!
public class AccoutSettingActivity_ViewBinding<T extends AccoutSettingActivity> implements Unbinder {
  protected T target;

  private View layoutSetWithdrawPswView;

  private View layoutChangeWithdrawPswView;

  private View layoutForgetWithdrawPswView;

  /**
   * findRequiredView throws if an id is missing from the layout, and its message names the field
   * and the method that expected the id.
   */
  public AccoutSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.layout_set_withdraw_psw, "field 'layoutSetWithdrawPsw' and method 'onViewClicked'");
    target.layoutSetWithdrawPsw = finder.castView(view, R.id.layout_set_withdraw_psw, "field 'layoutSetWithdrawPsw'", RelativeLayout.class);
    layoutSetWithdrawPswView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one quick double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three rows share this handler, so onViewClicked must tell the rows apart by the view
        // it is passed, for example by its id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_change_withdraw_psw, "field 'layoutChangeWithdrawPsw' and method 'onViewClicked'");
    target.layoutChangeWithdrawPsw = finder.castView(view, R.id.layout_change_withdraw_psw, "field 'layoutChangeWithdrawPsw'", RelativeLayout.class);
    layoutChangeWithdrawPswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_forget_withdraw_psw, "field 'layoutForgetWithdrawPsw' and method 'onViewClicked'");
    target.layoutForgetWithdrawPsw = finder.castView(view, R.id.layout_forget_withdraw_psw, "field 'layoutForgetWithdrawPsw'", RelativeLayout.class);
    layoutForgetWithdrawPswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutSetWithdrawPsw = null;
    target.layoutChangeWithdrawPsw = null;
    target.layoutForgetWithdrawPsw = null;

    // Removing the listeners stops the views from keeping the target reachable through the
    // anonymous listener classes after unbinding.
    layoutSetWithdrawPswView.setOnClickListener(null);
    layoutSetWithdrawPswView = null;
    layoutChangeWithdrawPswView.setOnClickListener(null);
    layoutChangeWithdrawPswView = null;
    layoutForgetWithdrawPswView.setOnClickListener(null);
    layoutForgetWithdrawPswView = null;

    this.target = null;
  }
}
