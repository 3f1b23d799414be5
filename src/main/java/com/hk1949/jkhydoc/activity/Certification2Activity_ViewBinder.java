/*
 * Butter Knife entry point that binds a Certification2Activity by creating its
 * Certification2Activity_ViewBinding, returned as the Unbinder.
 */
package com.hk1949.jkhydoc.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class Certification2Activity_ViewBinder implements ViewBinder<Certification2Activity> {
  @Override public Unbinder bind(Finder finder, Certification2Activity target, Object source) {
    return new Certification2Activity_ViewBinding<>(target, finder, source);
  }
}
