/*
 * Butter Knife entry point that builds the ChooseBankActivity ViewBinding, which fills its title
 * and list fields.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ChooseBankActivity_ViewBinder implements ViewBinder<ChooseBankActivity> {
  @Override public Unbinder bind(Finder finder, ChooseBankActivity target, Object source) {
    return new ChooseBankActivity_ViewBinding<>(target, finder, source);
  }
}
