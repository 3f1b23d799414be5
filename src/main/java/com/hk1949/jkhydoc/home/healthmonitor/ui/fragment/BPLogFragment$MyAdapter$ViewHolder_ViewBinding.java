/*
 * Fills and clears the five TextView fields of a list row holder. The constructor looks up each
 * view by id in the source through the Finder and stores it on the target. unbind nulls those
 * fields and drops the target.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;

public class BPLogFragment$MyAdapter$ViewHolder_ViewBinding<T extends BPLogFragment.MyAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public BPLogFragment$MyAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each string names the field, for the error raised when a required view is absent.
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvSBP = finder.findRequiredViewAsType(source, R.id.tvSBP, "field 'tvSBP'", TextView.class);
    target.tvDBP = finder.findRequiredViewAsType(source, R.id.tvDBP, "field 'tvDBP'", TextView.class);
    target.tvBPM = finder.findRequiredViewAsType(source, R.id.tvBPM, "field 'tvBPM'", TextView.class);
    target.tvSituations = finder.findRequiredViewAsType(source, R.id.tvSituations, "field 'tvSituations'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDate = null;
    target.tvSBP = null;
    target.tvDBP = null;
    target.tvBPM = null;
    target.tvSituations = null;

    this.target = null;
  }
}
