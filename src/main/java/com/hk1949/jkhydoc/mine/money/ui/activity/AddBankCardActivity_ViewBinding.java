/*
 * Looks up each required view by id, assigns it to the activity's fields and routes clicks on the
 * bank row and the next button to onViewClicked. unbind clears the fields and listeners once; a
 * second call throws.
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
public class AddBankCardActivity_ViewBinding<T extends AddBankCardActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener even after the activity's own field has been
   * nulled.
   */
  private View layChooseBankView;

  private View btnNextView;

  public AddBankCardActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvBank = finder.findRequiredViewAsType(source, R.id.tv_bank, "field 'tvBank'", TextView.class);
    // findRequiredView fails if the id is missing from the layout; the description names the field
    // and method for that error.
    view = finder.findRequiredView(source, R.id.lay_choose_bank, "field 'layChooseBank' and method 'onViewClicked'");
    target.layChooseBank = finder.castView(view, R.id.lay_choose_bank, "field 'layChooseBank'", LinearLayout.class);
    layChooseBankView = view;
    // DebouncingOnClickListener drops rapid repeat taps, which keeps one tap from starting the
    // chooser or the post twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCardId = finder.findRequiredViewAsType(source, R.id.et_card_id, "field 'etCardId'", EditText.class);
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings that were already cleared, so a repeated unbind is reported
    // instead of ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.tvName = null;
    target.tvBank = null;
    target.layChooseBank = null;
    target.etCardId = null;
    target.btnNext = null;

    // Removing the listeners stops the views from holding references back to the activity.
    layChooseBankView.setOnClickListener(null);
    layChooseBankView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    this.target = null;
  }
}
