package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

import com.hk1949.jkhydoc.base.BaseActivity;

/**
 * 心电分析
 */
public class ECGDataDetailActivity extends BaseActivity {


    /**
     * Opened from a record row in ECGDataAnalysisActivity, which passes the record under
     * KEY_ECGDATA.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {

    }
}
