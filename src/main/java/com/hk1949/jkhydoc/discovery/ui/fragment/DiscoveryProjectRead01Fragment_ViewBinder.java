/*
 * Connects ButterKnife to the fragment: bind creates a DiscoveryProjectRead01Fragment_ViewBinding,
 * which fills the fragment's two annotated view fields and is returned as the Unbinder that later
 * clears them.
 */
package com.hk1949.jkhydoc.discovery.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoveryProjectRead01Fragment_ViewBinder implements ViewBinder<com.hk1949.jkhydoc.discovery.ui.fragment.DiscoveryProjectRead01Fragment> {
  @Override
  public Unbinder bind(Finder finder, com.hk1949.jkhydoc.discovery.ui.fragment.DiscoveryProjectRead01Fragment target, Object source) {
    return new com.hk1949.jkhydoc.discovery.ui.fragment.DiscoveryProjectRead01Fragment_ViewBinding<>(target, finder, source);
  }
}
