/*
 * Entry point ButterKnife calls to bind this activity: bind just constructs
 * DoctorFriendDetailsActivity_ViewBinding, which does all the lookups and click wiring.
 */
package com.hk1949.jkhydoc.module.docfriend.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DoctorFriendDetailsActivity_ViewBinder implements ViewBinder<DoctorFriendDetailsActivity> {
  @Override public Unbinder bind(Finder finder, DoctorFriendDetailsActivity target, Object source) {
    return new DoctorFriendDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
