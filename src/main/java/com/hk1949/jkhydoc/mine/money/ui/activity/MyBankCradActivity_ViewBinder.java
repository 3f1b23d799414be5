/*
 * Creates a MyBankCradActivity_ViewBinding for the target, which does every view lookup and
 * listener setup; the returned Unbinder undoes them.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyBankCradActivity_ViewBinder implements ViewBinder<MyBankCradActivity> {
  @Override
  public Unbinder bind(Finder finder, MyBankCradActivity target, Object source) {
    return new MyBankCradActivity_ViewBinding<>(target, finder, source);
  }
}
