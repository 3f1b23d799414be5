/*
 * Lets ButterKnife bind BFDataAnalysisActivity's views by creating a
 * BFDataAnalysisActivity_ViewBinding for the target, finder and source, returned as the Unbinder.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BFDataAnalysisActivity_ViewBinder implements ViewBinder<BFDataAnalysisActivity> {
    @Override
    public Unbinder bind(Finder finder, BFDataAnalysisActivity target, Object source) {
        return new BFDataAnalysisActivity_ViewBinding<>(target, finder, source);
    }
}
