/*
 * Finds the three ECGHorizontalItemView children of an item row by id and stores them in the
 * ViewHolder's public fields; unbind sets those fields to null and drops the target.
 * findRequiredViewAsType throws if an id is missing or the view has another type, so the item
 * layout must contain all three ids.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGHorizontalItemView;

public class ECGReportActivity$ECGAdapter$ViewHolder_ViewBinding<T extends ECGReportActivity.ECGAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ECGReportActivity$ECGAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ecgHorizontalItemView1 = finder.findRequiredViewAsType(source, R.id.ecgHorizontalItemView1, "field 'ecgHorizontalItemView1'", ECGHorizontalItemView.class);
    target.ecgHorizontalItemView2 = finder.findRequiredViewAsType(source, R.id.ecgHorizontalItemView2, "field 'ecgHorizontalItemView2'", ECGHorizontalItemView.class);
    target.ecgHorizontalItemView3 = finder.findRequiredViewAsType(source, R.id.ecgHorizontalItemView3, "field 'ecgHorizontalItemView3'", ECGHorizontalItemView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a second call throws and each binding can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ecgHorizontalItemView1 = null;
    target.ecgHorizontalItemView2 = null;
    target.ecgHorizontalItemView3 = null;

    this.target = null;
  }
}
