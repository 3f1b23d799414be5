/*
 * Fills NewAddPatientGroupActivity's annotated view fields from the source and sends clicks on
 * layout_AddMedic to onViewClicked; unbind undoes both. The constructor looks up each id as a
 * required view, so a layout without one fails at bind time rather than later with a null field.
 * The clicked view is kept in a field so that unbind can remove its listener.
 */
package com.hk1949.jkhydoc.patient.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NoScrollListView;

public class NewAddPatientGroupActivity_ViewBinding<T extends NewAddPatientGroupActivity> implements Unbinder {
  protected T target;

  private View view2131755335;

  public NewAddPatientGroupActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.etPrescriptionName = finder.findRequiredViewAsType(source, R.id.et_prescription_name, "field 'etPrescriptionName'", EditText.class);
    target.lvMyQuestion = finder.findRequiredViewAsType(source, R.id.lv_my_question, "field 'lvMyQuestion'", NoScrollListView.class);
    target.tvAddMedic = finder.findRequiredViewAsType(source, R.id.tv_addMedic, "field 'tvAddMedic'", TextView.class);
    view2131755335 = finder.findRequiredView(source, R.id.layout_AddMedic, "field 'layoutAddMedic' and method 'onViewClicked'");
    target.layoutAddMedic = finder.castView(view2131755335, R.id.layout_AddMedic, "field 'layoutAddMedic'", LinearLayout.class);
    ((View) view2131755335).setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap opens the
      // picker once.
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.etPrescriptionName = null;
    target.lvMyQuestion = null;
    target.tvAddMedic = null;
    target.layoutAddMedic = null;

    ((View) view2131755335).setOnClickListener(null);
    view2131755335 = null;

    this.target = null;
  }
}
