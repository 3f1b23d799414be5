/*
 * Gives ButterKnife the binder for the adapter's ViewHolder: bind builds a ViewBinding that finds
 * the three item views in source and assigns them to target.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ECGReportActivity$ECGAdapter$ViewHolder_ViewBinder implements ViewBinder<ECGReportActivity.ECGAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ECGReportActivity.ECGAdapter.ViewHolder target,
      Object source) {
    return new ECGReportActivity$ECGAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
