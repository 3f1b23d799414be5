/*
 * Binds PrescriptionActivity's title, list, empty-state layout, header layout and add text from
 * the view source. Clicks on the header layout and the add text go to onViewClicked with the
 * clicked view. unbind clears every bound field and both click listeners, and can run only once.
 */
package com.hk1949.jkhydoc.home.prescription.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class PrescriptionActivity_ViewBinding<T extends PrescriptionActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the click listener from the header layout after the field
   * is nulled.
   */
  private View view2131755854;

  private View view2131755856;

  public PrescriptionActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    // Required lookup: a missing view fails with this description instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.layout_prescription, "field 'layoutPrescription' and method 'onViewClicked'");
    target.layoutPrescription = finder.castView(view, R.id.layout_prescription, "field 'layoutPrescription'", RelativeLayout.class);
    view2131755854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the view lets onViewClicked switch on its id, since both click targets share
        // that one method.
        target.onViewClicked(p0);
      }
    });
    target.listview = finder.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ExpandableListView.class);
    view = finder.findRequiredView(source, R.id.tv_add_prescription, "field 'tvAddPrescription' and method 'onViewClicked'");
    target.tvAddPrescription = finder.castView(view, R.id.tv_add_prescription, "field 'tvAddPrescription'", TextView.class);
    view2131755856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layNoPrescription = finder.findRequiredViewAsType(source, R.id.lay_no_prescription, "field 'layNoPrescription'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.layoutPrescription = null;
    target.listview = null;
    target.tvAddPrescription = null;
    target.layNoPrescription = null;

    // Detaching the listeners stops the click wrappers from calling into an activity that has been
    // unbound.
    view2131755854.setOnClickListener(null);
    view2131755854 = null;
    view2131755856.setOnClickListener(null);
    view2131755856 = null;

    this.target = null;
  }
}
