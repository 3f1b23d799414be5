/*
 * Lets ButterKnife create the DissolveSuccessActivity bindings; bind hands the target, finder and
 * source to a new DissolveSuccessActivity_ViewBinding.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DissolveSuccessActivity_ViewBinder
  implements ViewBinder<DissolveSuccessActivity>
{
  @Override
  public Unbinder bind(Finder finder, DissolveSuccessActivity target, Object source)
  {
    return new DissolveSuccessActivity_ViewBinding<>(target, finder, source);
  }
}
