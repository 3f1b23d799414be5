/*
 * Plugs the activity into ButterKnife's binder lookup: bind only creates an
 * AllQuestionnaireActivity_ViewBinding, which does the view lookups and serves as the Unbinder.
 */
package com.hk1949.jkhydoc.home.questionnaire.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AllQuestionnaireActivity_ViewBinder implements ViewBinder<com.hk1949.jkhydoc.home.questionnaire.ui.activity.AllQuestionnaireActivity> {
  @Override
  public Unbinder bind(Finder finder, com.hk1949.jkhydoc.home.questionnaire.ui.activity.AllQuestionnaireActivity target, Object source) {
    return new AllQuestionnaireActivity_ViewBinding<>(target, finder, source);
  }
}
