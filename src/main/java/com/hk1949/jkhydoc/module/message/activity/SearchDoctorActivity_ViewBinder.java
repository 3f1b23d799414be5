package com.hk1949.jkhydoc.module.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Factory that ButterKnife calls to create the view binding for SearchDoctorActivity.
 */
public final class SearchDoctorActivity_ViewBinder implements ViewBinder<SearchDoctorActivity> {
  @Override public Unbinder bind(Finder finder, SearchDoctorActivity target, Object source) {
    return new SearchDoctorActivity_ViewBinding<>(target, finder, source);
  }
}
