/*
 * Lets ButterKnife bind NewAddPatientGroupActivity by creating a
 * NewAddPatientGroupActivity_ViewBinding for the given target and source.
 */
package com.hk1949.jkhydoc.patient.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewAddPatientGroupActivity_ViewBinder implements ViewBinder<NewAddPatientGroupActivity> {
  @Override
  public Unbinder bind(Finder finder, NewAddPatientGroupActivity target, Object source) {
    return new NewAddPatientGroupActivity_ViewBinding<>(target, finder, source);
  }
}
