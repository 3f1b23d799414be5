/*
 * Sets the fragment's ptrListView from the source view when the binding is built, and clears that
 * field again on unbind.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;

public class BPLogFragment_ViewBinding<T extends BPLogFragment> implements Unbinder {
  protected T target;

  public BPLogFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ptrListView = finder.findRequiredViewAsType(source, R.id.ptrListView, "field 'ptrListView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ptrListView = null;

    this.target = null;
  }
}
