/*
 * Fills a body-fat list row's ViewHolder fields from its row view, and clears them again on
 * unbind. The constructor looks up each of the ten views by resource id and casts it to the
 * field's declared type. The description string passed with each lookup names the field, so a
 * failed lookup can say which field it was filling. unbind nulls the same ten fields and drops the
 * target reference, so each binding can be released once.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;

public class BFLogFragment$MyAdapter$ViewHolder_ViewBinding<T extends BFLogFragment.MyAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public BFLogFragment$MyAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The required lookup fails, rather than leaving the field null, when the row layout lacks
    // this id or holds another view type there.
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvWeightValue = finder.findRequiredViewAsType(source, R.id.tv_weight_value, "field 'tvWeightValue'", TextView.class);
    target.tvWaterValue = finder.findRequiredViewAsType(source, R.id.tv_water_value, "field 'tvWaterValue'", TextView.class);
    target.tvBMRValue = finder.findRequiredViewAsType(source, R.id.tv_BMR_value, "field 'tvBMRValue'", TextView.class);
    target.tvFatValue = finder.findRequiredViewAsType(source, R.id.tv_fat_value, "field 'tvFatValue'", TextView.class);
    target.tvMuscleValue = finder.findRequiredViewAsType(source, R.id.tv_muscle_value, "field 'tvMuscleValue'", TextView.class);
    target.tvSkeletonValue = finder.findRequiredViewAsType(source, R.id.tv_skeleton_value, "field 'tvSkeletonValue'", TextView.class);
    target.tvBMIValue = finder.findRequiredViewAsType(source, R.id.tv_BMI_value, "field 'tvBMIValue'", TextView.class);
    target.ivDes = finder.findRequiredViewAsType(source, R.id.iv_des, "field 'ivDes'", ImageView.class);
    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDate = null;
    target.tvWeightValue = null;
    target.tvWaterValue = null;
    target.tvBMRValue = null;
    target.tvFatValue = null;
    target.tvMuscleValue = null;
    target.tvSkeletonValue = null;
    target.tvBMIValue = null;
    target.ivDes = null;
    target.tvContent = null;

    // Clearing the target last marks this binding as spent for the check above.
    this.target = null;
  }
}
