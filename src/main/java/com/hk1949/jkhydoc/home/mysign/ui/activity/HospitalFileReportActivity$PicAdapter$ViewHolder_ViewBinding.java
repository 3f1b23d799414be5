/*
 * Looks up a picture cell's preview and delete image views when the binding is constructed, and
 * nulls both on unbind. The binding keeps target only until then, and calling unbind twice throws
 * IllegalStateException.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;

public class HospitalFileReportActivity$PicAdapter$ViewHolder_ViewBinding<T extends HospitalFileReportActivity.PicAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public HospitalFileReportActivity$PicAdapter$ViewHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.ivPic = finder.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.ivDelete = finder.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPic = null;
    target.ivDelete = null;

    this.target = null;
  }
}
