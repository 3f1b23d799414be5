/*
 * Butter Knife entry point that builds the ChangeWithdrawPasswordActivity ViewBinding, which
 * assigns its views and the next-button click.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ChangeWithdrawPasswordActivity_ViewBinder implements ViewBinder<ChangeWithdrawPasswordActivity> {
  @Override public Unbinder bind(Finder finder, ChangeWithdrawPasswordActivity target, Object source) {
    return new ChangeWithdrawPasswordActivity_ViewBinding<>(target, finder, source);
  }
}
