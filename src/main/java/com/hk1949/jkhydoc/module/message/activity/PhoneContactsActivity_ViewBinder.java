package com.hk1949.jkhydoc.module.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Factory that ButterKnife calls to create the view binding for PhoneContactsActivity.
 */
public final class PhoneContactsActivity_ViewBinder implements ViewBinder<PhoneContactsActivity> {
  @Override public Unbinder bind(Finder finder, PhoneContactsActivity target, Object source) {
    return new PhoneContactsActivity_ViewBinding<>(target, finder, source);
  }
}
