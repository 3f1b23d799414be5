/*
 * Gives ButterKnife a binder that ties a ReportFragment to a view source by creating a
 * ReportFragment_ViewBinding.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReportFragment_ViewBinder implements ViewBinder<ReportFragment> {
  @Override public Unbinder bind(Finder finder, ReportFragment target, Object source) {
    return new ReportFragment_ViewBinding<>(target, finder, source);
  }
}
