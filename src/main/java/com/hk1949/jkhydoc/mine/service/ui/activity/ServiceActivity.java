/*
 * Shows the doctor's own private services as three tabs (consult, family doctor, follow-up) in a
 * ViewPager with a tab indicator. onCreate sets up the title bar and the request and starts the
 * query under a progress dialog. onResult parses the "data" array, getDatas splits it by service
 * type, and only then does initValue build the pager. A RefreshService event on EventBus repeats
 * the query, and each result replaces the pager adapter so the tabs show the fresh lists.
 */
package com.hk1949.jkhydoc.mine.service.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshService;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.net.PrivateServiceUrl;
import com.hk1949.jkhydoc.mine.service.data.model.MyService;
import com.hk1949.jkhydoc.mine.service.ui.fragment.ServiceFragment;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;
import com.jakewharton.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends BaseActivity {

    private CommonTitle mCtTitle;
    private ViewPager mVpDatas;
    private TabPageIndicator mTabPageIndicator;
    private ServicePagerAdapter mPagerAdapter;

    private JsonRequestProxy rq_query_service;
    /**
     * All records from the last response; getDatas splits it into the three per-tab lists that the
     * fragments are built from.
     */
    private ArrayList<MyService> services = new ArrayList<>();
    private ArrayList<MyService> consultervices = new ArrayList<>();
    private ArrayList<MyService> familyservices = new ArrayList<>();
    private ArrayList<MyService> followservices = new ArrayList<>();

    /**
     * The tab order here must match the positions in getItem, and its length of three is the page
     * count.
     */
    private String[] strTitles = new String[]{"图文咨询", "家庭医生", "随诊服务"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_service);

        initView();
        // initValue is left out here because the pager is only built once a result has arrived.
        initEvent();
        initRequest();
        rqQueryService();
    }

    @Override
    protected void initView() {
        mCtTitle = (CommonTitle) findViewById(R.id.ct_title);
        mVpDatas = (ViewPager) findViewById(R.id.vp_data);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.v_indicator);
    }

    @Override
    protected void initValue() {
        mTabPageIndicator.setVisibility(View.VISIBLE);
        // The new adapter drops the old fragments, so getItem builds the tabs from the new lists.
        mPagerAdapter = new ServicePagerAdapter(getActivity().getSupportFragmentManager());
        // Setting a fresh adapter makes the pager ask getItem for its pages again instead of
        // reusing the old ones.
        mVpDatas.setAdapter(mPagerAdapter);
        mTabPageIndicator.setViewPager(mVpDatas);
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
                Intent intent = new Intent(getActivity(), AddDoctorServiceActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    protected void initRequest() {
        rq_query_service = new JsonRequestProxy(PrivateServiceUrl.queryPrivateDoctorService(mUserManager.getToken(getActivity()), mUserManager.getDoctorIdNo() + ""));
        rq_query_service.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // When getSuccess returns null, services has been cleared but the pager keeps
                // showing the previous tabs.
                JSONObject mResult = JsonUtil.getSuccess(getActivity(), response);
                Gson gson = new Gson();
                services.clear();
                if (mResult != null) {
                    try {
                        JSONArray mResultList = mResult.getJSONArray("data");
                        for (int i = 0; i < mResultList.length(); i++) {
                            MyService service;
                            JSONObject child = mResultList.getJSONObject(i);
                            service = gson.fromJson(child.toString(), MyService.class);
                            services.add(service);
                        }
                        getDatas();//获得服务集合
                        // Runs after getDatas so the new pager reads the lists that were just
                        // filled.
                        initValue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Type 4 goes to the consult tab, 5 to family and 6 to follow-up, and other types are dropped.
     * For example, types [5, 5, 7] fill only the family tab with two entries. The lists are
     * cleared first, so repeated results do not pile up.
     */
    private void getDatas() {
        consultervices.clear();
        familyservices.clear();
        followservices.clear();
        Iterator<MyService> iterator = services.iterator();
        while (iterator.hasNext()) {
            MyService bean = iterator.next();
            if (bean.getServiceType() == 4) {
                consultervices.add(bean);
            } else if (bean.getServiceType() == 5) {
                familyservices.add(bean);
            } else if (bean.getServiceType() == 6) {
                followservices.add(bean);
            }
        }
    }

    private void rqQueryService() {
        // The dialog is closed again by hideProgressDialog in onResult or onResponseError.
        showProgressDialog("正在获取我的服务");
        // Drops any query still pending, so only the newest result rebuilds the pager.
        rq_query_service.cancel();
        JSONObject params = new JSONObject();
        rq_query_service.get(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshService refreshService) {
        rqQueryService();
    }

    @Override
    protected void onDestroy() {
        rq_query_service.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class ServicePagerAdapter extends FragmentStatePagerAdapter {

        public ServicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The plain fragment is returned only for positions outside 0 to 2, which a count of
            // three never produces.
            ServiceFragment serviceFragment = new ServiceFragment();
            if (position == 0) {
                serviceFragment = ServiceFragment.newInstance(consultervices);
            } else if (position == 1) {
                serviceFragment = ServiceFragment.newInstance(familyservices);
            } else if (position == 2) {
                serviceFragment = ServiceFragment.newInstance(followservices);
            }
            return serviceFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed by position, so it relies on getCount never going past the array length.
            return strTitles[position];
        }

        @Override
        public int getCount() {
            return strTitles.length;
        }
    }

}
