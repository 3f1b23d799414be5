/*
 * ButterKnife entry point for GroupInformationActivity: binding creates the matching ViewBinding,
 * which performs the lookups and later unbinding.
 */
package com.hk1949.jkhydoc.module.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupInformationActivity_ViewBinder implements ViewBinder<GroupInformationActivity> {
  @Override public Unbinder bind(Finder finder, GroupInformationActivity target, Object source) {
    return new GroupInformationActivity_ViewBinding<>(target, finder, source);
  }
}
