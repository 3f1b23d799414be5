/*
 * Fills GroupMemberListActivity's ctTitle and lvDoctorMemberList from the given source on
 * construction, failing if either view is missing or of another type. On unbind it clears both
 * fields, and it can be unbound only once.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class GroupMemberListActivity_ViewBinding<T extends GroupMemberListActivity> implements Unbinder {
  protected T target;

  public GroupMemberListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent; the quoted field name appears in its
    // error message.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.lvDoctorMemberList = finder.findRequiredViewAsType(source, R.id.lv_doctor_member_list, "field 'lvDoctorMemberList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.lvDoctorMemberList = null;

    this.target = null;
  }
}
