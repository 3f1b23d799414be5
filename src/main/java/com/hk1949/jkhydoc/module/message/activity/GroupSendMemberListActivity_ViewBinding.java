/*
 * Finds the title bar and the list view in source, checks their types, and stores them in the
 * activity's package-visible fields. unbind sets those fields and its own target reference back to
 * null.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class GroupSendMemberListActivity_ViewBinding<T extends GroupSendMemberListActivity> implements Unbinder {
  protected T target;

  public GroupSendMemberListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted description names the field in the error raised when the id is missing or the
    // view has another type.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.lvPatientMemberList = finder.findRequiredViewAsType(source, R.id.lv_patient_member_list, "field 'lvPatientMemberList'", ListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so calling unbind a second time throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.lvPatientMemberList = null;

    this.target = null;
  }
}
