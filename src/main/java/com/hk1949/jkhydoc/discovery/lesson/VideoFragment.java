/*
 * Fetches the lesson column list from the server and turns it into tabs, one VideoPageFragment per
 * column, shown in a ViewPager with a TabPageIndicator. onCreateView finds the views and hides the
 * indicator, then builds the cached request and posts it. The response handler keeps only columns
 * whose code has two characters, creates a new pager adapter over that list and shows the
 * indicator. The column list object is shared between this fragment and the adapter, so a later
 * response rewrites that same list before a new adapter replaces the old one.
 */
package com.hk1949.jkhydoc.discovery.lesson;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.discovery.data.bean.InfoTypeBean;
import com.hk1949.jkhydoc.discovery.data.net.LessonColumnUrl;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.request.JsonRequestProxy;
import com.jakewharton.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频课程
 */
public class VideoFragment extends Fragment {

    private TabPageIndicator indicator;
    private ViewPager vPager;

    private MyPagerFragment pagerAdapter;

    private ArrayList<InfoTypeBean> typeLists = new ArrayList<>();
    private JsonRequestProxy rq_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are found before the request is built and sent, because the response handler
        // writes into vPager and indicator.
        View view = inflater.inflate(R.layout.pull_health_items, container, false);
        initListView(view);
        initRQs();
        rqType();
        return view;
    }

    private void initRQs() {
        rq_type = new JsonRequestProxy(LessonColumnUrl.queryLessonColumns());
        rq_type.setCache(true);
        rq_type.setCacheName("cache_info_type");
        // seven days in milliseconds
        rq_type.setCacheTime(604800000L);
        rq_type.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(), erroMessage);
            }

            @Override
            public void onResult(String response) {
                typeResponse(response);
            }

            private void typeResponse(String response) {
                JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
                if (jo != null) {
                    JSONArray json;
                    try {
                        json = jo.getJSONArray("data");
                        // Cleared before refilling so a repeated response does not add duplicate
                        // tabs.
                        typeLists.clear();
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject object = json.getJSONObject(i);
                            String columnCode = object.optString("columnCode");
                            String columnName = object.optString("columnName");
                            InfoTypeBean type = new InfoTypeBean();
                            // Only two-character codes become tabs; a four-character code, for
                            // example, adds nothing here.
                            if (columnCode.length() == 2) {
                                type = new InfoTypeBean();
                                type.columnCode = columnCode;
                                type.columnName = columnName;
                                typeLists.add(type);
                            }
                            Logger.e("rose", "--type name--" + type.columnName);
                        }
                        Logger.e("rose","--typeLists size()--"+typeLists.size());
                        // The child fragment manager ties the page fragments to this fragment's
                        // lifecycle rather than to the activity's.
                        pagerAdapter = new MyPagerFragment(getChildFragmentManager(), typeLists);
                        vPager.setAdapter(pagerAdapter);
                        indicator.setViewPager(vPager);
                        indicator.setVisibility(View.VISIBLE);
                        // Starts on the first column's tab.
                        vPager.setCurrentItem(0);
                    } catch (JSONException e) {
                        ToastFactory.showToast(getActivity(), "解析错误");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseSuccess(String response) {

            }
        });
    }

    private void rqType() {
        // Cancels any pending call, then posts an empty parameter map, so the request carries no
        // parameters.
        rq_type.cancel();
        HashMap<String, String> maps = new HashMap<>();
        rq_type.post(maps);
    }

    private void initListView(View v) {
        indicator = (TabPageIndicator) v.findViewById(R.id.indicator);
        vPager = (ViewPager) v.findViewById(R.id.vPager);
        // Hidden until a successful response supplies the tabs; after an error or a parse failure
        // it stays hidden.
        indicator.setVisibility(View.GONE);
    }

    /**
     * Pager adapter whose page count, titles and pages all come from typeLists by position.
     */
    public class MyPagerFragment extends FragmentPagerAdapter {
        public ArrayList<InfoTypeBean> typeLists = new ArrayList<>();

        public MyPagerFragment(FragmentManager fm) {
            super(fm);
        }

        public MyPagerFragment(FragmentManager fm,
                               ArrayList<InfoTypeBean> typeLists) {
            super(fm);
            // Stores the caller's list itself, not a copy, so this typeLists and the fragment's
            // typeLists are one object.
            this.typeLists = typeLists;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for that position yet;
            // each page is built from its column's code.
            return VideoPageFragment
                    .newInstance( typeLists.get(position).columnCode);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return typeLists.get(position).columnName;
        }

        @Override
        public int getCount() {
            return typeLists.size();
        }
    }
}
