/*
 * Fills DoctoGroupChatActivity's title and list fields from the layout with required, type-checked
 * lookups, so a missing id or wrong type fails at bind time. unbind nulls those fields again.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class DoctoGroupChatActivity_ViewBinding<T extends DoctoGroupChatActivity> implements Unbinder {
  protected T target;

  public DoctoGroupChatActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.lvNoGroupMember = finder.findRequiredViewAsType(source, R.id.lv_no_group_member, "field 'lvNoGroupMember'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end of the first call, a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.lvNoGroupMember = null;

    this.target = null;
  }
}
