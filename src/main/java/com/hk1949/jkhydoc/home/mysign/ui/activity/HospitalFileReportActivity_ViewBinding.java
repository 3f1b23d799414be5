/*
 * Fills each of the activity's fourteen view fields by resource id when the binding is
 * constructed, and sets them back to null on unbind. Every lookup is required and typed, so a
 * layout missing one of these ids, or using another view class for it, fails during bind rather
 * than later when the field is used. The binding keeps target only until unbind, and a second
 * unbind throws IllegalStateException because target is already null.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.MyGridView;
import com.hk1949.jkhydoc.widget.MyListView;

public class HospitalFileReportActivity_ViewBinding<T extends HospitalFileReportActivity> implements Unbinder {
  protected T target;

  public HospitalFileReportActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is the description ButterKnife reports when this lookup fails.
    target.commonTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'commonTitle'", CommonTitle.class);
    target.ivHead = finder.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvPicCount = finder.findRequiredViewAsType(source, R.id.tvPicCount, "field 'tvPicCount'", TextView.class);
    target.tvHospitalName = finder.findRequiredViewAsType(source, R.id.tvHospitalName, "field 'tvHospitalName'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.ivGender = finder.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
    target.gridView = finder.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", MyGridView.class);
    target.layPic = finder.findRequiredViewAsType(source, R.id.layPic, "field 'layPic'", LinearLayout.class);
    target.tvFileCount = finder.findRequiredViewAsType(source, R.id.tvFileCount, "field 'tvFileCount'", TextView.class);
    target.layFile = finder.findRequiredViewAsType(source, R.id.layFile, "field 'layFile'", LinearLayout.class);
    target.lvFiles = finder.findRequiredViewAsType(source, R.id.lvFiles, "field 'lvFiles'", MyListView.class);
    target.tvSex = finder.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAge = finder.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonTitle = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvPicCount = null;
    target.tvHospitalName = null;
    target.tvDate = null;
    target.ivGender = null;
    target.gridView = null;
    target.layPic = null;
    target.tvFileCount = null;
    target.layFile = null;
    target.lvFiles = null;
    target.tvSex = null;
    target.tvAge = null;

    // Dropping the reference marks the binding as released and lets the next unbind detect it.
    this.target = null;
  }
}
