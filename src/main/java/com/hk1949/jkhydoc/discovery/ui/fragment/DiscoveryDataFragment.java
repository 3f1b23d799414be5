package com.hk1949.jkhydoc.discovery.ui.fragment;

import com.hk1949.jkhydoc.base.BaseFragment;

/**发现内容的基类
 */

public abstract class DiscoveryDataFragment extends BaseFragment {
    //fragment 的标题
    public abstract String getTitle();
}
