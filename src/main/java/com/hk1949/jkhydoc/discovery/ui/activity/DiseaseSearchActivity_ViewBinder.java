/*
 * ButterKnife finds this binder by the activity class and calls bind, which returns the binding
 * that fills the activity's view fields.
 */
package com.hk1949.jkhydoc.discovery.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiseaseSearchActivity_ViewBinder implements ViewBinder<DiseaseSearchActivity> {
  @Override public Unbinder bind(Finder finder, DiseaseSearchActivity target, Object source) {
    return new DiseaseSearchActivity_ViewBinding<>(target, finder, source);
  }
}
