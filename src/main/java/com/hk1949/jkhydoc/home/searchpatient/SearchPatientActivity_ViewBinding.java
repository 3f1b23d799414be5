/*
 * Finds the search screen's views in a source through the Finder and assigns them to the target
 * SearchPatientActivity's fields. The cancel text and the search icon are both wired to its
 * onViewClicked. unbind nulls those fields, removes both click listeners and clears target, so
 * calling it a second time throws IllegalStateException.
 */
package com.hk1949.jkhydoc.home.searchpatient;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;

public class SearchPatientActivity_ViewBinding<T extends SearchPatientActivity> implements Unbinder {
  protected T target;

  /**
   * Saved so unbind can detach the cancel text's listener without going through the target field
   * it has already cleared.
   */
  private View view2131755896;

  private View view2131755365;

  public SearchPatientActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView fails when the view is absent, and its message names both the field and the
    // method that need the view.
    View view = finder.findRequiredView(source, R.id.tv_cancel_search, "field 'tvCancelSearch' and method 'onViewClicked'");
    target.tvCancelSearch = finder.castView(view, R.id.tv_cancel_search, "field 'tvCancelSearch'", TextView.class);
    view2131755896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSearchContent = finder.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EditText.class);
    // The same local view is reused for the search icon after the cancel text's view was stored in
    // its own field.
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view2131755365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlSearch = finder.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", LinearLayout.class);
    target.laySearchNobody = finder.findRequiredViewAsType(source, R.id.lay_search_nobody, "field 'laySearchNobody'", LinearLayout.class);
    // The list is only bound as a field here; its item and refresh listeners are set by the
    // activity itself.
    target.ptrlvPatientList = finder.findRequiredViewAsType(source, R.id.ptrlv_patient_list, "field 'ptrlvPatientList'", PullToRefreshListView.class);
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCancelSearch = null;
    target.etSearchContent = null;
    target.ivSearch = null;
    target.rlSearch = null;
    target.laySearchNobody = null;
    target.ptrlvPatientList = null;

    // Both listeners are removed through the saved views, because the matching target fields were
    // nulled just above.
    view2131755896.setOnClickListener(null);
    view2131755896 = null;
    view2131755365.setOnClickListener(null);
    view2131755365 = null;

    this.target = null;
  }
}
