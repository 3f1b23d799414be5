/*
 * Fills BSLogFragment's btnMeasure1 and lvListView from the inflated layout and clears them again
 * on unbind. Each lookup fails if the id is missing or the view has a different type. After unbind
 * the target is null, so a second unbind throws IllegalStateException.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;

public class BSLogFragment_ViewBinding<T extends BSLogFragment> implements Unbinder {
  protected T target;

  public BSLogFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.btnMeasure1 = finder.findRequiredViewAsType(source, R.id.btnMeasure1, "field 'btnMeasure1'", Button.class);
    target.lvListView = finder.findRequiredViewAsType(source, R.id.lv_listView, "field 'lvListView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMeasure1 = null;
    target.lvListView = null;

    this.target = null;
  }
}
