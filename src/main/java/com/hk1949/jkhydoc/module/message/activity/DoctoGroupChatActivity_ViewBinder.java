/*
 * ButterKnife entry point for DoctoGroupChatActivity: binding just constructs the matching
 * ViewBinding, which does the view lookups and later unbinding.
 */
package com.hk1949.jkhydoc.module.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DoctoGroupChatActivity_ViewBinder implements ViewBinder<DoctoGroupChatActivity> {
  @Override public Unbinder bind(Finder finder, DoctoGroupChatActivity target, Object source) {
    return new DoctoGroupChatActivity_ViewBinding<>(target, finder, source);
  }
}
