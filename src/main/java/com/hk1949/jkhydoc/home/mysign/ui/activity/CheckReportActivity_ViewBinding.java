/*
 * Binds five CheckReportActivity view fields to their layout views at construction and clears them
 * again in unbind; the stored target tells unbind whether the bindings are still live.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.EmojiEditText;
import com.hk1949.jkhydoc.widget.MyGridView;

// Generated code from Butter Knife. Do not modify!
public class CheckReportActivity_ViewBinding<T extends CheckReportActivity> implements Unbinder {
  protected T target;

  public CheckReportActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType looks each view up by id in source and casts it to the given type;
    // the quoted field name is used in its error when the view is missing.
    target.tvName = finder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvType = finder.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.etHospitalName = finder.findRequiredViewAsType(source, R.id.etHospitalName, "field 'etHospitalName'", EmojiEditText.class);
    target.gridView = finder.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", MyGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvType = null;
    target.tvDate = null;
    target.etHospitalName = null;
    target.gridView = null;

    this.target = null;
  }
}
