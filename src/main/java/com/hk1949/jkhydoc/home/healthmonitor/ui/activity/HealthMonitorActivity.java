/*
 * Shows a health monitoring screen with two parts: a pull-to-refresh list of abnormal-sign
 * entries, backed by ExceptionRemindByDateAdapter, and a ViewPager of four measurement fragments
 * tied to a TabPageIndicator. onCreate inflates the layout and then runs initView, initValue,
 * initEvent and initRequest in that order, so views are looked up before adapters and listeners
 * are attached to them. The pager adapter is an inner class that reads the activity's mFragments
 * list on every call, so that list is the one source of both pages and tab titles.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.ExceptionRemindByDateAdapter;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.HealthMonitorBmiFragment;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.HealthMonitorDataFragment;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.HealthMonitorEcgFragment;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.HealthMonitorPressureFragment;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.HealthMonitorSugarFragment;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.jakewharton.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HealthMonitorActivity extends BaseActivity {

    private CommonTitle mCtTitle;
    private PullToRefreshListView mLvHealthMonitor;     //异常体征列表
    private EditText mEtSearchContent;                  //查询框
    private ImageView mIvSearch;                        //查询按钮
    private ViewPager mVpDatas;
    private TabPageIndicator mTabPageIndicator;

    private ExceptionRemindByDateAdapter mExceptionRemindByDateAdapter;
    private FragmentPagerAdapter mPagerAdapter;
    /**
     * Pages of the pager in tab order. HealthMonitorPagerAdapter reads this list directly, so
     * additions take effect only after notifyDataSetChanged is called on the pager adapter and the
     * indicator.
     */
    private List<HealthMonitorDataFragment> mFragments=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_monitor);

        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        mCtTitle= (CommonTitle) findViewById(R.id.ct_title);
        mLvHealthMonitor= (PullToRefreshListView) findViewById(R.id.lv_health_monitor);
        mEtSearchContent= (EditText) findViewById(R.id.et_search_content);
        mIvSearch= (ImageView) findViewById(R.id.iv_search);
        mVpDatas=(ViewPager)findViewById(R.id.vp_data);
        mTabPageIndicator=(TabPageIndicator)findViewById(R.id.v_indicator);
    }

    @Override
    protected void initValue() {
        // Null is passed as the data list; this adapter's getCount does not read the list.
        mExceptionRemindByDateAdapter=new ExceptionRemindByDateAdapter(this,null);
        mLvHealthMonitor.setAdapter(mExceptionRemindByDateAdapter);

        // The pager adapter is attached while mFragments is still empty, so getCount reports 0 at
        // this point; the pages are added below and then announced.
        mPagerAdapter=new HealthMonitorPagerAdapter(getSupportFragmentManager());
        mVpDatas.setAdapter(mPagerAdapter);
        mTabPageIndicator.setViewPager(mVpDatas);

        mFragments.add(new HealthMonitorEcgFragment());
        mFragments.add(new HealthMonitorPressureFragment());
        mFragments.add(new HealthMonitorSugarFragment());
        mFragments.add(new HealthMonitorBmiFragment());
        // Tells the pager that getCount now returns 4, so it creates the pages instead of keeping
        // the empty count it saw at setAdapter.
        mPagerAdapter.notifyDataSetChanged();

        // Rebuilds the tabs from the pager's page titles, which come from each fragment's
        // getTitle, now that all four pages exist.
        mTabPageIndicator.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {
        mCtTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    protected void initRequest() {

    }

    /**
     * A non-static inner class so it can read mFragments of the enclosing activity; valid
     * positions run from 0 to mFragments.size() - 1, as getCount reports.
     */
    class HealthMonitorPagerAdapter extends FragmentPagerAdapter{

        public HealthMonitorPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already held in the list rather than creating one;
            // FragmentPagerAdapter calls getItem only when no fragment is attached yet for that
            // position.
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
