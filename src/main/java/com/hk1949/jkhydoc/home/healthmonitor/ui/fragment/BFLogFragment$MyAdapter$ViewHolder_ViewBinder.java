/*
 * Connects Butter Knife to the list row ViewHolder: bind builds a binding object that fills the
 * holder's view fields and returns it as the Unbinder that later clears them.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BFLogFragment$MyAdapter$ViewHolder_ViewBinder implements ViewBinder<BFLogFragment.MyAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, BFLogFragment.MyAdapter.ViewHolder target, Object source) {
    return new BFLogFragment$MyAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
