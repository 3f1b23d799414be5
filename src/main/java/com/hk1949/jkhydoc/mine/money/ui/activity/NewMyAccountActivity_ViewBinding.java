/*
 * Connects NewMyAccountActivity's annotated fields to views in its layout and routes clicks on six
 * of them to onViewClicked. The constructor looks up each id in source, casts it to the field's
 * type and stores it on the target. Clickable views are also kept in private fields here so that
 * unbind can detach their listeners. unbind reverses the work by nulling every target field,
 * clearing those listeners and dropping the target, and it may run only once.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class NewMyAccountActivity_ViewBinding<T extends NewMyAccountActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it as the already-cleared flag.
   */
  protected T target;

  /**
   * The six stored views are exactly the ones given click listeners in the constructor; unbind
   * clears those listeners through them.
   */
  private View tvBindBankCardView;

  private View tvWithdrawCashView;

  private View tvTaxRuleView;

  private View layPicTxtIncomeView;

  private View layFamilyDocIncomeView;

  private View layFollowupIncomeView;

  public NewMyAccountActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each clickable view, so one lookup serves both the field cast and the listener.
    View view;
    // The quoted description names the field in the error reported when the id is missing from the
    // layout or has a different type.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.tvMonth = finder.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    // For clickable views, lookup and cast are split: findRequiredView fetches the raw View, then
    // castView checks its type before it is stored on the target field.
    view = finder.findRequiredView(source, R.id.tv_bind_bank_card, "field 'tvBindBankCard' and method 'onViewClicked'");
    target.tvBindBankCard = finder.castView(view, R.id.tv_bind_bank_card, "field 'tvBindBankCard'", TextView.class);
    tvBindBankCardView = view;
    // DebouncingOnClickListener drops rapid repeat taps and forwards the clicked view to
    // target.onViewClicked, whose switch branches on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_withdraw_cash, "field 'tvWithdrawCash' and method 'onViewClicked'");
    target.tvWithdrawCash = finder.castView(view, R.id.tv_withdraw_cash, "field 'tvWithdrawCash'", TextView.class);
    tvWithdrawCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvPayedOffNum = finder.findRequiredViewAsType(source, R.id.tv_payed_off_num, "field 'tvPayedOffNum'", TextView.class);
    target.tvDeadline = finder.findRequiredViewAsType(source, R.id.tv_deadline, "field 'tvDeadline'", TextView.class);
    target.tvNotPayOffNum = finder.findRequiredViewAsType(source, R.id.tv_not_pay_off_num, "field 'tvNotPayOffNum'", TextView.class);
    target.tvTaxes = finder.findRequiredViewAsType(source, R.id.tv_taxes, "field 'tvTaxes'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_tax_rule, "field 'tvTaxRule' and method 'onViewClicked'");
    target.tvTaxRule = finder.castView(view, R.id.tv_tax_rule, "field 'tvTaxRule'", TextView.class);
    tvTaxRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPicTxtIncome = finder.findRequiredViewAsType(source, R.id.tv_pic_txt_income, "field 'tvPicTxtIncome'", TextView.class);
    target.tvPicTxtContent = finder.findRequiredViewAsType(source, R.id.tv_pic_txt_content, "field 'tvPicTxtContent'", TextView.class);
    view = finder.findRequiredView(source, R.id.lay_pic_txt_income, "field 'layPicTxtIncome' and method 'onViewClicked'");
    target.layPicTxtIncome = finder.castView(view, R.id.lay_pic_txt_income, "field 'layPicTxtIncome'", LinearLayout.class);
    layPicTxtIncomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFamilyDocIncome = finder.findRequiredViewAsType(source, R.id.tv_family_doc_income, "field 'tvFamilyDocIncome'", TextView.class);
    target.tvFamilyDocContent = finder.findRequiredViewAsType(source, R.id.tv_family_doc_content, "field 'tvFamilyDocContent'", TextView.class);
    view = finder.findRequiredView(source, R.id.lay_family_doc_income, "field 'layFamilyDocIncome' and method 'onViewClicked'");
    target.layFamilyDocIncome = finder.castView(view, R.id.lay_family_doc_income, "field 'layFamilyDocIncome'", LinearLayout.class);
    layFamilyDocIncomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFollowupIncome = finder.findRequiredViewAsType(source, R.id.tv_followup_income, "field 'tvFollowupIncome'", TextView.class);
    target.tvFollowupContent = finder.findRequiredViewAsType(source, R.id.tv_followup_content, "field 'tvFollowupContent'", TextView.class);
    view = finder.findRequiredView(source, R.id.lay_followup_income, "field 'layFollowupIncome' and method 'onViewClicked'");
    target.layFollowupIncome = finder.castView(view, R.id.lay_followup_income, "field 'layFollowupIncome'", LinearLayout.class);
    layFollowupIncomeView = view;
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
    // A second call throws, because the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases this binding's hold on the layout's views; any activity code
    // that reads a field after unbind gets null.
    target.ctTitle = null;
    target.tvMonth = null;
    target.tvBindBankCard = null;
    target.tvWithdrawCash = null;
    target.tvMoney = null;
    target.tvPayedOffNum = null;
    target.tvDeadline = null;
    target.tvNotPayOffNum = null;
    target.tvTaxes = null;
    target.tvTaxRule = null;
    target.tvPicTxtIncome = null;
    target.tvPicTxtContent = null;
    target.layPicTxtIncome = null;
    target.tvFamilyDocIncome = null;
    target.tvFamilyDocContent = null;
    target.layFamilyDocIncome = null;
    target.tvFollowupIncome = null;
    target.tvFollowupContent = null;
    target.layFollowupIncome = null;

    // Listeners are removed through the stored views rather than the target fields, which are
    // already null at this point.
    tvBindBankCardView.setOnClickListener(null);
    tvBindBankCardView = null;
    tvWithdrawCashView.setOnClickListener(null);
    tvWithdrawCashView = null;
    tvTaxRuleView.setOnClickListener(null);
    tvTaxRuleView = null;
    layPicTxtIncomeView.setOnClickListener(null);
    layPicTxtIncomeView = null;
    layFamilyDocIncomeView.setOnClickListener(null);
    layFamilyDocIncomeView = null;
    layFollowupIncomeView.setOnClickListener(null);
    layFollowupIncomeView = null;

    this.target = null;
  }
}
