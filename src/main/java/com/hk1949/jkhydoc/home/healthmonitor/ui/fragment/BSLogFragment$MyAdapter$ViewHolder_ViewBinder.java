/*
 * Connects ButterKnife's bind call for a BSLogFragment.MyAdapter.ViewHolder to its view binding,
 * and returns that binding as the Unbinder that later clears the holder's fields.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BSLogFragment$MyAdapter$ViewHolder_ViewBinder implements ViewBinder<BSLogFragment.MyAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, BSLogFragment.MyAdapter.ViewHolder target, Object source) {
    return new BSLogFragment$MyAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
