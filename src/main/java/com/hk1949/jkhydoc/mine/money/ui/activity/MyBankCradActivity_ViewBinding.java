/*
 * Finds MyBankCradActivity's annotated views in the source, stores them in the target's fields,
 * and routes clicks on the add-card view to target.onViewClicked. The constructor does all of the
 * binding at once, and unbind reverses it and may run only once.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class MyBankCradActivity_ViewBinding<T extends MyBankCradActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View viewTvAddBankCard;

  public MyBankCradActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given type; the message names the field.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.lvMyBankCard = finder.findRequiredViewAsType(source, R.id.lv_my_bank_card, "field 'lvMyBankCard'", ListView.class);
    view = finder.findRequiredView(source, R.id.tv_add_bank_card, "field 'tvAddBankCard' and method 'onViewClicked'");
    target.tvAddBankCard = finder.castView(view, R.id.tv_add_bank_card, "field 'tvAddBankCard'", TextView.class);
    viewTvAddBankCard = view;
    // DebouncingOnClickListener drops repeat clicks until the main thread resets it, so a quick
    // double tap starts AddBankCardActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.layNoBankCard = finder.findRequiredViewAsType(source, R.id.lay_no_bank_card, "field 'layNoBankCard'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.lvMyBankCard = null;
    target.tvAddBankCard = null;
    target.layNoBankCard = null;

    viewTvAddBankCard.setOnClickListener(null);
    viewTvAddBankCard = null;

    this.target = null;
  }
}
