/*
 * Binds WithdrawSuccessActivity's title and tv_complete fields and sends taps on tv_complete to
 * its no-argument onViewClicked; unbind reverses both and may run only once.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class WithdrawSuccessActivity_ViewBinding<T extends WithdrawSuccessActivity> implements Unbinder {
  protected T target;

  private View tvCompleteView;

  public WithdrawSuccessActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    View view;
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    tvCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view is not passed on, since tv_complete is the only click target.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws when the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.tvComplete = null;

    // Clearing the listener releases the view's reference to target.
    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;

    this.target = null;
  }
}
