/*
 * Factory whose bind call creates a MedicineDictionaryActivity_ViewBinding, which fills the
 * activity's view fields from source and is returned as the Unbinder.
 */
package com.hk1949.jkhydoc.home.prescription.medicine.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MedicineDictionaryActivity_ViewBinder implements ViewBinder<MedicineDictionaryActivity> {
  @Override public Unbinder bind(Finder finder, MedicineDictionaryActivity target, Object source) {
    return new MedicineDictionaryActivity_ViewBinding<>(target, finder, source);
  }
}
