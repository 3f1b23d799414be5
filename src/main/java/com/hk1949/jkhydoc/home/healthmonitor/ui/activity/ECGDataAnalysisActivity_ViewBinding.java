/*
 * Assigns the title bar and both list views of ECGDataAnalysisActivity by id in its constructor,
 * and unbind sets them back to null.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class ECGDataAnalysisActivity_ViewBinding<T extends ECGDataAnalysisActivity> implements Unbinder {
  protected T target;

  public ECGDataAnalysisActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // layout or the view has another type.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.lvDate = finder.findRequiredViewAsType(source, R.id.lvDate, "field 'lvDate'", ListView.class);
    target.lvRecords = finder.findRequiredViewAsType(source, R.id.lvRecords, "field 'lvRecords'", ListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.lvDate = null;
    target.lvRecords = null;

    this.target = null;
  }
}
