/*
 * Binds and unbinds the six row views of a blood-sugar list item on a
 * BSLogFragment.MyAdapter.ViewHolder. The constructor looks up each view by id in source and
 * stores it in the matching holder field. Unbind nulls those fields and then its own target, so a
 * second unbind call throws IllegalStateException.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;

public class BSLogFragment$MyAdapter$ViewHolder_ViewBinding<T extends BSLogFragment.MyAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public BSLogFragment$MyAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is missing from the row layout or the view has a different type.
    // The quoted string names the field in that failure.
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvMeasureTime = finder.findRequiredViewAsType(source, R.id.tvMeasureTime, "field 'tvMeasureTime'", TextView.class);
    target.tvCondition = finder.findRequiredViewAsType(source, R.id.tvCondition, "field 'tvCondition'", TextView.class);
    target.tvSugarValue = finder.findRequiredViewAsType(source, R.id.tvSugarValue, "field 'tvSugarValue'", TextView.class);
    target.ivDes = finder.findRequiredViewAsType(source, R.id.iv_des, "field 'ivDes'", ImageView.class);
    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDate = null;
    target.tvMeasureTime = null;
    target.tvCondition = null;
    target.tvSugarValue = null;
    target.ivDes = null;
    target.tvContent = null;

    this.target = null;
  }
}
