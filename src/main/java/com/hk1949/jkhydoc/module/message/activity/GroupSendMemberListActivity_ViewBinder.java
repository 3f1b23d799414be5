/*
 * Binds an activity by returning a new GroupSendMemberListActivity_ViewBinding for the target;
 * that object is the Unbinder that later clears the fields.
 */
package com.hk1949.jkhydoc.module.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupSendMemberListActivity_ViewBinder implements ViewBinder<GroupSendMemberListActivity> {
  @Override public Unbinder bind(Finder finder, GroupSendMemberListActivity target, Object source) {
    return new GroupSendMemberListActivity_ViewBinding<>(target, finder, source);
  }
}
