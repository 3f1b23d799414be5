/*
 * Fills the fragment's seven view fields from the given source when constructed, and sets them
 * back to null on unbind.
 */
package com.hk1949.jkhydoc.home.mysign.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.MyListView;

public class HospitalReportSummaryFragment_ViewBinding<T extends HospitalReportSummaryFragment> implements Unbinder {
  protected T target;

  public HospitalReportSummaryFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes the finder fail
    // instead of leaving the field null, and the quoted field name is what it reports.
    target.parentListView = finder.findRequiredViewAsType(source, R.id.parentListView, "field 'parentListView'", MyListView.class);
    target.layExceptions = finder.findRequiredViewAsType(source, R.id.layExceptions, "field 'layExceptions'", LinearLayout.class);
    target.tvSummary = finder.findRequiredViewAsType(source, R.id.tvSummary, "field 'tvSummary'", TextView.class);
    target.laySummary = finder.findRequiredViewAsType(source, R.id.laySummary, "field 'laySummary'", LinearLayout.class);
    target.tvAdvice = finder.findRequiredViewAsType(source, R.id.tvAdvice, "field 'tvAdvice'", TextView.class);
    target.layAdvice = finder.findRequiredViewAsType(source, R.id.layAdvice, "field 'layAdvice'", LinearLayout.class);
    target.tvRecheckHint = finder.findRequiredViewAsType(source, R.id.tvRecheckHint, "field 'tvRecheckHint'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end, a second unbind fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parentListView = null;
    target.layExceptions = null;
    target.tvSummary = null;
    target.laySummary = null;
    target.tvAdvice = null;
    target.layAdvice = null;
    target.tvRecheckHint = null;

    this.target = null;
  }
}
