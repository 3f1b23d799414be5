/*
 * Connects ButterKnife to the picture-grid cell holder: bind passes the holder and its cell view
 * to the matching binding class and returns it as the Unbinder.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HospitalFileReportActivity$PicAdapter$ViewHolder_ViewBinder implements ViewBinder<HospitalFileReportActivity.PicAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, HospitalFileReportActivity.PicAdapter.ViewHolder target, Object source) {
    return new HospitalFileReportActivity$PicAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
