/*
 * Generated ButterKnife binding that fills the activity's three view fields and clears them again
 * in unbind.
 */
package com.hk1949.jkhydoc.home.mysign.device;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class ECGDataAnalysisActivity_ViewBinding<T extends ECGDataAnalysisActivity> implements Unbinder {
  protected T target;

  public ECGDataAnalysisActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.lvDate = finder.findRequiredViewAsType(source, R.id.lvDate, "field 'lvDate'", ListView.class);
    target.lvRecords = finder.findRequiredViewAsType(source, R.id.lvRecords, "field 'lvRecords'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.lvDate = null;
    target.lvRecords = null;

    this.target = null;
  }
}
