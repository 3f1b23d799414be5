/*
 * Supplies the Butter Knife binder for BPLogFragment; bind creates a BPLogFragment_ViewBinding
 * that fills the fragment's views from the given source.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BPLogFragment_ViewBinder implements ViewBinder<BPLogFragment> {
  @Override
  public Unbinder bind(final Finder finder, final BPLogFragment target, Object source) {
    return new BPLogFragment_ViewBinding<>(target, finder, source);
  }
}
