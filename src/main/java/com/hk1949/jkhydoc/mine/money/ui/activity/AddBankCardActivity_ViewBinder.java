/*
 * Butter Knife entry point that creates the matching ViewBinding, which fills the activity's view
 * fields and click handlers.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AddBankCardActivity_ViewBinder implements ViewBinder<AddBankCardActivity> {
  @Override public Unbinder bind(Finder finder, AddBankCardActivity target, Object source) {
    return new AddBankCardActivity_ViewBinding<>(target, finder, source);
  }
}
