/*
 * Fills a file-list row holder's icon and name views by resource id when the binding is
 * constructed, and clears them on unbind. Each lookup is required and typed, so a row layout
 * lacking either id, or using another view class for it, fails at bind time.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;

public class HospitalFileReportActivity$OtherFileLayAdatper$ViewHolder_ViewBinding<T extends HospitalFileReportActivity.OtherFileLayAdatper.ViewHolder> implements Unbinder {
  protected T target;

  public HospitalFileReportActivity$OtherFileLayAdatper$ViewHolder_ViewBinding(T target,
      Finder finder, Object source) {
    this.target = target;

    target.imageview = finder.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageview = null;
    target.tvName = null;

    this.target = null;
  }
}
