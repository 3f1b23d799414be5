/*
 * Lets ButterKnife.bind on a BSLogFragment create its view binding, and returns it as the Unbinder
 * that later clears the bound fields.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BSLogFragment_ViewBinder implements ViewBinder<BSLogFragment> {
  @Override
  public Unbinder bind(Finder finder, BSLogFragment target, Object source) {
    return new BSLogFragment_ViewBinding<>(target, finder, source);
  }
}
