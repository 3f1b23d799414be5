/*
 * Assigns DiseaseSearchActivity's title and list views by resource id when it is built, and sets
 * them back to null on unbind.
 */
package com.hk1949.jkhydoc.discovery.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.PullToRefreshRecyclerView;

public class DiseaseSearchActivity_ViewBinding<T extends DiseaseSearchActivity> implements Unbinder {
  protected T target;

  public DiseaseSearchActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is used in the error ButterKnife raises if the view is missing or has
    // the wrong type.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PullToRefreshRecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.swipeRefreshLayout = null;

    this.target = null;
  }
}
