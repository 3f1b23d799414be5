/*
 * Wires SelectMembersActivity's four annotated fields to views found in the source, all in the
 * constructor, and clears them again on unbind.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class SelectMembersActivity_ViewBinding<T extends SelectMembersActivity> implements Unbinder {
  protected T target;

  public SelectMembersActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not of the given class, so the layout
    // and the field types must match.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.layoutGroupTitle = finder.findRequiredViewAsType(source, R.id.layout_group_title, "field 'layoutGroupTitle'", LinearLayout.class);
    target.lvNoGroupMember = finder.findRequiredViewAsType(source, R.id.lv_no_group_member, "field 'lvNoGroupMember'", ListView.class);
    target.cbTitle = finder.findRequiredViewAsType(source, R.id.cb_title, "field 'cbTitle'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled on the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.layoutGroupTitle = null;
    target.lvNoGroupMember = null;
    target.cbTitle = null;

    this.target = null;
  }
}
