/*
 * Assigns the title, both password fields and the next button to the activity. It routes button
 * clicks to the no-argument onViewClicked, and unbind clears everything once.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.EmojiEditText;

// Generated code from Butter Knife. Do not modify!
public class ChangeWithdrawPasswordActivity_ViewBinding<T extends ChangeWithdrawPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener after the activity field is nulled.
   */
  private View btnNextView;

  public ChangeWithdrawPasswordActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", EmojiEditText.class);
    target.passwordSure = finder.findRequiredViewAsType(source, R.id.password_sure, "field 'passwordSure'", EmojiEditText.class);
    // Fails if the id is missing from the layout; the description text appears in that error.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is not passed, because the target method takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.password = null;
    target.passwordSure = null;
    target.btnNext = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;

    this.target = null;
  }
}
