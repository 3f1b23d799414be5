/*
 * Creates a SearchPatientActivity_ViewBinding for the target, which does the lookups and returns
 * the Unbinder that later clears them.
 */
package com.hk1949.jkhydoc.home.searchpatient;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchPatientActivity_ViewBinder implements ViewBinder<SearchPatientActivity> {
  @Override
  public Unbinder bind(Finder finder, SearchPatientActivity target, Object source) {
    return new SearchPatientActivity_ViewBinding<>(target, finder, source);
  }
}
