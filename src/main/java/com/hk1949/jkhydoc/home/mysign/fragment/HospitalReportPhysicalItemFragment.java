/*
 * Shows a physical-examination report in two levels: items from the hosting HospitalReportActivity
 * are grouped by item group name, and those groups are then grouped by clinical name into
 * FirstCatogeryBean categories held in mDatas. That one mDatas list feeds both a horizontal tab
 * strip, built by updateHorScrollView, and a vertical ListView whose rows nest group and item
 * views. So a strip child's index equals its list position, and selectedFirstCatogeryIndex links
 * the two. A cached dictionary request fills clinicalPicMap with per-category picture URLs, after
 * which the strip and the list are rebuilt. Tab clicks and setSelection scroll the list to a
 * category and hide the strip, keeping the activity's arrow state in step.
 */
package com.hk1949.jkhydoc.home.mysign.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.global.data.net.SysDictUrl;
import com.hk1949.jkhydoc.home.mysign.ui.activity.HospitalReportActivity;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalGroup;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.HealthRecordBean;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.CommonJsonResponseListener2;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalReportPhysicalItemFragment extends BaseFragment {
    /**
     * Categories in display order, rebuilt by setFirstCatogeries. The strip children and the list
     * rows are both built from this list in the same order, so index i means the same category in
     * both.
     */
    ArrayList<FirstCatogeryBean> mDatas = new ArrayList<>();
    JsonRequestProxy rqPics;
    /**
     * Maps a clinical type value to its pictures, keyed by child value with the remarks URL as
     * value. Only children whose type is "physical_pic" are kept. The strip reads key "2" for the
     * selected tab and "1" for the others, and list rows read key "3".
     */
    HashMap<String, HashMap<String, String>> clinicalPicMap = new HashMap<>();
    HospitalReportActivity mActivity;
    ListView firstListView;
    LinearLayout layHorScrollView;
    HorizontalScrollView horScrollView;
    /**
     * Created on the thread that builds the fragment. It is used to defer list scrolling and to
     * retry setSelection until the views exist.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast ties this fragment to HospitalReportActivity. Attaching it to any other
        // activity throws ClassCastException here.
        mActivity = (HospitalReportActivity) getActivity();
        HealthRecordBean mEditBean = mActivity.getmEditBean();
        // This local list shadows the field of the same name. It holds the activity's raw items,
        // which setFirstCatogeries turns into the categories stored in the field.
        ArrayList<DictPhysicalItem> mDatas = mActivity.getmDatas();
        // Categories are built only when the activity has an edit bean. Otherwise mDatas stays
        // empty, and the strip and list show nothing until setFirstCatogeries is called again.
        if (mEditBean != null) {
            setFirstCatogeries(mDatas);
        }
        // initRQs must run before rqPics, because rqPics posts through the proxy that initRQs
        // creates. onCreateView has already run initView by now, so the views that the response
        // handler updates exist.
        initRQs();
        rqPics();
        // Starts with the strip hidden, which also puts the activity's arrow into its down state.
        setScrollViewVisible(false);
    }

    /**
     * Does nothing before initView has found the strip. The activity's arrow is flipped together
     * with the strip so the two always agree.
     */
    public void setScrollViewVisible(boolean isVisible) {
        if (horScrollView != null) {
            if (!isVisible) {
                horScrollView.setVisibility(View.GONE);
                ((HospitalReportActivity) getActivity()).setArrowUp(false);
            } else {
                horScrollView.setVisibility(View.VISIBLE);
                ((HospitalReportActivity) getActivity()).setArrowUp(true);
            }
        }
    }

    /**
     * Reports false both when the strip is hidden and when the view has not been created yet.
     */
    public boolean isScrollViewVisible() {
        if (horScrollView != null && horScrollView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hospital_report_physical, container, false);
        initView(rootView);
        return rootView;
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

    @Override
    protected void initView(View rootView) {
        firstListView = (ListView) rootView.findViewById(R.id.firstListView);
        // The adapter is a field initializer, so it already exists here. It reads mDatas on every
        // bind, which is why callers only need notifyDataSetChanged after rebuilding the list.
        firstListView.setAdapter(firstListViewAdapter);
        layHorScrollView = (LinearLayout) rootView.findViewById(R.id.layHorScrollView);
        horScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horScrollView);
    }

    /**
     * The body is a JSON array holding the single key "clinical_type", the same key the response
     * handler reads back from the data object.
     */
    private void rqPics() {
        rqPics.post("[\"" + "clinical_type" + "\"]");
    }

    public void initRQs() {
        rqPics = new JsonRequestProxy(getActivity(), SysDictUrl.getClinicalPics());
        // Responses are cached under a fixed name with a fixed lifetime, so repeat visits within
        // that time can be served without a new download.
        rqPics.setCacheTime(604800000L);
        rqPics.setCache(true);
        rqPics.setCacheName("cache_clinical_pics");
        rqPics.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()) {

            @Override
            public void onResponse(JSONObject res) {
                // Each level of the response is checked for null before use. A missing data object
                // or a missing clinical_type array leaves clinicalPicMap and both views untouched.
                if (res != null) {
                    JSONObject data = res.optJSONObject("data");
                    if (data != null) {
                        JSONArray clinical_type = data.optJSONArray("clinical_type");
                        if (clinical_type != null) {
                            // The map is cleared only once a clinical_type array has arrived, so a
                            // response without one keeps the pictures from an earlier response.
                            clinicalPicMap.clear();
                            for (int i = 0; i < clinical_type.length(); i++) {
                                JSONObject clinicalObj = clinical_type.optJSONObject(i);
                                if (clinicalObj != null) {
                                    String value = clinicalObj.optString("value");
                                    String label = clinicalObj.optString("label");
                                    // Entries with an empty value are skipped, because the value
                                    // becomes the map key that categories are matched against
                                    // through their clinical type. Entries with no childList are
                                    // skipped too.
                                    if (!TextUtils.isEmpty(value)) {
                                        JSONArray childList = clinicalObj.optJSONArray("childList");
                                        if (childList != null) {
                                            HashMap<String, String> beans = new HashMap<>();
                                            for (int j = 0; j < childList.length(); j++) {
                                                JSONObject childObj = childList.optJSONObject(j);
                                                if (childObj != null) {
                                                    String value2 = childObj.optString("value");
                                                    String remarks = childObj.optString("remarks");
                                                    String type = childObj.optString("type");
                                                    Logger.e("gjj coming type", " type value " + type);
                                                    // A child is kept only when it has both a value and
                                                    // a URL and its type is "physical_pic". An entry
                                                    // whose children all fail this still gets an empty
                                                    // inner map, so lookups find the map but no URL.
                                                    if (!TextUtils.isEmpty(value2) && !TextUtils.isEmpty(remarks) && "physical_pic".equals(type)) {
                                                        beans.put(value2, remarks);
                                                        Logger.e("clinicalType " + value + " name " + label + " value " + value2 + " url " + remarks);
                                                    }
                                                }
                                            }
                                            // When two entries share a value, the later one
                                            // replaces the earlier one's pictures.
                                            clinicalPicMap.put(value, beans);
                                        }
                                    }
                                }
                            }
                            // The strip is rebuilt rather than patched, because its pictures were
                            // already chosen when it was created. Notifying the list makes its
                            // rows reload their key "3" icons.
                            updateHorScrollView();
                            firstListViewAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Position in mDatas of the highlighted tab. It is also the list position that tab clicks
     * scroll to. It is not reset when the categories are rebuilt.
     */
    int selectedFirstCatogeryIndex = 0;

    /**
     * Builds the categories in two passes and keeps first-seen order throughout. For example,
     * items A(group G1, clinic C1), B(G2, C1), C(G1, C1) and D(G3, C2) give groups G1[A,C], G2[B]
     * and G3[D], then categories C1[G1,G2] and C2[G3]. Grouping in the first pass uses only the
     * item group name, so a group belongs to the clinical name of its first item.
     */
    public void setFirstCatogeries(ArrayList<DictPhysicalItem> mDatas) {
        ArrayList<DictPhysicalGroup> allGroup = new ArrayList<>();
        this.mDatas.clear();
        //首先分组
        for (DictPhysicalItem item : mDatas) {
            Logger.e("体检项 " + item.getItemName() + " 二级名称 " + item.getItemGroupName() + " 一级名称 " + item.getClinicalName() + " result value " + item.getQualitativeResult());
            boolean hasSameGroup = false;
            for (DictPhysicalGroup group : allGroup) {
                // A linear search over the groups found so far keeps first-seen order, at
                // quadratic cost in the number of items.
                if (group.getItemGroupName().equals(item.getItemGroupName())) {
                    hasSameGroup = true;
                    if (group.getLocalItems() == null) {
                        group.setLocalItems(new ArrayList<DictPhysicalItem>());
                    }
                    // Items without a name are dropped from the group's item list. They still take
                    // part in grouping, so a group made only of such items exists with an empty
                    // list.
                    if (!StringUtil.isNull(item.getItemName())) {
                        group.getLocalItems().add(item);
                    }
                    break;
                }
            }
            if (!hasSameGroup) {
                DictPhysicalGroup group = new DictPhysicalGroup();
                // The group's clinical, summary and qualitative-result fields are copied from the
                // first item in that group. Later items of the same group do not change them.
                group.setClinicalType(item.getClinicalType());
                group.setClinicalName(item.getClinicalName());
                group.setItemGroupCode(item.getItemGroupCode());
                group.setItemGroupName(item.getItemGroupName());
                group.setQualitativeResult(item.getQualitativeResult());
                group.setSummarySign(item.getSummarySign());
                group.setLocalItems(new ArrayList<DictPhysicalItem>());
                if (!StringUtil.isNull(item.getItemName())) {
                    group.getLocalItems().add(item);
                }
                allGroup.add(group);
                for (DictPhysicalGroup groupTemp : allGroup) {
                    Logger.e("gjj coming for"," getQualitativeResult value "+groupTemp.getQualitativeResult());
                }
            }
        }
        //分大类
        for (DictPhysicalGroup group : allGroup) {
            boolean hasSameClinical = false;
            for (FirstCatogeryBean bean : this.mDatas) {
                // Categories match on clinical name. The category's type, summary sign and
                // qualitative result come from the first group filed under that name.
                if (group.getClinicalName().equals(bean.getClinicalName())) {
                    hasSameClinical = true;
                    if (bean.getGroups() == null) {
                        bean.setGroups(new ArrayList<DictPhysicalGroup>());
                    }
                    bean.getGroups().add(group);
                    break;
                }
            }
            if (!hasSameClinical) {
                FirstCatogeryBean bean = new FirstCatogeryBean();
                bean.setClinicalName(group.getClinicalName());
                bean.setClinicalType(group.getClinicalType());
                bean.setSummarySign(group.getSummarySign());
                bean.setQualitativeResult(group.getQualitativeResult());
                bean.setGroups(new ArrayList<DictPhysicalGroup>());
                bean.getGroups().add(group);
                this.mDatas.add(bean);
            }
        }
        // Both views read mDatas, so both are refreshed after it is rebuilt.
        updateHorScrollView();
        firstListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Throws away and recreates every tab, one per category in mDatas order, so that getChildAt(i)
     * matches list position i. Before initView has run, it does nothing.
     */
    private void updateHorScrollView() {
        Logger.e("updateHorScrollView ");
        if (layHorScrollView != null) {
            layHorScrollView.removeAllViews();
            for (int i = 0; i < mDatas.size(); i++) {
                final FirstCatogeryBean bean = mDatas.get(i);
                View view = getActivity().getLayoutInflater().inflate(R.layout.item_hospital_physicalitem_firstcatogery, null, false);
                layHorScrollView.addView(view);
                final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                final ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
                final ImageView ivException = (ImageView) view.findViewById(R.id.ivException);
                if (clinicalPicMap != null) {
                    HashMap<String, String> map = clinicalPicMap.get(bean.getClinicalType());
                    if (map != null) {
                        // The selected tab shows picture "2" and every other tab shows picture
                        // "1". Nothing is loaded when the category's type has no map or the URL is
                        // empty.
                        String url = map.get(i == selectedFirstCatogeryIndex ? "2" : "1");
                        if (!TextUtils.isEmpty(url)) {
                            ImageLoader.displayImage(url, ivPic, ImageLoader.getCommon());
                            Logger.e((i == selectedFirstCatogeryIndex ? "2" : "1") + " url " + url);
                            // The clinical type is stored on the image so a later click can look
                            // up this tab's pictures again. If no picture was loaded, the tag
                            // stays unset, and restoring the old tab later finds no map and leaves
                            // its image cleared.
                            ivPic.setTag(bean.getClinicalType());
                        }
                    }
                }
                // Looks for any item in any group of the category whose exception sign is "0". The
                // break after the inner loop stops the outer loop at the first hit.
                boolean findException = false;
                for (DictPhysicalGroup group : bean.getGroups()) {
                    for (DictPhysicalItem item : group.getLocalItems()) {
                        if ("0".equals(item.getExceptionSign())) {
                            findException = true;
                            break;
                        }
                    }
                    if (findException) {
                        break;
                    }
                }
                if (findException) {
                    ivException.setVisibility(View.VISIBLE);
                } else {
                    ivException.setVisibility(View.GONE);
                }
                tvTitle.setText(bean.getClinicalName());
                // Captures this tab's index for the click handler, which compares it with the
                // shared selectedFirstCatogeryIndex at click time.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the tab that is already selected does nothing. Otherwise the
                        // old tab is restored to its grey title and picture "1", then this tab
                        // gets the highlight colour and picture "2".
                        if (finalI != selectedFirstCatogeryIndex) {
                            // Uses the stored index to find the previous tab. This relies on the
                            // strip children still being in mDatas order.
                            View oldView = layHorScrollView.getChildAt(selectedFirstCatogeryIndex);
                            TextView oldTitle = (TextView) oldView.findViewById(R.id.tvTitle);
                            ImageView oldPic = (ImageView) oldView.findViewById(R.id.ivPic);
                            oldTitle.setTextColor(getResources().getColor(R.color.c_666666));
                            oldPic.setImageDrawable(null);
                            if (clinicalPicMap != null) {
                                HashMap<String, String> map = clinicalPicMap.get((String) oldPic.getTag());
                                if (map != null) {
                                    String url = map.get("1");
                                    if (!TextUtils.isEmpty(url)) {
                                        ImageLoader.displayImage(url, oldPic, ImageLoader.getCommon());
                                        Logger.e("1 url " + url);
                                    }
                                }
                            }
                            // Updated before the posted runnable runs, so the list scrolls to the
                            // newly chosen category.
                            selectedFirstCatogeryIndex = finalI;
                            setScrollViewVisible(false);
                            // The scroll is posted to the handler's queue, so it runs after this
                            // click handler has returned and the strip has been hidden.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    firstListView.requestFocus();
                                    firstListView.setSelection(selectedFirstCatogeryIndex);
                                    firstListView.requestFocus();
                                }
                            });
                            tvTitle.setTextColor(getResources().getColor(R.color.public_bule_title));
                            if (clinicalPicMap != null) {
                                HashMap<String, String> map = clinicalPicMap.get(bean.getClinicalType());
                                if (map != null) {
                                    String url = map.get("2");
                                    if (!TextUtils.isEmpty(url)) {
                                        ImageLoader.displayImage(url, ivPic, ImageLoader.getCommon());
                                        Logger.e("2 url " + url);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Scrolls the list to the first category that has a group with the same item group name as the
     * given group, and hides the strip. Does nothing when no category matches.
     */
    public void setSelection(final DictPhysicalGroup group) {
        if (horScrollView != null && firstListView != null) {
            int i = 0;
            for (; i < mDatas.size(); i++) {
                FirstCatogeryBean catogery = mDatas.get(i);
                boolean findSame = false;
                for (DictPhysicalGroup group2 : catogery.getGroups()) {
                    if (group.getItemGroupName().equals(group2.getItemGroupName())) {
                        findSame = true;
                        break;
                    }
                }
                if (findSame) {
                    setScrollViewVisible(false);
                    firstListView.requestFocus();
                    firstListView.setSelection(i);
                    firstListView.requestFocus();
                    break;
                }
            }
        } else {
            // views not ready yet, retry later
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelection(group);
                }
            }, 500);
        }
    }

    /**
     * Each category row rebuilds its nested group and item views on every bind. The nested
     * adapters are used only as view factories, not attached to any list.
     */
    private BaseAdapter firstListViewAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public FirstCatogeryBean getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_hospital_report_physicalitem_firstlistview, null, false);
                mViewHolder = new ViewHolder();
                convertView.setTag(mViewHolder);
                mViewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                mViewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                mViewHolder.laySubItems = (LinearLayout) convertView.findViewById(R.id.laySubItems);
                mViewHolder.laySummary = convertView.findViewById(R.id.laySummary);
                mViewHolder.tvSummary = (TextView) convertView.findViewById(R.id.tvSummary);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // Clears the picture first, so a recycled row does not keep the icon of the category
            // it showed before while the new one loads, or when there is no key "3" URL.
            mViewHolder.ivPic.setImageDrawable(null);
            if (clinicalPicMap != null) {
                HashMap<String, String> map = clinicalPicMap.get(getItem(position).getClinicalType());
                if (map != null) {
                    String url = map.get("3");
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.displayImage(url, mViewHolder.ivPic, ImageLoader.getCommon());
                    }
                }
            }
            boolean hasSummary = false;
            StringBuffer sb = new StringBuffer();
            // The summary line appears only when the category's summary sign is "1". Its text is
            // the category's qualitative result, which came from the first item of its first
            // group.
            if(getItem(position).getSummarySign().equals("1")){
                hasSummary=true;
                sb.append(getItem(position).getQualitativeResult());
            }
            if (hasSummary) {
                mViewHolder.laySummary.setVisibility(View.VISIBLE);
                mViewHolder.tvSummary.setText(sb.toString());
            } else {
                mViewHolder.laySummary.setVisibility(View.GONE);
            }
            SubListViewAdapter adapter = new SubListViewAdapter(getItem(position));
            // Removes the views from the row's previous binding before adding one child per group
            // in group order.
            mViewHolder.laySubItems.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passes null as convertView, so every group view is freshly inflated.
                View subItemView = adapter.getView(i, null, null);
                mViewHolder.laySubItems.addView(subItemView, i);
            }
            Logger.e("科室 " + getItem(position).getClinicalName() + " Group数 " + getItem(position).getGroups().size());
            FirstCatogeryBean bean = getItem(position);
            mViewHolder.textView.setText(bean.getClinicalName());
            return convertView;
        }

        // Caches the row's child views on the row itself, so a recycled row skips the findViewById
        // calls.
        class ViewHolder {
            public ImageView ivPic;
            public TextView textView;
            public LinearLayout laySubItems;
            public View laySummary;
            public TextView tvSummary;
        }

        // Builds one view per group of a category, with the group name as its title and one child
        // view per item.
        class SubListViewAdapter extends BaseAdapter {
            ArrayList<DictPhysicalGroup> groups;

            public SubListViewAdapter(FirstCatogeryBean bean) {
                this.groups = bean.getGroups();
            }

            @Override
            public int getCount() {
                return groups.size();
            }

            @Override
            public DictPhysicalGroup getItem(int position) {
                return groups.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder mViewHolder;
                if (convertView == null) {
                    mViewHolder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_hospital_report_physicalitem_secondlistview, null, false);
                    convertView.setTag(mViewHolder);
                    mViewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                    mViewHolder.laySubItems = (LinearLayout) convertView.findViewById(R.id.laySubItems);
                } else {
                    mViewHolder = (ViewHolder) convertView.getTag();
                }
                DictPhysicalGroup group = getItem(position);
                ThirdListAdapter adapter = new ThirdListAdapter(group);
                // Like the outer row, clears the previous item views and adds a freshly inflated
                // view for each item.
                mViewHolder.laySubItems.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    View itemView = adapter.getView(i, null, null);
                    mViewHolder.laySubItems.addView(itemView);
                }
                mViewHolder.textView.setText(group.getItemGroupName());
                return convertView;
            }

            class ViewHolder {
                public TextView textView;
                public LinearLayout laySubItems;
            }

            /**
             * Builds one view per item of a group, showing the name, the unit, an exception marker
             * and either a qualitative text or a number with its range.
             */
            class ThirdListAdapter extends BaseAdapter {
                ArrayList<DictPhysicalItem> mItems;

                public ThirdListAdapter(DictPhysicalGroup group) {
                    mItems = group.getLocalItems();
                }

                @Override
                public int getCount() {
                    return mItems.size();
                }

                @Override
                public DictPhysicalItem getItem(int position) {
                    return mItems.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder mViewHolder;
                    if (convertView == null) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.item_hospital_report_physicalitem_thirdlistview, null, false);
                        mViewHolder = new ViewHolder();
                        convertView.setTag(mViewHolder);
                        mViewHolder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                        mViewHolder.tvItemUnit = (TextView) convertView.findViewById(R.id.tvItemUnit);
                        mViewHolder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
                        mViewHolder.ivException = (ImageView) convertView.findViewById(R.id.ivException);
                        mViewHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
                        mViewHolder.tvEnter = (TextView) convertView.findViewById(R.id.tvEnter);
                        mViewHolder.tvRange = (TextView) convertView.findViewById(R.id.tvRange);
                        mViewHolder.vRangeBottom = convertView.findViewById(R.id.vRangeBottom);
                    } else {
                        mViewHolder = (ViewHolder) convertView.getTag();
                    }
                    final DictPhysicalItem item = getItem(position);
                    mViewHolder.tvItemName.setText(item.getItemName());
                    if (StringUtil.isNull(item.getUnits())) {
                        mViewHolder.tvItemUnit.setText("");
                    } else {
                        // A non-empty unit is shown in parentheses after the name, for example
                        // "(mmol/L)". Otherwise the unit text is cleared, so a reused view does
                        // not keep an old unit.
                        mViewHolder.tvItemUnit.setText("(" + item.getUnits() + ")");
                    }
                    // An exception sign of "0" shows the marker, the same test the strip uses for
                    // its per-category marker.
                    if ("0".equals(item.getExceptionSign())) {
                        mViewHolder.ivException.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.ivException.setVisibility(View.GONE);
                    }
                    // Items whose result type is false show only the qualitative text. Range,
                    // high/low mark and bottom line are hidden.
                    if (!item.getResultType()) {
                        mViewHolder.tvRange.setVisibility(View.GONE);
                        mViewHolder.ivMark.setVisibility(View.GONE);
                        mViewHolder.tvValue.setVisibility(View.VISIBLE);
                        mViewHolder.vRangeBottom.setVisibility(View.GONE);
                        if (item.getQualitativeResult() != null) {
                            // Carriage returns, newlines and tabs are removed so the text fits on
                            // one line. The click toast shows the full, unstripped result.
                            mViewHolder.tvValue.setText(item.getQualitativeResult().replaceAll("\r|\n|\t", ""));
                            mViewHolder.tvValue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(getActivity(), item.getQualitativeResult(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            mViewHolder.tvValue.setText("");
                        }
                        // An exception shows the value in red. A normal value gets the regular
                        // colour with background and padding cleared.
                        if ("0".equals(item.getExceptionSign())) {
                            mViewHolder.tvValue.setTextColor(Color.RED);
                            mViewHolder.tvValue.setTextSize(16);
                        } else {
                            mViewHolder.tvValue.setBackgroundDrawable(null);
                            mViewHolder.tvValue.setTextColor(getResources().getColor(R.color.c_333333));
                            mViewHolder.tvValue.setTextSize(16);
                            mViewHolder.tvValue.setPadding(0, 0, 0, 0);
                        }
                    } else {
                        if ("0".equals(item.getExceptionSign())) {
                            mViewHolder.tvValue.setTextColor(Color.RED);
                            mViewHolder.tvValue.setTextSize(16);
                        } else {
                            mViewHolder.tvValue.setBackgroundDrawable(null);
                            mViewHolder.tvValue.setTextColor(getResources().getColor(R.color.c_333333));
                            mViewHolder.tvValue.setTextSize(16);
                            mViewHolder.tvValue.setPadding(0, 0, 0, 0);
                        }

                        mViewHolder.vRangeBottom.setVisibility(View.VISIBLE);
                        mViewHolder.tvRange.setVisibility(View.VISIBLE);
                        mViewHolder.ivMark.setVisibility(View.VISIBLE);
                        mViewHolder.tvValue.setVisibility(View.VISIBLE);
                        // Quantitative items always show the number. Range and mark are shown only
                        // when a reference scope exists.
                        mViewHolder.tvValue.setText(String.valueOf(item.getQuantityResult()));
                        if (StringUtil.isNull(item.getReferenceScope())) {
                            mViewHolder.tvRange.setVisibility(View.GONE);
                            mViewHolder.ivMark.setVisibility(View.GONE);
                        } else {
                            mViewHolder.tvRange.setVisibility(View.VISIBLE);

                            // Repeats the non-empty check of the enclosing branch, so the range
                            // text is always set on this path. The prefix reads "normal range:".
                            if (!StringUtil.isNull(item.getReferenceScope())) {
                                mViewHolder.tvRange.setText("正常范围:" + item.getReferenceScope());
                            } else {
                                mViewHolder.tvRange.setVisibility(View.GONE);
                            }
                            // A result prompt of "1" shows the high icon and "2" shows the low
                            // icon. Any other value makes the mark INVISIBLE, which keeps its
                            // space so values stay aligned.
                            if ("1".equals(item.getResultPrompt())) {
                                mViewHolder.ivMark.setImageResource(R.drawable.report_high);
                                mViewHolder.ivMark.setVisibility(View.VISIBLE);
                            } else if ("2".equals(item.getResultPrompt())) {
                                mViewHolder.ivMark.setImageResource(R.drawable.report_low);
                                mViewHolder.ivMark.setVisibility(View.VISIBLE);
                            } else {
                                mViewHolder.ivMark.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                    // The enter label is shown only for items that have an item code.
                    if (StringUtil.isNull(item.getItemCode())) {
                        mViewHolder.tvEnter.setVisibility(View.GONE);
                    } else {
                        mViewHolder.tvEnter.setVisibility(View.VISIBLE);
                    }
                    return convertView;
                }

                class ViewHolder {
                    public TextView tvItemName;
                    public TextView tvItemUnit;
                    public ImageView ivMark;
                    public ImageView ivException;
                    public TextView tvValue;
                    public TextView tvEnter;
                    public TextView tvRange;
                    public View vRangeBottom;
                }
            }
        }

    };

    /**
     * One first-level category built by setFirstCatogeries. Its name, type, summary sign and
     * qualitative result are copied from the first group filed under it, and groups holds every
     * group with that clinical name in first-seen order.
     */
    public class FirstCatogeryBean implements Serializable {
        String clinicalName;//科室名称
        String clinicalType;//科室类型
        String summarySign;//总结结果标志，1表示有值
        String qualitativeResult;//定性结果
        ArrayList<DictPhysicalGroup> groups;//分组

        public String getQualitativeResult() {
            return qualitativeResult;
        }

        public void setQualitativeResult(String qualitativeResult) {
            this.qualitativeResult = qualitativeResult;
        }

        public String getSummarySign() {
            return summarySign;
        }

        public void setSummarySign(String summarySign) {
            this.summarySign = summarySign;
        }

        public String getClinicalName() {
            return clinicalName;
        }

        public void setClinicalName(String clinicalName) {
            this.clinicalName = clinicalName;
        }

        public String getClinicalType() {
            return clinicalType;
        }

        public void setClinicalType(String clinicalType) {
            this.clinicalType = clinicalType;
        }

        public ArrayList<DictPhysicalGroup> getGroups() {
            return groups;
        }

        public void setGroups(ArrayList<DictPhysicalGroup> groups) {
            this.groups = groups;
        }
    }
}
