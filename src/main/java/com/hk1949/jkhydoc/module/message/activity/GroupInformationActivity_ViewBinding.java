/*
 * Assigns GroupInformationActivity's title, name text, name row and swipe list from the layout
 * with required, type-checked lookups, so a missing id or mismatched view type fails during
 * binding. unbind nulls all four fields, after which the activity must not touch them.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class GroupInformationActivity_ViewBinding<T extends GroupInformationActivity> implements Unbinder {
  protected T target;

  public GroupInformationActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.layoutName = finder.findRequiredViewAsType(source, R.id.layout_name, "field 'layoutName'", RelativeLayout.class);
    target.smlvGroupMember = finder.findRequiredViewAsType(source, R.id.smlv_group_member, "field 'smlvGroupMember'", SwipeMenuListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.tvName = null;
    target.layoutName = null;
    target.smlvGroupMember = null;

    this.target = null;
  }
}
