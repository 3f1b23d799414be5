/*
 * Links the list row holder to ButterKnife: bind passes the holder and the view source to a new
 * ViewHolder_ViewBinding, which fills its TextViews and is returned as the Unbinder.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BPLogFragment$MyAdapter$ViewHolder_ViewBinder implements ViewBinder<BPLogFragment.MyAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, BPLogFragment.MyAdapter.ViewHolder target, Object source) {
    return new BPLogFragment$MyAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
