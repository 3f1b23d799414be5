/*
 * Base for health-monitor data fragments, each of which must supply a title.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import com.hk1949.jkhydoc.base.BaseFragment;

/**
 * 体征各项数据父类，getTitle 提供对应标题
 */

public abstract class HealthMonitorDataFragment extends BaseFragment{
    public abstract String getTitle();
}
