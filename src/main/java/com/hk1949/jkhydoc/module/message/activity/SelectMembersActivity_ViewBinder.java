/*
 * Butter Knife entry point for SelectMembersActivity. bind creates a
 * SelectMembersActivity_ViewBinding, which does the view lookups and is returned as the Unbinder.
 */
package com.hk1949.jkhydoc.module.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectMembersActivity_ViewBinder implements ViewBinder<SelectMembersActivity> {
  @Override
  public Unbinder bind(Finder finder, SelectMembersActivity target, Object source) {
    return new SelectMembersActivity_ViewBinding<>(target, finder, source);
  }
}
