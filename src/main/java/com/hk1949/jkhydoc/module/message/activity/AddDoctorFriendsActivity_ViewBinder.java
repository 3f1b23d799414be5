/*
 * Lets ButterKnife bind AddDoctorFriendsActivity by creating an
 * AddDoctorFriendsActivity_ViewBinding, whose Unbinder clears the bound fields.
 */
package com.hk1949.jkhydoc.module.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddDoctorFriendsActivity_ViewBinder implements ViewBinder<AddDoctorFriendsActivity> {
  @Override
  public Unbinder bind(Finder finder, AddDoctorFriendsActivity target, Object source) {
    return new AddDoctorFriendsActivity_ViewBinding<>(target, finder, source);
  }
}
