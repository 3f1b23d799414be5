/*
 * Butter Knife binder factory: bind hands the target activity, finder and source to a new
 * CheckReportActivity_ViewBinding, which does the view lookups and serves as the returned
 * Unbinder.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class CheckReportActivity_ViewBinder implements ViewBinder<CheckReportActivity> {
  @Override
  public Unbinder bind(Finder finder, CheckReportActivity target, Object source) {
    return new CheckReportActivity_ViewBinding<>(target, finder, source);
  }
}
