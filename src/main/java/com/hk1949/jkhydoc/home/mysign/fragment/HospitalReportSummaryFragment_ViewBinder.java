/*
 * Links the fragment to ButterKnife: bind passes the target and view source to
 * HospitalReportSummaryFragment_ViewBinding, which does the lookups and serves as the Unbinder.
 */
package com.hk1949.jkhydoc.home.mysign.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HospitalReportSummaryFragment_ViewBinder implements ViewBinder<HospitalReportSummaryFragment> {
  @Override public Unbinder bind(Finder finder, HospitalReportSummaryFragment target, Object source) {
    return new HospitalReportSummaryFragment_ViewBinding<>(target, finder, source);
  }
}
