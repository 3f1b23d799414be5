/*
 * Assigns the title and bank list views and adds no click handlers, because the activity sets its
 * item listener itself.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

// Generated code from Butter Knife. Do not modify!
public class ChooseBankActivity_ViewBinding<T extends ChooseBankActivity> implements Unbinder {
  protected T target;

  public ChooseBankActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.lvBank = finder.findRequiredViewAsType(source, R.id.lv_bank, "field 'lvBank'", ListView.class);
  }

  /**
   * Nulls both fields; a second call throws because target is already cleared.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.lvBank = null;

    this.target = null;
  }
}
