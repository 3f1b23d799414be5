/*
 * Butter Knife binding for Certification2Activity. The constructor looks up each annotated view in
 * source, assigns it to the target's fields, and wires the six clickable views to target.onClick
 * through DebouncingOnClickListener. unbind reverses this by clearing the fields, detaching the
 * click listeners and dropping the target. Because target is set to null at the end, unbind can
 * run only once, and a second call throws IllegalStateException.
 */
package com.hk1949.jkhydoc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

// Generated code from Butter Knife. Do not modify!
public class Certification2Activity_ViewBinding<T extends Certification2Activity> implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; null after unbind marks the bindings as
   * released.
   */
  protected T target;

  /**
   * These fields keep the clickable views so unbind can detach their listeners after the target's
   * own fields are cleared.
   */
  private View view2131755409;

  private View view2131755412;

  private View view2131755415;

  private View view2131755417;

  private View view2131755419;

  private View view2131755222;

  public Certification2Activity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each clickable view so one reference serves the cast, the saved field and the
    // listener.
    View view;
    // Required lookups fail with the given description if the layout lacks the id or the view has
    // another type.
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EditText.class);
    target.layPersonName = finder.findRequiredViewAsType(source, R.id.lay_person_name, "field 'layPersonName'", RelativeLayout.class);
    target.tvTechnicalTitle = finder.findRequiredViewAsType(source, R.id.tv_technical_title, "field 'tvTechnicalTitle'", TextView.class);
    // Clickable views are first found as plain Views, and the same reference is then cast to the
    // field's type.
    view = finder.findRequiredView(source, R.id.lay_choose_technical_title, "field 'layChooseTechnicalTitle' and method 'onClick'");
    target.layChooseTechnicalTitle = finder.castView(view, R.id.lay_choose_technical_title, "field 'layChooseTechnicalTitle'", RelativeLayout.class);
    view2131755409 = view;
    // The debouncing listener filters quick repeat clicks before forwarding to the activity's
    // shared onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHospital = finder.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    view = finder.findRequiredView(source, R.id.lay_hospital, "field 'layHospital' and method 'onClick'");
    target.layHospital = finder.castView(view, R.id.lay_hospital, "field 'layHospital'", RelativeLayout.class);
    view2131755412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDep = finder.findRequiredViewAsType(source, R.id.tv_dep, "field 'tvDep'", TextView.class);
    view = finder.findRequiredView(source, R.id.lay_dep, "field 'layDep' and method 'onClick'");
    target.layDep = finder.castView(view, R.id.lay_dep, "field 'layDep'", RelativeLayout.class);
    view2131755415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSchoolTitle = finder.findRequiredViewAsType(source, R.id.tv_school_title, "field 'tvSchoolTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.lay_choose_school_title, "field 'layChooseSchoolTitle' and method 'onClick'");
    target.layChooseSchoolTitle = finder.castView(view, R.id.lay_choose_school_title, "field 'layChooseSchoolTitle'", RelativeLayout.class);
    view2131755417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivHead = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    view = finder.findRequiredView(source, R.id.lay_headimg, "field 'layHeadimg' and method 'onClick'");
    target.layHeadimg = finder.castView(view, R.id.lay_headimg, "field 'layHeadimg'", LinearLayout.class);
    view2131755419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view2131755222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the target is already gone by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.tvName = null;
    target.layPersonName = null;
    target.tvTechnicalTitle = null;
    target.layChooseTechnicalTitle = null;
    target.tvHospital = null;
    target.layHospital = null;
    target.tvDep = null;
    target.layDep = null;
    target.tvSchoolTitle = null;
    target.layChooseSchoolTitle = null;
    target.ivHead = null;
    target.layHeadimg = null;
    target.btnNext = null;

    // Listeners are removed through the saved references because the target's fields were nulled
    // above.
    view2131755409.setOnClickListener(null);
    view2131755409 = null;
    view2131755412.setOnClickListener(null);
    view2131755412 = null;
    view2131755415.setOnClickListener(null);
    view2131755415 = null;
    view2131755417.setOnClickListener(null);
    view2131755417 = null;
    view2131755419.setOnClickListener(null);
    view2131755419 = null;
    view2131755222.setOnClickListener(null);
    view2131755222 = null;

    this.target = null;
  }
}
