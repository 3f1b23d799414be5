/*
 * Looks up the report row's icon and its three text views in the source view and stores them on
 * the ViewHolder. Through findRequiredViewAsType, a missing id or a view of the wrong type fails
 * the bind. unbind sets those four fields back to null.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;

public class PatientDetailInfoActivity2$ReportAdapter$ViewHolder_ViewBinding<T extends PatientDetailInfoActivity2.ReportAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PatientDetailInfoActivity2$ReportAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivType = finder.findRequiredViewAsType(source, R.id.ivType, "field 'ivType'", ImageView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvHospitalName = finder.findRequiredViewAsType(source, R.id.tvHospitalName, "field 'tvHospitalName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first call set target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivType = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvHospitalName = null;

    this.target = null;
  }
}
