/*
 * Links the activity to the view-binding library: bind returns a
 * DiseaseDetailInfoActivity_ViewBinding for the given target, finder and source.
 */
package com.hk1949.jkhydoc.discovery.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiseaseDetailInfoActivity_ViewBinder implements ViewBinder<DiseaseDetailInfoActivity> {
  @Override public Unbinder bind(Finder finder, DiseaseDetailInfoActivity target, Object source) {
    return new DiseaseDetailInfoActivity_ViewBinding<>(target, finder, source);
  }
}
