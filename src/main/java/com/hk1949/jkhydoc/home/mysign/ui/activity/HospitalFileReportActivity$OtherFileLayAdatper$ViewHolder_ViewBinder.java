/*
 * Connects ButterKnife to the file-list row holder: bind passes the holder and its row view to the
 * matching binding class, which fills the holder's views and is returned as the Unbinder.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HospitalFileReportActivity$OtherFileLayAdatper$ViewHolder_ViewBinder implements ViewBinder<HospitalFileReportActivity.OtherFileLayAdatper.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, HospitalFileReportActivity.OtherFileLayAdatper.ViewHolder target, Object source) {
    return new HospitalFileReportActivity$OtherFileLayAdatper$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
