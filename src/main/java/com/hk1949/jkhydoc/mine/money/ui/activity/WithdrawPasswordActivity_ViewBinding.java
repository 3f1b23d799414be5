/*
 * Connects WithdrawPasswordActivity's view fields to the inflated layout and routes clicks on
 * get_verify_code and btn_next to onViewClicked; unbind reverses all of it. The activity's fields
 * stay null until this constructor runs, so the layout must already be set on the source.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.EmojiEditText;

public class WithdrawPasswordActivity_ViewBinding<T extends WithdrawPasswordActivity> implements Unbinder {
  protected T target;

  private View getVerifyCodeView;

  private View btnNextView;

  /**
   * Each findRequired lookup throws when the id is missing from source, and the quoted text names
   * the field and method in that error.
   */
  public WithdrawPasswordActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.mobilePhone = finder.findRequiredViewAsType(source, R.id.mobile_phone, "field 'mobilePhone'", EmojiEditText.class);
    target.verifyCode = finder.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", EmojiEditText.class);
    View view;
    // Looked up as a plain View first, so the same reference is both cast into the field and kept
    // for clearing its listener in unbind.
    view = finder.findRequiredView(source, R.id.get_verify_code, "field 'getVerifyCode' and method 'onViewClicked'");
    target.getVerifyCode = finder.castView(view, R.id.get_verify_code, "field 'getVerifyCode'", TextView.class);
    getVerifyCodeView = view;
    // The clicked view is passed through, and onViewClicked tells the two buttons apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", EmojiEditText.class);
    target.passwordSure = finder.findRequiredViewAsType(source, R.id.password_sure, "field 'passwordSure'", EmojiEditText.class);
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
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
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.mobilePhone = null;
    target.verifyCode = null;
    target.getVerifyCode = null;
    target.password = null;
    target.passwordSure = null;
    target.btnNext = null;

    // Removing the listeners drops the anonymous classes' reference to target, so the views no
    // longer keep the activity reachable.
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    this.target = null;
  }
}
