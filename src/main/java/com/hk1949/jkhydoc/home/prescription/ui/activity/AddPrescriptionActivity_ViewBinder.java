/*
 * Connects Butter Knife's ViewBinder interface to AddPrescriptionActivity by returning a new
 * AddPrescriptionActivity_ViewBinding for the given target, finder and source.
 */
package com.hk1949.jkhydoc.home.prescription.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddPrescriptionActivity_ViewBinder implements ViewBinder<AddPrescriptionActivity> {
  @Override
  public Unbinder bind(Finder finder, AddPrescriptionActivity target, Object source) {
    return new AddPrescriptionActivity_ViewBinding<>(target, finder, source);
  }
}
