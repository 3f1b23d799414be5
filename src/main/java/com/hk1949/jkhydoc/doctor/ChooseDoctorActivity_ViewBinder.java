/*
 * Butter Knife factory that creates the ChooseDoctorActivity_ViewBinding for the activity it is
 * given.
 */
package com.hk1949.jkhydoc.doctor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ChooseDoctorActivity_ViewBinder implements ViewBinder<ChooseDoctorActivity> {
  @Override public Unbinder bind(Finder finder, ChooseDoctorActivity target, Object source) {
    return new ChooseDoctorActivity_ViewBinding<>(target, finder, source);
  }
}
