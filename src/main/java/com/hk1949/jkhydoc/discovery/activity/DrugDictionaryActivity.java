/*
 * Drug dictionary screen that lists drugs in one of three modes sharing one pull-to-refresh list:
 * an alphabetical list read from a local database with a letter side bar (mode 1), a paged server
 * query by drug category (mode 2), and a paged server keyword search (mode 3). onCreate wires the
 * views, builds the search request, switches to search mode and requests the first page with an
 * empty name. Choosing a category in GroupMedicineActivity returns here through onActivityResult
 * and starts the category query. Both server requests write into the same mDatas list and the same
 * pageNo counter, so each one cancels the other before posting. The response handlers advance
 * pageNo and switch the list between pull-down-only and pull-both-ways to drive paging.
 */
package com.hk1949.jkhydoc.discovery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.db.DrugDBManager;
import com.hk1949.jkhydoc.discovery.data.bean.DrugBean;
import com.hk1949.jkhydoc.discovery.data.net.DrugUrl;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionHelper;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;
import com.hk1949.sortlistview.ClearEditText;
import com.hk1949.sortlistview.SideBar;
import com.hk1949.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugDictionaryActivity extends BaseActivity {

    private TextView tvTitle;//标题
    private ImageView ivLeftBack, ivRightIcon;//左侧返回图标、右侧图标
    private ClearEditText mClearEditText;
    private SideBar sideBar;
    /**
     * Maps a first pinyin letter, as a one-character string, to the list position where that
     * letter first appears; init replaces it from a background thread and getPositionForSection
     * reads it.
     */
    HashMap<String, Integer> mIndex = new HashMap<String, Integer>();

    private TextView dialog;
    private SortAdapter queryLocalAdapter;
    private PullToRefreshListView listview;
    /**
     * Created in init; SortAdapter reads its row count and every row directly from it rather than
     * from mDatas.
     */
    DrugDBManager mDrugDBManager;

    //药品分组以及搜索用到的变量
    ArrayList<DrugBean> mDatas = new ArrayList<>();
    /**
     * Category code from the last category picked; sent as "drugCode" by rqMedicineByGroup.
     */
    String classCode = "";
    /**
     * rq_drug_by_group stays null until the first category is picked, so callers check for null;
     * search_drug is built in initRQs before any search runs.
     */
    JsonRequestProxy rq_drug_by_group, search_drug;

    /**
     * pageNo is the next page to request: callers reset it to 1 for a new query, and a response
     * increments it only when more pages remain. pageCount is the page size sent to the server and
     * used to compute the page total.
     */
    int pageNo = 1, pageCount = 30;

    /**
     * 1、查询本地模式
     * 2、分组查询模式
     * 3、搜索模式
     */
    private int mode = 1;

    @Override
    protected void initView() {
    }

    @Override
    protected void initValue() {
        tvTitle.setText("药典");
    }

    @Override
    protected void initEvent() {
        //设置返回
        ivLeftBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the category picker with request code 1, the code onActivityResult checks for.
        ivRightIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupMedicineActivity.class);
                startActivityForResult(intent, 1);
            }

        });

    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are found before initValue and initEvent use them, and initRQs must
        // build search_drug before searchDrug calls cancel on it. Search mode is set before the
        // request so mSearchAdapter and its refresh listener are in place when the first page
        // arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_dictionary2);
        initViews();
        initValue();
        initEvent();
        initRQs();
        pageNo = 1;
        changeMode(3);
        showProgressDialog("");
        searchDrug("");

    }

    /**
     * Cancels both requests first so a late response from the other query cannot write into the
     * shared mDatas and pageNo. The page sent is whatever pageNo holds, so a new search must reset
     * it to 1 before calling.
     */
    private void searchDrug(String drugName) {
        search_drug.cancel();
        if (rq_drug_by_group != null) {
            rq_drug_by_group.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pageCount", "" + pageCount);
        params.put("pageNo", "" + pageNo);
        params.put("drugName", "" + drugName);
        search_drug.post(params);
    }

    private void initRQs() {
        search_drug = new JsonRequestProxy(DrugUrl.searchDrug());
        // Only the success path parses rows; a locally served response just stops the spinner and
        // refresh state.
        search_drug.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

            @Override
            public void onResult(String response) {

            }

            @Override
            public void onResponseSuccess(String response) {
                // Dialog and refresh indicator are cleared before parsing, so a parse failure
                // still leaves the list usable.
                onResponse(response);

                JSONObject responseJSON = JsonUtil.getSuccess(getActivity(),
                        response);
                // A null result from JsonUtil.getSuccess skips parsing, leaving the list as it
                // was.
                if (responseJSON != null) {
                    try {
                        JSONObject data = responseJSON.getJSONObject("data");
                        // 总的记录数
                        int totalRecord = data.getInt("totalRecord");

                        // 页数
                        int totalPage = (int) Math.ceil((double) totalRecord / pageCount);

                        // Checked before pageNo is incremented below, so it is true only for the
                        // first page of a query. Example: totalRecord 65 and pageCount 30 give
                        // totalPage = ceil(2.17) = 3; on page 1 the list is cleared, pageNo
                        // becomes 2 and pull-up is enabled. When page 3 arrives, pageNo stays 3
                        // and only pull-down remains. With totalRecord 0, totalPage is 0, so
                        // pull-up is never enabled.
                        if (pageNo == 1) {
                            mDatas.clear();
                        }

                        if (pageNo < totalPage) {
                            pageNo++;
                            listview.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        JSONArray objectList = data
                                .getJSONArray("objectList");

                        // An empty page shows the not-found toast even on later pages; rows
                        // already loaded stay unless this was page 1.
                        if (objectList.length() != 0) {
                            for (int i = 0; i < objectList.length(); i++) {
                                JSONObject drug = objectList.getJSONObject(i);
                                int drugIdNo = drug.optInt("drugIdNo");
                                String drugName = drug.optString("drugName");
                                DrugBean bean = new DrugBean();
                                bean.setDrugIdNo(drugIdNo);
                                bean.setDrugName(drugName);
                                bean.setProduceCorporation(drug.optString("produceCorporation"));
                                bean.setDrugPic(drug.optString("drugPic"));
                                mDatas.add(bean);
                            }
                        } else {
                            ToastFactory.showToast(getActivity(), "未搜索到相关药品");
                        }

                        mSearchAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastFactory.showToast(getActivity(), "解析失败");
                    }
                }
            }

            private void onResponse(String response) {
                hideProgressDialog();
                listview.onRefreshComplete();
            }

            @Override
            public void onResponseLocal(String response) {
                onResponse(response);
            }

            // The refresh indicator is completed 100 ms later through mHandler rather than
            // immediately; the rows already in mDatas are kept.
            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                }, 100);
            }
        });
    }

    /**
     * Builds the local-mode list: the first-letter index is loaded off the main thread, then the
     * side bar listener and SortAdapter are set up on the main thread via mHandler. A progress
     * dialog covers the load.
     */
    private void init() {
        mDrugDBManager = new DrugDBManager(getActivity());

        showProgressDialog("加载中...");
        new Thread() {
            @Override
            public void run() {
                // 查询索引集合
                long startTime = System.currentTimeMillis();
                mIndex = mDrugDBManager.queryFirstSectionSet();
                Logger.e("首字母出现的位置  加载完毕 用时 " + ((float) (System
                        .currentTimeMillis() - startTime)) / 1000);

                // The side bar listener and adapter are only installed after mIndex is filled, so
                // letter lookups never run against the empty initial map.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressDialog();

                        // 设置右侧触摸监听
                        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                            @Override
                            public void onTouchingLetterChanged(String s) {
                                // The touched letter is lowercased before lookup, so it finds only
                                // index keys in lowercase. Example: touching "B" looks up 'b'; if
                                // mIndex maps "b" to 12, the list scrolls to 13.
                                s = s.toLowerCase();
                                // 该字母首次出现的位置
                                int position = queryLocalAdapter.getPositionForSection(s.charAt(0));
                                if (position != -1) {
                                    Logger.e("pos " + position);
                                    // head占一个位置
                                    position++;
                                    // 可以找到要找的数据
                                    ((ListView) listview.getRefreshableView()).setSelection(position);
                                }
                            }
                        });

                        // Created in the same runnable just after the listener, so it exists
                        // before any touch on the side bar can reach the listener.
                        queryLocalAdapter = new SortAdapter(getActivity());
                        listview.setAdapter(queryLocalAdapter);
                    }
                });
            }
        }.start();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tx_top_title);
        ivLeftBack = (ImageView) findViewById(R.id.iv_top_left);
        ivRightIcon = (ImageView) findViewById(R.id.iv_top_right);

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.setBackgroundDrawable(DrawableFactory
                .makeStrokeGradientDrawable(0xffffffff,
                        0,
                        (int) DensityUtil.fromDpToPx(1),
                        0xffAFAFAF));

        // Both branches reset to page 1, enter search mode and search with the box text; only a
        // non-empty query shows the progress dialog. The action is consumed only for the search
        // action or search key, so other editor actions pass through.
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    String search_name = mClearEditText.getText().toString();
                    if (!TextUtils.isEmpty(search_name)) {
                        pageNo = 1;
                        showProgressDialog("");
                        changeMode(3);
                        searchDrug(search_name);
                    } else {
                        search_name = "";
                        pageNo = 1;
                        changeMode(3);
                        searchDrug(search_name);
                    }


                    KeyBoardUtil.hideKeyBoard(getActivity(), mClearEditText);
                    handled = true;
                }
                return handled;
            }
        });

        sideBar = (SideBar) findViewById(R.id.sidrbar);

        dialog = (TextView) findViewById(R.id.dialog);
        dialog.setBackgroundDrawable(DrawableFactory
                .makeNoStrokeGradientDrawable(Color.parseColor("#44000000")));
        sideBar.setTextView(dialog);

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Paging stays off until a server response sets BOTH or PULL_FROM_START.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        findViewById(R.id.iv_top_right2).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK with a non-empty classCode; cancelling the picker keeps the
        // current list and mode. The switch to mode 2 does not happen here; it waits for the first
        // page response, so the previous list stays visible until then.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String classCode = data.getStringExtra("classCode");
            String className = data.getStringExtra("className");
            if (!TextUtils.isEmpty(classCode)) {
                this.classCode = classCode;
                Logger.e("回调类目 " + classCode + " 名称 " + className);
                pageNo = 1;
                rqMedicineByGroup();
            }
        }
    }

    /**
     * Creates the category request on first use, then cancels both requests, as searchDrug does,
     * before posting the current pageNo.
     */
    private void rqMedicineByGroup() {
        if (rq_drug_by_group == null) {
            initRQDrugByGroup();
        }

        rq_drug_by_group.cancel(); //先取消上一请求
        search_drug.cancel();
        HashMap<String, String> params = new HashMap<>();
        params.put("drugCode", classCode);
        params.put("pageCount", "" + pageCount);
        params.put("pageNo", "" + pageNo);

        rq_drug_by_group.post(params);
    }

    /**
     * Does nothing when the mode is unchanged, so refresh listeners are not rebuilt on every call.
     * Each mode swaps the list adapter and installs the matching pull-down/pull-up handlers, and
     * the side bar shows only in local mode.
     */
    private void changeMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            switch (mode) {
                case 1:
                    sideBar.setVisibility(View.VISIBLE);
                    listview.setAdapter(queryLocalAdapter);
                    listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    break;
                case 2:
                    sideBar.setVisibility(View.GONE);
                    listview.setAdapter(searchByGroupAdapter);
                    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Pull-down restarts at page 1 and clears the request's cache before
                            // requesting again.
                            pageNo = 1;
                            rq_drug_by_group.clearCache();
                            rqMedicineByGroup();
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Pull-up sends the pageNo the previous response already advanced, so
                            // it fetches the next page.
                            rqMedicineByGroup();
                        }
                    });
                    break;
                case 3:
                    sideBar.setVisibility(View.GONE);
                    listview.setAdapter(mSearchAdapter);
                    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Each pull reads the current box text, so the query is whatever is
                            // typed at that moment, not the last one submitted.
                            pageNo = 1;
                            String search_name = mClearEditText.getText().toString();
                            searchDrug(search_name);
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                            String search_name = mClearEditText.getText().toString();
                            searchDrug(search_name);
                        }
                    });
                    break;
            }
        }

    }

    /**
     * Builds the category request with caching on; both freshly fetched and locally served
     * responses go through the same parsing in onResponse.
     */
    private void initRQDrugByGroup() {
        rq_drug_by_group = new JsonRequestProxy(getActivity(), DrugUrl.queryDrugByGroup());
        rq_drug_by_group.setCache(true);
        // 1000 * 3600 * 24 = 86,400,000 ms, one day.
        rq_drug_by_group.setCacheTime(1000 * 3600 * 24); //缓存24小时
        rq_drug_by_group.setCacheName("cache_medicine_list_by_group");
        rq_drug_by_group.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {

            }

            @Override
            public void onResponseSuccess(String response) {
                onResponse(response);
            }

            private void onResponse(String response) {
                hideProgressDialog();
                listview.onRefreshComplete();
                JSONObject responseJSON = JsonUtil.getSuccess(getActivity(),
                        response);
                if (responseJSON != null) {
                    try {
                        // On the first page the old rows are dropped and the list switches to the
                        // category adapter; changeMode(2) also installs the category paging
                        // handlers.
                        if (pageNo == 1) {
                            mDatas.clear();
                            changeMode(2);
                        }
                        JSONObject data = responseJSON.getJSONObject("data");
                        // 总的记录数
                        int totalRecord = data.getInt("totalRecord");

                        // 页数
                        int totalPage = (int) Math.ceil((double) totalRecord / pageCount);

                        if (pageNo == 1) {
                            mDatas.clear();
                        }

                        // Same paging rule as the search request: with 65 records at 30 per page,
                        // the pages run 1 to 3 and pull-up is offered until page 3 has arrived.
                        if (pageNo < totalPage) {
                            pageNo++;
                            listview.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        JSONArray objectList = data
                                .getJSONArray("objectList");

                        for (int i = 0; i < objectList.length(); i++) {
                            JSONObject drug = objectList.getJSONObject(i);
                            int drugIdNo = drug.optInt("drugIdNo");
                            String drugName = drug.optString("drugName");
                            DrugBean bean = new DrugBean();
                            bean.setDrugIdNo(drugIdNo);
                            bean.setDrugName(drugName);
                            bean.setProduceCorporation(drug.optString("produceCorporation"));
                            bean.setDrugPic(drug.optString("drugPic"));
                            mDatas.add(bean);
                        }

                        searchByGroupAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastFactory.showToast(getActivity(), "解析失败");
                    }
                }
            }

            @Override
            public void onResponseLocal(String response) {
                // Copied into a final local so the anonymous Runnable can capture it; the cached
                // response is parsed 200 ms later on the handler rather than inside this callback.
                final String response1 = response;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String response = response1;
                        onResponse(response);
                    }
                }, 200);
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                }, 100);
            }
        });
    }

    /**
     * Category-mode adapter over mDatas; rows reuse recycled views through a ViewHolder kept in
     * the view's tag.
     */
    private BaseAdapter searchByGroupAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.medicine_listview_item, null);

                mViewHolder = new ViewHolder();
                mViewHolder.intiViews(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            DrugBean bean = getItem(position);
            // The drug id and name are stored on the holder so the shared click listener can read
            // them from the clicked row's tag.
            mViewHolder.drug_id = bean.getDrugIdNo();
            mViewHolder.drug_name = bean.getDrugName();
            mViewHolder.tv_title.setText(bean.getDrugName());
            mViewHolder.tv_title.setText(bean.getDrugName());

            if (!StringUtil.isNull(bean.getProduceCorporation())) {
                mViewHolder.tv_content.setText(bean.getProduceCorporation());
            } else {
                mViewHolder.tv_content.setText("");
            }
            convertView.setOnClickListener(mOnItemClickListener);
            return convertView;
        }

        // One listener instance serves every row; it knows which drug was tapped only through the
        // ViewHolder in the row's tag. It opens SharedWebViewer with the drug collect type, id,
        // title and detail URL.
        private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHolder mViewHolder = (ViewHolder) v.getTag();
                Intent intent = new Intent(getActivity(), SharedWebViewer.class);
                intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.Drug));
                intent.putExtra("id", mViewHolder.drug_id);
                intent.putExtra("title", mViewHolder.drug_name);
                intent.putExtra("URL", RawResourcesUrl.getDrugDetailURL(mViewHolder.drug_id));
                startActivity(intent);
            }

        };

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public DrugBean getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        class ViewHolder {

            public TextView tv_title;
            public TextView tv_content;
            public ImageView iv_img;
            public int drug_id;
            public String drug_name;

            public void intiViews(View rootView) {
                tv_title = (TextView) rootView.findViewById(R.id.title);
                tv_content = (TextView) rootView.findViewById(R.id.tv_content);
                iv_img = (ImageView) rootView.findViewById(R.id.iv_img);
            }
        }
    };

    /**
     * Search-mode adapter over the same mDatas; it differs from searchByGroupAdapter in that
     * getItem returns null, so getView reads mDatas directly.
     */
    private BaseAdapter mSearchAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.medicine_listview_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.intiViews(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            DrugBean bean = mDatas.get(position);
            mViewHolder.drug_id = bean.getDrugIdNo();
            mViewHolder.drug_name = bean.getDrugName();
            mViewHolder.tv_title.setText(bean.getDrugName());
            mViewHolder.tv_title.setText(bean.getDrugName());

            if (!StringUtil.isNull(bean.getProduceCorporation())) {
                mViewHolder.tv_content.setText(bean.getProduceCorporation());
            } else {
                mViewHolder.tv_content.setText("");
            }
            convertView.setOnClickListener(mOnItemClickListener);
            return convertView;
        }

        // Same row-tap handling as the category adapter: the tag's ViewHolder supplies the id and
        // title for SharedWebViewer.
        private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHolder mViewHolder = (ViewHolder) v.getTag();
                Intent intent = new Intent(getActivity(), SharedWebViewer.class);
                intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.Drug));
                intent.putExtra("id", mViewHolder.drug_id);
                intent.putExtra("title", mViewHolder.drug_name);
                intent.putExtra("URL", RawResourcesUrl.getDrugDetailURL(mViewHolder.drug_id));
                startActivity(intent);
            }

        };

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        class ViewHolder {

            public TextView tv_title;
            public TextView tv_content;
            public ImageView iv_img;
            public int drug_id;
            public String drug_name;

            public void intiViews(View rootView) {
                tv_title = (TextView) rootView.findViewById(R.id.title);
                tv_content = (TextView) rootView.findViewById(R.id.tv_content);
                iv_img = (ImageView) rootView.findViewById(R.id.iv_img);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog still showing, such as when a request is in flight as the
        // screen closes.
        super.onDestroy();
        hideProgressDialog();
    }

    /**
     * 数据适配器
     */
    public class SortAdapter extends BaseAdapter implements SectionIndexer {
        private Context mContext;

        public SortAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public void updateListView(List<SortModel> list) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Count and items come from the database on every call; mDatas plays no part in local
            // mode.
            return mDrugDBManager.getTotalCount();
        }

        @Override
        public DrugBean getItem(int position) {
            return mDrugDBManager.queryDrugByDefaultIndex(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {

            // 当前数据
            final DrugBean mContent = getItem(position);
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.medicinedictionary_item, null);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
                viewHolder.lay_catalog = view.findViewById(R.id.lay_catalog);
                viewHolder.v_bottom_border = view.findViewById(R.id.v_bottom_border);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // 当前section
            int section = getSectionForPosition(position);
            // 该section第一次出现的位置
            int first_appear_position = getPositionForSection(section);

            // Only the first row of each letter shows the letter header, uppercased from the first
            // pinyin character.
            if (position == first_appear_position) {
                viewHolder.lay_catalog.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(getItem(position).getPinyin()
                        .subSequence(0, 1).toString().toUpperCase());
            } else {
                viewHolder.lay_catalog.setVisibility(View.GONE);
            }

            // The bottom border is hidden when the next row starts a new letter. The check runs
            // only when a next row exists, so the last row's border is left as the reused view had
            // it.
            if ((position + 1) < getCount()) {
                int next_section = getSectionForPosition(position + 1);
                if ((position + 1) == getPositionForSection(next_section)) {
                    viewHolder.v_bottom_border.setVisibility(View.GONE);
                } else {
                    viewHolder.v_bottom_border.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.tvTitle.setText(mContent.getDrugName());
            if (!StringUtil.isNull(mContent.getProduceCorporation())) {
                viewHolder.tv_content.setText(mContent.getProduceCorporation());
            } else {
                viewHolder.tv_content.setText("");
            }
            // Only the title text responds to taps here, opening the same drug detail page as the
            // server-backed lists.
            viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SharedWebViewer.class);
                    intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.Drug));
                    intent.putExtra("id", mContent.getDrugIdNo());
                    intent.putExtra("title", mContent.getDrugName());
                    intent.putExtra("URL", RawResourcesUrl.getDrugDetailURL(mContent.getDrugIdNo()));
                    startActivity(intent);
                }
            });

            return view;
        }

        private class ViewHolder {
            TextView tvLetter;
            TextView tvTitle;
            View lay_catalog;
            View v_bottom_border;
            TextView tv_content;
            ImageView iv_img;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the first pinyin character as an int char code, the form
            // getPositionForSection expects.
            return getItem(position).getPinyin().charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // Turns the char code back into a one-character string key for mIndex. Returns -1 when
            // the letter has no entry, which the side bar listener and getView treat as no match.
            Character c = (char) section;
            Integer pos = mIndex.get(String.valueOf(c));
            return pos != null ? pos : -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }
}
