/*
 * Looks up the views of an AddPrescriptionActivity by id, stores them in its fields and sends
 * clicks on the add-medicine layout to its onViewClicked; unbind undoes all of this. The
 * constructor needs the layout to be set already so every required view exists, and unbind may be
 * called only once.
 */
package com.hk1949.jkhydoc.home.prescription.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NoScrollListView;

public class AddPrescriptionActivity_ViewBinding<T extends AddPrescriptionActivity> implements Unbinder {
  protected T target;

  private View view2131755335;

  public AddPrescriptionActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.etPrescriptionName = finder.findRequiredViewAsType(source, R.id.et_prescription_name, "field 'etPrescriptionName'", EditText.class);
    target.lvMyQuestion = finder.findRequiredViewAsType(source, R.id.lv_my_question, "field 'lvMyQuestion'", NoScrollListView.class);
    view = finder.findRequiredView(source, R.id.layout_AddMedic, "field 'layoutAddMedic' and method 'onViewClicked'");
    target.layoutAddMedic = finder.castView(view, R.id.layout_AddMedic, "field 'layoutAddMedic'", LinearLayout.class);
    // Keeps the clicked view so that unbind can still detach its listener after the target field
    // has been cleared.
    view2131755335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.etPrescriptionName = null;
    target.lvMyQuestion = null;
    target.layoutAddMedic = null;

    view2131755335.setOnClickListener(null);
    view2131755335 = null;

    this.target = null;
  }
}
