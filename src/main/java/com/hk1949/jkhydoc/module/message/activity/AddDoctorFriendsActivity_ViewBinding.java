/*
 * Fills AddDoctorFriendsActivity's four view fields with views found by id in the given source,
 * and sets them back to null on unbind.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class AddDoctorFriendsActivity_ViewBinding<T extends AddDoctorFriendsActivity> implements Unbinder {
  protected T target;

  public AddDoctorFriendsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, naming the field in
    // the message, so a layout lacking any of these ids fails at bind time.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.layAddPhonePeople = finder.findRequiredViewAsType(source, R.id.lay_add_phone_people, "field 'layAddPhonePeople'", RelativeLayout.class);
    target.lvSomebody = finder.findRequiredViewAsType(source, R.id.lv_somebody, "field 'lvSomebody'", SwipeMenuListView.class);
    target.searchView = finder.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.layAddPhonePeople = null;
    target.lvSomebody = null;
    target.searchView = null;

    this.target = null;
  }
}
