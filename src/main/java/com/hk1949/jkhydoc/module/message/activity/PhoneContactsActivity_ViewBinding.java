package com.hk1949.jkhydoc.module.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * Assigns the activity's bound views. findRequiredViewAsType fails if an id is missing from the
 * layout or the view has a different type.
 */
public class PhoneContactsActivity_ViewBinding<T extends PhoneContactsActivity> implements Unbinder {
  protected T target;

  public PhoneContactsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.lvPhoneContacts = finder.findRequiredViewAsType(source, R.id.lv_phone_contacts, "field 'lvPhoneContacts'", SwipeMenuListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once. After the fields are cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.lvPhoneContacts = null;

    this.target = null;
  }
}
