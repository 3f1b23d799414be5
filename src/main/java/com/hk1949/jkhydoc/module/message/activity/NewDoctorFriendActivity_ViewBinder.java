/*
 * Binds an activity by returning a new NewDoctorFriendActivity_ViewBinding, which is the Unbinder
 * that later clears the fields.
 */
package com.hk1949.jkhydoc.module.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewDoctorFriendActivity_ViewBinder implements ViewBinder<NewDoctorFriendActivity> {
  @Override public Unbinder bind(Finder finder, NewDoctorFriendActivity target, Object source) {
    return new NewDoctorFriendActivity_ViewBinding<>(target, finder, source);
  }
}
