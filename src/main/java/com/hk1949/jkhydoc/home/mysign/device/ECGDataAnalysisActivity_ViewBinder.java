/*
 * Generated ButterKnife glue that creates the binding object for ECGDataAnalysisActivity.
 */
package com.hk1949.jkhydoc.home.mysign.device;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ECGDataAnalysisActivity_ViewBinder implements ViewBinder<ECGDataAnalysisActivity> {
    @Override
    public Unbinder bind(Finder finder, ECGDataAnalysisActivity target, Object source) {
        return new ECGDataAnalysisActivity_ViewBinding<>(target, finder, source);
    }
}
