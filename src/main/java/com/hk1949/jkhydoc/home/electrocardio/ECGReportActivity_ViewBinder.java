/*
 * Butter Knife entry point: bind hands the activity, finder and source to a new
 * ECGReportActivity_ViewBinding, which does the lookups and is returned as the Unbinder.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ECGReportActivity_ViewBinder implements ViewBinder<ECGReportActivity> {
  @Override public Unbinder bind(Finder finder, ECGReportActivity target, Object source) {
    return new ECGReportActivity_ViewBinding<>(target, finder, source);
  }
}
