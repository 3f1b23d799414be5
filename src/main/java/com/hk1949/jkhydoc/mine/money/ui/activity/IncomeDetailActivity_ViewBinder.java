/*
 * Gives ButterKnife.bind, for IncomeDetailActivity, a binding object that looks up the activity's
 * annotated views in the given source.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IncomeDetailActivity_ViewBinder implements ViewBinder<IncomeDetailActivity> {
    @Override public Unbinder bind(Finder finder, IncomeDetailActivity target, Object source) {
        return new IncomeDetailActivity_ViewBinding<>(target, finder, source);
    }
}
