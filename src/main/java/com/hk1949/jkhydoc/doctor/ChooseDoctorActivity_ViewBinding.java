/*
 * Butter Knife binding for ChooseDoctorActivity. The constructor looks up the activity's views,
 * stores them in its fields and gives the hospital, department and order type layouts click
 * handlers that all call showPopWindow. unbind undoes this by nulling the fields and removing
 * those handlers. A second unbind call throws.
 */
package com.hk1949.jkhydoc.doctor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.ClearEditText;
import com.hk1949.jkhydoc.widget.LoadMoreListView;

// Generated code from Butter Knife. Do not modify!
public class ChooseDoctorActivity_ViewBinding<T extends ChooseDoctorActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the clicked layouts so that unbind can remove their listeners after the activity fields
   * are nulled.
   */
  private View viewLayHospital;

  private View viewLayDepartment;

  private View viewLayOrderType;

  public ChooseDoctorActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.filterEdit = finder.findRequiredViewAsType(source, R.id.filter_edit, "field 'filterEdit'", ClearEditText.class);
    target.pullListView = finder.findRequiredViewAsType(source, R.id.ptrlv_doctor_list, "field 'pullListView'", LoadMoreListView.class);
    // Fetched as a plain View first, because the same view is both cast into a field and given a
    // click handler.
    view = finder.findRequiredView(source, R.id.layHospital, "field 'layHospital' and method 'showPopWindow'");
    target.layHospital = finder.castView(view, R.id.layHospital, "field 'layHospital'", ViewGroup.class);
    viewLayHospital = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes on the clicked view so the single showPopWindow method can tell which of the
        // three layouts was tapped.
        target.showPopWindow(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layDepartment, "field 'layDepartment' and method 'showPopWindow'");
    target.layDepartment = finder.castView(view, R.id.layDepartment, "field 'layDepartment'", ViewGroup.class);
    viewLayDepartment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPopWindow(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layOrderType, "field 'layOrderType' and method 'showPopWindow'");
    target.layOrderType = finder.castView(view, R.id.layOrderType, "field 'layOrderType'", ViewGroup.class);
    viewLayOrderType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPopWindow(p0);
      }
    });
    target.tvDepartmentName = finder.findRequiredViewAsType(source, R.id.tvDepartmentName, "field 'tvDepartmentName'", TextView.class);
    target.tvOrderTypeName = finder.findRequiredViewAsType(source, R.id.tvOrderTypeName, "field 'tvOrderTypeName'", TextView.class);
    target.tvHospitalName = finder.findRequiredViewAsType(source, R.id.tvHospitalName, "field 'tvHospitalName'", TextView.class);
    target.ivHospital = finder.findRequiredViewAsType(source, R.id.ivHospital, "field 'ivHospital'", ImageView.class);
    target.ivDepartment = finder.findRequiredViewAsType(source, R.id.ivDepartment, "field 'ivDepartment'", ImageView.class);
    target.ivOrder = finder.findRequiredViewAsType(source, R.id.ivOrder, "field 'ivOrder'", ImageView.class);
    target.layLabels = finder.findRequiredViewAsType(source, R.id.layLabels, "field 'layLabels'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so calling unbind twice fails here instead of
    // dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.filterEdit = null;
    target.pullListView = null;
    target.layHospital = null;
    target.layDepartment = null;
    target.layOrderType = null;
    target.tvDepartmentName = null;
    target.tvOrderTypeName = null;
    target.tvHospitalName = null;
    target.ivHospital = null;
    target.ivDepartment = null;
    target.ivOrder = null;
    target.layLabels = null;

    // Removes the listener so the view no longer holds a handler that refers back to the activity.
    viewLayHospital.setOnClickListener(null);
    viewLayHospital = null;
    viewLayDepartment.setOnClickListener(null);
    viewLayDepartment = null;
    viewLayOrderType.setOnClickListener(null);
    viewLayOrderType = null;

    // Clearing target is what makes any later unbind throw.
    this.target = null;
  }
}
