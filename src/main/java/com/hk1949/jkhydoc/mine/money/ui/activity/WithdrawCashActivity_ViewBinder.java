/*
 * Butter Knife entry point: bind hands the finder, target and source to a new
 * WithdrawCashActivity_ViewBinding, whose constructor does every view lookup and listener
 * attachment.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class WithdrawCashActivity_ViewBinder implements ViewBinder<WithdrawCashActivity> {
  @Override public Unbinder bind(Finder finder, WithdrawCashActivity target, Object source) {
    return new WithdrawCashActivity_ViewBinding<>(target, finder, source);
  }
}
