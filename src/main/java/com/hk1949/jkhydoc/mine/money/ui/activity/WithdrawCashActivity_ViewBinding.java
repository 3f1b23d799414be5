/*
 * Butter Knife binding for WithdrawCashActivity. The constructor looks up each bound view in the
 * source, assigns it to the activity's fields, and attaches debounced click listeners to the bank
 * chooser and the confirm button, both routed to onViewClicked. unbind reverses this by clearing
 * the fields and listeners, and it may succeed only once.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

// Generated code from Butter Knife. Do not modify!
public class WithdrawCashActivity_ViewBinding<T extends WithdrawCashActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Holds the bank-chooser view so unbind can remove its click listener.
   */
  private View view2131755219;

  /**
   * Holds the confirm button so unbind can remove its click listener.
   */
  private View view2131755495;

  public WithdrawCashActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.tvBankName = finder.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
    target.tvCardId = finder.findRequiredViewAsType(source, R.id.tv_card_id, "field 'tvCardId'", TextView.class);
    // The description strings only appear in the error the finder raises when a required view is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.lay_choose_bank, "field 'layChooseBank' and method 'onViewClicked'");
    target.layChooseBank = finder.castView(view, R.id.lay_choose_bank, "field 'layChooseBank'", LinearLayout.class);
    view2131755219 = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so a fast double tap
    // opens only one picker or one password dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etWithdrawNum = finder.findRequiredViewAsType(source, R.id.et_withdraw_num, "field 'etWithdrawNum'", EditText.class);
    target.tvUsableMoney = finder.findRequiredViewAsType(source, R.id.tv_usable_money, "field 'tvUsableMoney'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    view2131755495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWarning = finder.findRequiredViewAsType(source, R.id.tv_warning, "field 'tvWarning'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second call throws here instead of working on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.tvBankName = null;
    target.tvCardId = null;
    target.layChooseBank = null;
    target.etWithdrawNum = null;
    target.tvUsableMoney = null;
    target.btnSure = null;
    target.tvWarning = null;

    // Detaching the listeners drops the references to the target held by the anonymous listener
    // classes.
    view2131755219.setOnClickListener(null);
    view2131755219 = null;
    view2131755495.setOnClickListener(null);
    view2131755495 = null;

    this.target = null;
  }
}
