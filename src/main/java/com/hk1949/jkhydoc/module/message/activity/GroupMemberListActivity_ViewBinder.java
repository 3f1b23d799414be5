/*
 * Lets the binding library attach GroupMemberListActivity's views by creating a
 * GroupMemberListActivity_ViewBinding for the given target and source.
 */
package com.hk1949.jkhydoc.module.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupMemberListActivity_ViewBinder implements ViewBinder<GroupMemberListActivity> {
  @Override
  public Unbinder bind(Finder finder, GroupMemberListActivity target, Object source) {
    return new GroupMemberListActivity_ViewBinding<>(target, finder, source);
  }
}
