/*
 * ButterKnife entry point for AccoutSettingActivity: bind creates an
 * AccoutSettingActivity_ViewBinding for the target and returns it as the Unbinder.
 */
package com.hk1949.jkhydoc.mine.setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AccoutSettingActivity_ViewBinder implements ViewBinder<AccoutSettingActivity> {
  @Override public Unbinder bind(Finder finder, AccoutSettingActivity target, Object source) {
    return new AccoutSettingActivity_ViewBinding<>(target, finder, source);
  }
}
