/*
 * Hands the binding of a HospitalReportActivity to HospitalReportActivity_ViewBinding and returns
 * it as the Unbinder that later clears those bindings.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HospitalReportActivity_ViewBinder implements ViewBinder<HospitalReportActivity> {
  @Override public Unbinder bind(Finder finder, HospitalReportActivity target, Object source) {
    return new HospitalReportActivity_ViewBinding<>(target, finder, source);
  }
}
