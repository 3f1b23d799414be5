/*
 * Creates the view binding for ECGDataAnalysisActivity when ButterKnife binds it, and returns the
 * Unbinder that clears those views.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ECGDataAnalysisActivity_ViewBinder implements ViewBinder<ECGDataAnalysisActivity> {
  @Override public Unbinder bind(Finder finder, ECGDataAnalysisActivity target, Object source) {
    return new ECGDataAnalysisActivity_ViewBinding<>(target, finder, source);
  }
}
