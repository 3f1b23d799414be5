/*
 * Gives ButterKnife a factory that binds a NewMyAccountActivity by building
 * NewMyAccountActivity_ViewBinding, which is also the Unbinder returned.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewMyAccountActivity_ViewBinder implements ViewBinder<NewMyAccountActivity> {
  @Override
  public Unbinder bind(Finder finder, NewMyAccountActivity target, Object source) {
    return new NewMyAccountActivity_ViewBinding<>(target, finder, source);
  }
}
