/*
 * Fills the activity's ctTitle and ptrlvDiseaseList fields by view id when constructed, and sets
 * them back to null on unbind.
 */
package com.hk1949.jkhydoc.discovery.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class DiseaseDetailInfoActivity_ViewBinding<T extends DiseaseDetailInfoActivity> implements Unbinder {
  protected T target;

  public DiseaseDetailInfoActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or has the wrong type, and the quoted text
    // names the field in that error.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.ptrlvDiseaseList = finder.findRequiredViewAsType(source, R.id.ptrlv_disease_list, "field 'ptrlvDiseaseList'", PullToRefreshListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.ptrlvDiseaseList = null;

    this.target = null;
  }
}
