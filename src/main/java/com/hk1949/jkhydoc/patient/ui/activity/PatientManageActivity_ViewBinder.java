/*
 * Creates the binding for PatientManageActivity; bind just passes target, finder and source to
 * PatientManageActivity_ViewBinding.
 */
package com.hk1949.jkhydoc.patient.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("unchecked")
public final class PatientManageActivity_ViewBinder implements ViewBinder<PatientManageActivity> {
  @Override public Unbinder bind(Finder finder, PatientManageActivity target, Object source) {
    return new PatientManageActivity_ViewBinding<>(target, finder, source);
  }
}
