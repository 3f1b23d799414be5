/*
 * Tells ButterKnife how to bind a report-row ViewHolder. bind creates a ViewHolder_ViewBinding
 * from the target, finder and source. That binding's constructor does the view lookups, and the
 * Unbinder it returns clears them again.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PatientDetailInfoActivity2$ReportAdapter$ViewHolder_ViewBinder implements ViewBinder<PatientDetailInfoActivity2.ReportAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PatientDetailInfoActivity2.ReportAdapter.ViewHolder target, Object source) {
    return new PatientDetailInfoActivity2$ReportAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
