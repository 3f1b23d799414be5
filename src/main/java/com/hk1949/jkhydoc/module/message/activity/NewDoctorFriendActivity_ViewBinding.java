/*
 * Finds the title bar, the search-by-phone row and the swipe list in source, checks their types,
 * and assigns them to the activity's package-visible fields. unbind sets all three fields and its
 * target back to null.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class NewDoctorFriendActivity_ViewBinding<T extends NewDoctorFriendActivity> implements Unbinder {
  protected T target;

  public NewDoctorFriendActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.layAddPhonePeople = finder.findRequiredViewAsType(source, R.id.lay_add_phone_people, "field 'layAddPhonePeople'", RelativeLayout.class);
    // The view must really be a SwipeMenuListView, because the field has that type and a plain
    // ListView would fail the type check.
    target.lvNewDocFriends = finder.findRequiredViewAsType(source, R.id.lv_new_doc_friends, "field 'lvNewDocFriends'", SwipeMenuListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so any later call throws here instead of
    // touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.layAddPhonePeople = null;
    target.lvNewDocFriends = null;

    this.target = null;
  }
}
