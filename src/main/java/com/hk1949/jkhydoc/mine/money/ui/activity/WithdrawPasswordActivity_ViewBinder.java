/*
 * Returns a WithdrawPasswordActivity_ViewBinding for a target and its view source; the returned
 * Unbinder later clears those bindings.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WithdrawPasswordActivity_ViewBinder implements ViewBinder<WithdrawPasswordActivity> {
  @Override
  public Unbinder bind(Finder finder, WithdrawPasswordActivity target, Object source) {
    return new WithdrawPasswordActivity_ViewBinding<>(target, finder, source);
  }
}
