/*
 * Looks up the five annotated views of a ReportFragment by id and stores them in its fields, then
 * clears them again on unbind. findRequiredViewAsType throws when a view is missing or has another
 * type, so the layout must contain all five ids with matching view types.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;

public class ReportFragment_ViewBinding<T extends ReportFragment> implements Unbinder {
  protected T target;

  public ReportFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.layWebViewContainer = finder.findRequiredViewAsType(source, R.id.layWebViewContainer, "field 'layWebViewContainer'", ViewGroup.class);
    target.layPart1 = finder.findRequiredViewAsType(source, R.id.layPart1, "field 'layPart1'", ViewGroup.class);
    target.tvReportDate = finder.findRequiredViewAsType(source, R.id.tvReportDate, "field 'tvReportDate'", TextView.class);
    target.tvReportName = finder.findRequiredViewAsType(source, R.id.tvReportName, "field 'tvReportName'", TextView.class);
    target.layLogo = finder.findRequiredViewAsType(source, R.id.layLogo, "field 'layLogo'", ViewGroup.class);
  }

  /**
   * Works only once: it nulls target, so a second call throws IllegalStateException. After it
   * runs, the five bound fields on the fragment are null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layWebViewContainer = null;
    target.layPart1 = null;
    target.tvReportDate = null;
    target.tvReportName = null;
    target.layLogo = null;

    this.target = null;
  }
}
