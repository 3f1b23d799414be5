/*
 * Gives ButterKnife the binder for MyConsultationActivity: bind wraps the target, finder and
 * source in a new MyConsultationActivity_ViewBinding and returns it as the Unbinder.
 */
package com.hk1949.jkhydoc.home.consultation.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyConsultationActivity_ViewBinder implements ViewBinder<MyConsultationActivity> {
  @Override
  public Unbinder bind(Finder finder, MyConsultationActivity target, Object source) {
    return new MyConsultationActivity_ViewBinding<>(target, finder, source);
  }
}
