/*
 * Links the activity to its binding class: bind builds a binding that fills the activity's view
 * fields and returns it for a later unbind.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HospitalFileReportActivity_ViewBinder implements ViewBinder<HospitalFileReportActivity> {
  @Override
  public Unbinder bind(Finder finder, HospitalFileReportActivity target, Object source) {
    return new HospitalFileReportActivity_ViewBinding<>(target, finder, source);
  }
}
