/*
 * Shows the discovery screen as a ViewPager of content pages with a tab indicator, and each tab's
 * label comes from that page's getTitle. onCreateView inflates the layout and then runs initView,
 * initValue, initEvent and initRequest in that order. initValue needs the views that initView
 * finds. The page list is a field of this fragment that is filled once with six pages, and the
 * inner pager adapter reads it directly for each item, title and count.
 */
package com.hk1949.jkhydoc.discovery.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.jakewharton.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFragment {
    /**
     * Backing list for the pager. getItem, getPageTitle and getCount all index into it, so its
     * order is the tab order.
     */
    private List<DiscoveryDataFragment> mFragments = new ArrayList<>();
    private ViewPager mVpDatas;
    private TabPageIndicator mTabPageIndicator;
    private FragmentPagerAdapter mPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mVpDatas = (ViewPager) rootView.findViewById(R.id.vp_data);
        mTabPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.v_indicator);
    }

    @Override
    protected void initValue() {
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than the activity.
        mPagerAdapter = new DiscoveryDataPagerAdapter(getChildFragmentManager());
        mVpDatas.setAdapter(mPagerAdapter);
        mTabPageIndicator.setViewPager(mVpDatas);


        // The field outlives the view, so this guard stops the list from being refilled with
        // duplicates when the view is created again on the same fragment instance.
        if (mFragments.isEmpty()) {
            mFragments.add(new DiscoveryCaseFragment());
            mFragments.add(new DiscoveryLessonFragment());
            mFragments.add(new DiscoveryDocumentFragment());
            mFragments.add(new DiscoveryDrugDictFragment());
            mFragments.add(new DiscoveryDiseaseFragment());
            mFragments.add(new DiscoveryProjectRead01Fragment());
        }

        // The adapter and indicator were attached while the list could still be empty, so both are
        // told afterwards that the page count changed. The indicator then rebuilds its tabs from
        // the page titles.
        mPagerAdapter.notifyDataSetChanged();
        mTabPageIndicator.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {

    }

    private class DiscoveryDataPagerAdapter extends FragmentPagerAdapter {

        public DiscoveryDataPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragments.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
