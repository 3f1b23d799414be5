/*
 * Connects ButterKnife's binder lookup to this screen: bind builds the view binding, which looks
 * up every view and returns the Unbinder.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TeamDoctorInfoActivity_ViewBinder implements ViewBinder<TeamDoctorInfoActivity> {
  @Override public Unbinder bind(Finder finder, TeamDoctorInfoActivity target, Object source) {
    return new TeamDoctorInfoActivity_ViewBinding<>(target, finder, source);
  }
}
