/*
 * Creates the PrescriptionActivity binding for a given target and view source, returning it as the
 * Unbinder that undoes the binding.
 */
package com.hk1949.jkhydoc.home.prescription.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrescriptionActivity_ViewBinder implements ViewBinder<PrescriptionActivity> {
  @Override
  public Unbinder bind(Finder finder, PrescriptionActivity target, Object source) {
    return new PrescriptionActivity_ViewBinding<>(target, finder, source);
  }
}
