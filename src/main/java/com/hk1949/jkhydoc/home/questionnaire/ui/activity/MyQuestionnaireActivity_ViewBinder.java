/*
 * Builds a MyQuestionnaireActivity_ViewBinding for the target, which does all the view lookups,
 * and returns it as the Unbinder that later undoes them.
 */
package com.hk1949.jkhydoc.home.questionnaire.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyQuestionnaireActivity_ViewBinder implements ViewBinder<MyQuestionnaireActivity> {
    @Override
    public Unbinder bind(Finder finder, MyQuestionnaireActivity target, Object source) {
        return new MyQuestionnaireActivity_ViewBinding<>(target, finder, source);
    }
}
