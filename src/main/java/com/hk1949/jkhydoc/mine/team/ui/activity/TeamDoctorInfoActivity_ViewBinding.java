/*
 * Wires the activity's annotated fields to views in its layout and routes taps on the remove
 * button to onViewClicked. Each view is looked up by id as a required view, so a missing id fails
 * binding at once, with the field name in the message. unbind reverses this by clearing the fields
 * and the click listener. It may run only once.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class TeamDoctorInfoActivity_ViewBinding<T extends TeamDoctorInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Held here as well so unbind can detach the listener after the target's field is cleared.
   */
  private View btnMoveOutTeamView;

  public TeamDoctorInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ctTitle = finder.findRequiredViewAsType(source, R.id.ct_title, "field 'ctTitle'", CommonTitle.class);
    target.ivImage = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvDoctorName = finder.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvTechnicalTitle = finder.findRequiredViewAsType(source, R.id.tv_technical_title, "field 'tvTechnicalTitle'", TextView.class);
    target.tvTeamOwner = finder.findRequiredViewAsType(source, R.id.tv_team_owner, "field 'tvTeamOwner'", TextView.class);
    target.tvTeamSelf = finder.findRequiredViewAsType(source, R.id.tv_team_self, "field 'tvTeamSelf'", TextView.class);
    target.userinformation = finder.findRequiredViewAsType(source, R.id.userinformation, "field 'userinformation'", LinearLayout.class);
    target.tvHospital = finder.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    target.tvDepartment = finder.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    target.layoutMyTeam = finder.findRequiredViewAsType(source, R.id.layout_my_team, "field 'layoutMyTeam'", RelativeLayout.class);
    target.tvDoctorIntroduction = finder.findRequiredViewAsType(source, R.id.tv_doctor_introduction, "field 'tvDoctorIntroduction'", TextView.class);
    // The button is looked up once as a plain View, cast for the field, and reused as the click
    // source.
    view = finder.findRequiredView(source, R.id.btn_move_out_team, "field 'btnMoveOutTeam' and method 'onViewClicked'");
    target.btnMoveOutTeam = finder.castView(view, R.id.btn_move_out_team, "field 'btnMoveOutTeam'", Button.class);
    btnMoveOutTeamView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a quick double tap opens one
    // confirmation.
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
    // The target is cleared at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctTitle = null;
    target.ivImage = null;
    target.tvDoctorName = null;
    target.tvTechnicalTitle = null;
    target.tvTeamOwner = null;
    target.tvTeamSelf = null;
    target.userinformation = null;
    target.tvHospital = null;
    target.tvDepartment = null;
    target.layoutMyTeam = null;
    target.tvDoctorIntroduction = null;
    target.btnMoveOutTeam = null;

    // Detaching the listener drops the reference back to the activity held by the click callback.
    btnMoveOutTeamView.setOnClickListener(null);
    btnMoveOutTeamView = null;

    this.target = null;
  }
}
