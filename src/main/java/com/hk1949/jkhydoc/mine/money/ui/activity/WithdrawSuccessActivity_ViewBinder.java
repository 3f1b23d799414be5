/*
 * Returns a WithdrawSuccessActivity_ViewBinding for a target and its view source; the returned
 * Unbinder later clears those bindings.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WithdrawSuccessActivity_ViewBinder implements ViewBinder<WithdrawSuccessActivity> {
  @Override
  public Unbinder bind(Finder finder, WithdrawSuccessActivity target, Object source) {
    return new WithdrawSuccessActivity_ViewBinding<>(target, finder, source);
  }
}
