/*
 * Lists diseases from the network in one of three ways: a paged search by name, or a paged listing
 * grouped by body part or by department, picked from two-level menu panels. onCreate builds the
 * views, then the request proxies, then switches to search mode and searches with an empty name.
 * Each mode swaps the list's adapter and pull-to-refresh handlers through changeMode, while the
 * shared fields pageNo and mDatas carry paging state between requests and their responses. The
 * body and department menus are fetched on first use, kept in field lists, and shown in overlay
 * panels that back closes before leaving the screen.
 */
package com.hk1949.jkhydoc.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.db.DiseaseDBManager;
import com.hk1949.jkhydoc.discovery.adapter.CatogoryAdapter;
import com.hk1949.jkhydoc.discovery.adapter.CatogoryAdapter3;
import com.hk1949.jkhydoc.discovery.adapter.CatogorySubAdapter;
import com.hk1949.jkhydoc.discovery.adapter.CatogorySubAdapter3;
import com.hk1949.jkhydoc.discovery.data.bean.BodyBean;
import com.hk1949.jkhydoc.discovery.data.bean.DepBean;
import com.hk1949.jkhydoc.discovery.data.bean.DiseaseBean;
import com.hk1949.jkhydoc.discovery.data.net.BodyPartUrl;
import com.hk1949.jkhydoc.discovery.data.net.DeptUrl;
import com.hk1949.jkhydoc.discovery.data.net.DiseaseUrl;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionHelper.CollectEnum;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.ClearEditText;
import com.hk1949.request.JsonRequestProxy;
import com.hk1949.sortlistview.SideBar;
import com.hk1949.sortlistview.SideBar.OnTouchingLetterChangedListener;
import com.hk1949.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mode, paging and menu selections live in fields shared by the listeners below, so a response
 * handler acts on whatever pageNo holds when it runs, not on the value that was sent.
 */
public class DiseaseEncyclopediaActivity2 extends BaseActivity implements
        OnClickListener {
    /*
     * 根据部位【body】聚合疾病： { classCode:xxxx,//部位code classNorm:1,//聚类模式，1-部位
     * 2-科室 pageCount:xxxx,//条数 pageNo:xxxx,//页码 }
     *
     * 根据科室【dep】聚合疾病： { classCode:xxxx,//科室code classNorm:2,//聚类模式，1-部位
     * 2-科室 pageCount:xxxx,//条数 pageNo:xxxx,//页码 }
     *
     * 根据疾病名【keyword】搜索疾病【在线搜索】： { diseaseName:xxxx,// 疾病名 keyword pageCount:xxxx,//条数
     * pageNo:xxxx,//页码 }
     */

    View lay_headviewroot;
    /**
     * Search box: its keyboard search action starts a fresh query, and pull-to-refresh in search
     * mode re-reads its current text.
     */
    private ClearEditText mClearEditText;
    /**
     * 显示字母的TextView
     */
    private TextView dialog;
    /**
     * Starts with pulling disabled; response handlers later set BOTH while more pages remain and
     * PULL_FROM_START on the last page.
     */
    private PullToRefreshListView listview;

    /**
     * Local disease database, created in init; it backs SortAdapter's row count, rows and letter
     * lookups.
     */
    DiseaseDBManager mDiseaseDBManager;
    SortAdapter queryLocalAdapter;
    /**
     * Rows behind mAdapter; cleared when a page-1 response arrives and appended to for later
     * pages.
     */
    ArrayList<DiseaseBean> mDatas = new ArrayList<DiseaseBean>();
    private SideBar sideBar;

    /**
     * rq_search serves name search; jsonRequestProxy serves the hot list and, after setURL, the
     * grouped listings; rq_bodies and rq_deps fetch the two menus. All four are created in
     * initRQs, which must run before any request.
     */
    JsonRequestProxy jsonRequestProxy, rq_search, rq_bodies, rq_deps;
    /**
     * Page to request next: reset to 1 before a new query, then advanced by the response handler
     * while pages remain, so a pull-up sends the page after the last one received.
     */
    int pageNo = 1;
    /**
     * Rows per page, and the divisor for the total page count: 75 records give ceil(75 / 30) = 3
     * pages.
     */
    int pageCount = 30;

    /**
     * Department whose deptCode rqDiseaseByDep sends; either a level-2 entry or a level-1 entry
     * that has no children.
     */
    DepBean selected_dep;
    /**
     * Level-1 department highlighted in the menu and handed to both department adapters; set to
     * the first entry after a fetch.
     */
    private DepBean selected_dep_bean;
    /**
     * selected_body is the part whose partCode rqDiseaseByBody sends; selected_first_bean is the
     * highlighted level-one part handed to both body adapters.
     */
    BodyBean selected_body, selected_first_bean;

    /**
     * Body parts with serialNo 1, shown in the left menu list.
     */
    ArrayList<BodyBean> first_body_catogeries = new ArrayList<BodyBean>();

    /**
     * Body parts with serialNo 2; linked to a parent by partCode prefix.
     */
    ArrayList<BodyBean> second_body_catogeries = new ArrayList<BodyBean>();

    ArrayList<BodyBean> selected_sub_catogeries = new ArrayList<BodyBean>();

    /**
     * Level-1 departments whose diseaseClassSign is "1"; while this is empty, the menu button
     * fetches again.
     */
    private ArrayList<DepBean> dep_first_menu = new ArrayList<DepBean>();
    /**
     * Level-2 departments with diseaseClassSign "1", linked to a parent by deptCode prefix.
     */
    private ArrayList<DepBean> dep_second_menu = new ArrayList<DepBean>();

    /**
     * Overlay panels for the two menus; chooseBody and chooseDep leave at most one visible, and a
     * visible one makes back close it instead of the screen.
     */
    View layChooseBody, layChooseDep;

    /**
     * Maps a first letter to the first list position with that letter; filled from the database in
     * init and handed to SortAdapter.
     */
    HashMap<String, Integer> mIndex = new HashMap<String, Integer>();
    /**
     * Set to 1 when a body part is requested and to 2 when a department is requested.
     */
    int rqListByClassMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_encyclopedia2);
        setTitle("疾病百科");
        setLeftImageButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initViews must run first, since changeMode and the response handlers use the side bar,
        // list and search box it looks up.
        initViews();

        // Creates rq_search, which searchDisease below needs.
        initRQs();

        // mode starts at 1, so this call differs from it and installs the search adapter and
        // refresh handlers.
        changeMode(3);

        showProgressDialog("");
        // An empty name is the first query, filling the list before the user types.
        searchDisease("");

    }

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

    private void init() {
        mDiseaseDBManager = new DiseaseDBManager(getActivity());

        showProgressDialog("加载中...");
        new Thread() {
            @Override
            public void run() {

                long startTime = System.currentTimeMillis();
                mIndex = mDiseaseDBManager.queryFirstSectionSet();

                Logger.e("首字母出现的位置 " + " 加载完毕 用时 "
                        + (System.currentTimeMillis() - startTime) / 1000f);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // 设置右侧触摸监听
                        sideBar
                                .setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

                                    @Override
                                    public void onTouchingLetterChanged(String s) {
                                        // 该字母首次出现的位置
                                        String s1 = s.toLowerCase();
                                        int pos = queryLocalAdapter
                                                .getPositionForSection(s1
                                                        .charAt(0));
                                        if (pos != -1) {
                                            Logger.e("pos " + pos);
                                            pos++;
                                            listview.getRefreshableView()
                                                    .setSelection(pos);
                                        }
                                    }
                                });
                        queryLocalAdapter = new SortAdapter(getActivity(),
                                mDiseaseDBManager, mIndex);
                        listview.setAdapter(queryLocalAdapter);
                    }
                });

            }

        }.start();
    }

    private void initViews() {

        layChooseBody = findViewById(R.id.layChooseBody);
        layChooseDep = findViewById(R.id.layChooseDep);
        lay_headviewroot = findViewById(R.id.lay_headviewroot);

        // iv_top_right2 opens the body menu and iv_top_right the department menu, both through
        // onClick.
        findViewById(R.id.iv_top_right2).setOnClickListener(this);
        findViewById(R.id.iv_top_right).setOnClickListener(this);

        mClearEditText = (ClearEditText) this.findViewById(R.id.filter_edit);
        // White fill with a 1 dp grey border; the dp width is converted to pixels for the current
        // screen.
        mClearEditText.setBackgroundDrawable(DrawableFactory
                .makeStrokeGradientDrawable(Color.WHITE, 0,
                        (int) DensityUtil.fromDpToPx(1), Color
                                .parseColor("#AFAFAF")));

        mClearEditText
                .setOnEditorActionListener(new OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Reacts to the keyboard's search action or a hardware search key; event
                        // can be null for keyboard actions, hence the null check.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                            String search_name = mClearEditText.getText()
                                    .toString();

                            // Filled and empty boxes take the same steps: page 1, search mode and
                            // a request, with an empty box sent as an empty diseaseName.
                            if (!TextUtils.isEmpty(search_name)) {

                                pageNo = 1;
                                showProgressDialog("");
                                changeMode(3);
                                searchDisease(search_name);

                            } else {
                                search_name = "";

                                pageNo = 1;
                                showProgressDialog("");
                                changeMode(3);
                                searchDisease(search_name);
                            }

                            // Hiding the keyboard and returning true marks the action as handled.
                            KeyBoardUtil.hideKeyBoard(getActivity(),
                                    mClearEditText);
                            return true;
                        }
                        return false;
                    }
                });

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        // Translucent dark background for the view that shows the letter being touched on the side
        // bar.
        dialog.setBackgroundDrawable(DrawableFactory
                .makeNoStrokeGradientDrawable(Color.parseColor("#44000000")));
        sideBar.setTextView(dialog);

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Pulling stays off until the first response decides whether more pages exist.
        listview.setMode(Mode.DISABLED);
    }

    protected void searchDisease(String search_name) {
        // Cancels any pending search before posting; the page sent is the current pageNo, which
        // callers reset to 1 for a new query.
        rq_search.cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("diseaseName", "" + search_name);
        params.put("pageCount", "" + pageCount);
        params.put("pageNo", "" + pageNo);
        rq_search.post(params);
    }

    private void initRQs() {

        rq_search = new JsonRequestProxy(DiseaseUrl.queryDiseaseByName());

        rq_search
                .setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
                    @Override
                    public void onResponseSuccess(String response) {

                    }

                    @Override
                    public void onResponseError(String erroMessage) {
                        // On failure the spinner and refresh animation stop and the message is
                        // toasted; pageNo and the list are unchanged, so the next pull asks for
                        // the same page.
                        hideProgressDialog();
                        ToastFactory.showToast(getActivity(), erroMessage);
                        listview.onRefreshComplete();

                    }

                    @Override
                    public void onResponseLocal(String response) {

                    }

                    // For this proxy only onResult is handled; the success and local callbacks are
                    // empty.
                    @Override
                    public void onResult(String response) {
                        hideProgressDialog();
                        listview.onRefreshComplete();

                        // When getSuccess gives null, nothing is parsed and the list stays as it
                        // was.
                        JSONObject responseJSON = JsonUtil.getSuccess(
                                getActivity(), response);
                        if (responseJSON != null) {
                            try {
                                JSONObject data = responseJSON
                                        .getJSONObject("data");
                                int totalRecord = data.getInt("totalRecord");
                                // Ceiling division: 75 records at 30 per page give 2.5, rounded up
                                // to 3; 0 records give 0 pages.
                                int totalPage = (int) Math.ceil((double) totalRecord
                                        / pageCount);
                                // Page 1 replaces the list; later pages append to it.
                                if (pageNo == 1) {
                                    mDatas.clear();
                                }
                                // Trace with 3 pages: the page-1 response moves pageNo to 2 and
                                // enables pull-up, and the page-3 response leaves pageNo at 3 and
                                // allows only pull-down. With 0 records the list is cleared and
                                // only pull-down remains.
                                if (pageNo < totalPage) {
                                    pageNo++;
                                    listview.setMode(Mode.BOTH);
                                } else {

                                    listview.setMode(Mode.PULL_FROM_START);
                                }

                                JSONArray objectList = data
                                        .getJSONArray("objectList");
                                for (int i = 0; i < objectList.length(); i++) {
                                    JSONObject drug = objectList
                                            .getJSONObject(i);

                                    // optInt and optString fall back to 0 and an empty string for
                                    // missing keys, so an incomplete item still becomes a row; a
                                    // missing data, totalRecord or objectList throws and shows the
                                    // parse-failure toast.
                                    int diseaseIdNo = drug
                                            .optInt("diseaseIdNo");
                                    String diseaseName = drug
                                            .optString("diseaseName");
                                    String overview = drug
                                            .optString("overview");

                                    DiseaseBean bean = new DiseaseBean();
                                    bean.setDiseaseName(diseaseName);
                                    bean.setDiseaseIdNo(diseaseIdNo);
                                    bean.setOverview(overview);

                                    mDatas.add(bean);
                                }

                                // mAdapter reads mDatas directly, so this redraw shows the merged
                                // rows.
                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastFactory.showToast(getActivity(), "解析失败");
                            }

                        }
                    }
                });

        // Starts on the hot-disease list; menu choices later call setURL to point it at the
        // grouped listing, and the cache settings set here stay in place.
        jsonRequestProxy = new JsonRequestProxy(getActivity(),
                DiseaseUrl.getHotDisease());
        jsonRequestProxy.setCache(true);
        jsonRequestProxy.setCacheName("cache_disease_list");
        // 24 hours in milliseconds: 86,400,000.
        jsonRequestProxy.setCacheTime(24 * 60 * 60 * 1000);

        jsonRequestProxy
                .setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
                    @Override
                    public void onResult(String result) {

                    }

                    @Override
                    public void onResponseSuccess(String response) {
                        // Fresh and cached replies share the parsing below.
                        onResponse(response);
                    }

                    // Same paging steps as the search handler, except that overview is not read,
                    // so beans from these listings never get setOverview called.
                    private void onResponse(String response) {
                        hideProgressDialog();
                        listview.onRefreshComplete();

                        JSONObject responseJSON = JsonUtil.getSuccess(
                                getActivity(), response);
                        if (responseJSON != null) {
                            try {
                                JSONObject data = responseJSON
                                        .getJSONObject("data");
                                int totalRecord = data.getInt("totalRecord");
                                int totalPage = (int) Math.ceil((double) totalRecord
                                        / pageCount);
                                if (pageNo == 1) {
                                    mDatas.clear();
                                }
                                if (pageNo < totalPage) {
                                    pageNo++;
                                    listview.setMode(Mode.BOTH);
                                } else {

                                    listview.setMode(Mode.PULL_FROM_START);
                                }

                                JSONArray objectList = data
                                        .getJSONArray("objectList");
                                for (int i = 0; i < objectList.length(); i++) {
                                    JSONObject drug = objectList
                                            .getJSONObject(i);

                                    int diseaseIdNo = drug
                                            .optInt("diseaseIdNo");
                                    String diseaseName = drug
                                            .optString("diseaseName");

                                    DiseaseBean bean = new DiseaseBean();
                                    bean.setDiseaseName(diseaseName);
                                    bean.setDiseaseIdNo(diseaseIdNo);

                                    mDatas.add(bean);
                                }

                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastFactory.showToast(getActivity(), "解析失败");
                            }

                        }
                    }

                    @Override
                    public void onResponseError(String erroMessage) {
                        hideProgressDialog();
                        ToastFactory.showToast(getActivity(), erroMessage);
                        listview.onRefreshComplete();

                    }

                    @Override
                    public void onResponseLocal(String response) {
                        // Cached data is parsed after a 200 ms delay on mHandler rather than at
                        // once.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onResponse(response);
                            }
                        }, 200);
                    }
                });

        rq_bodies = new JsonRequestProxy(getActivity(),
                BodyPartUrl.queryBodies());
        rq_bodies.setCache(true);
        // Seven days: 7 × 86,400,000 = 604,800,000 ms, below the int limit of 2,147,483,647.
        rq_bodies.setCacheTime(7 * 24 * 60 * 60 * 1000);

        rq_bodies
                .setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

                    @Override
                    public void onResponseSuccess(String response) {
                        onResponse(response);
                    }

                    // Handles network and cached replies alike: rebuilds both body lists from
                    // scratch, then opens the body panel.
                    private void onResponse(String response) {
                        hideProgressDialog();
                        JSONObject responseJSON = JsonUtil.getSuccess(
                                getActivity(), response);
                        if (responseJSON != null) {
                            try {
                                // Because both lists are cleared first, a reply that fails midway
                                // leaves only the entries read before the failure.
                                first_body_catogeries.clear();
                                second_body_catogeries.clear();
                                JSONArray data = responseJSON
                                        .getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject bodyJson = data
                                            .getJSONObject(i);
                                    String partCode = bodyJson
                                            .getString("partCode");
                                    String partName = bodyJson
                                            .getString("partName");
                                    // getString and getInt throw on a missing key, which ends the
                                    // loop at the parse-failure toast.
                                    int serialNo = bodyJson.getInt("serialNo");

                                    BodyBean bean = new BodyBean();
                                    bean.partCode = partCode;
                                    bean.partName = partName;
                                    bean.serialNo = serialNo;
                                    // serialNo sorts parts into levels: 1 goes to the left list, 2
                                    // to the sub list, and any other value is dropped.
                                    if (serialNo == 1) {
                                        first_body_catogeries.add(bean);
                                    } else if (serialNo == 2) {
                                        second_body_catogeries.add(bean);
                                    }
                                }

                                // The first level-one part becomes the default parent; get(0)
                                // needs at least one serialNo 1 part in the reply.
                                selected_first_bean = first_body_catogeries
                                        .get(0);

                                // The panel opens right after loading, so the first press of the
                                // menu button both fetches and shows it.
                                chooseBody();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastFactory.showToast(getActivity(), "解析失败");
                            }

                        }
                    }

                    @Override
                    public void onResponseLocal(String response) {
                        onResponse(response);
                    }

                    @Override
                    public void onResponseError(String erroMessage) {
                        hideProgressDialog();
                        ToastFactory.showToast(getActivity(), erroMessage);

                    }

                    @Override
                    public void onResult(String result) {

                    }
                });

        rq_deps = new JsonRequestProxy(getActivity(), DeptUrl.queryDeps());
        rq_deps.setCache(true);
        rq_deps.setCacheTime(7 * 24 * 60 * 60 * 1000);
        rq_deps.setCacheName("cache_departments");

        rq_deps.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

            @Override
            public void onResponseSuccess(String response) {
                onResponse(response);
            }

            private void onResponse(String response) {
                hideProgressDialog();
                JSONObject responseJSON = JsonUtil.getSuccess(getActivity(),
                        response);
                if (responseJSON != null) {
                    try {
                        dep_first_menu.clear();
                        dep_second_menu.clear();

                        JSONArray data = responseJSON.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject depJson = data.getJSONObject(i);
                            String deptCode = depJson.getString("deptCode");
                            String deptName = depJson.getString("deptName");
                            String parentCode = depJson
                                    .getString("parentCode");
                            // Every field here is read with getString or getInt, so any missing
                            // key, including parentCode or diseaseClassSign, stops the whole list
                            // at the toast.
                            int codeLevel = depJson.getInt("codeLevel");
                            String diseaseClassSign = depJson
                                    .getString("diseaseClassSign");

                            DepBean bean = new DepBean();
                            bean.deptCode = deptCode;
                            bean.deptName = deptName;
                            bean.parentCode = parentCode;
                            bean.codeLevel = codeLevel;
                            // Only entries with diseaseClassSign "1" reach the menus: level-1
                            // entries without it are logged and dropped, level-2 ones are dropped,
                            // and other levels are ignored.
                            if (codeLevel == 1) {
                                if ("1".equals(diseaseClassSign)) {
                                    dep_first_menu.add(bean);
                                    Logger.e("name " + bean.deptName
                                            + " diseaseClassSign "
                                            + diseaseClassSign);

                                } else {
                                    Logger.e("name " + bean.deptName
                                            + " diseaseClassSign "
                                            + diseaseClassSign);
                                }
                            } else if (codeLevel == 2) {
                                if ("1".equals(diseaseClassSign)) {
                                    dep_second_menu.add(bean);
                                }
                            }
                        }
                        // The first qualifying level-1 department becomes the highlighted parent;
                        // get(0) needs at least one.
                        selected_dep_bean = dep_first_menu.get(0);
                        chooseDep();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastFactory.showToast(getActivity(), "解析失败");
                    }
                }
            }

            @Override
            public void onResponseLocal(String response) {
                onResponse(response);
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage);

            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * Posts no parameters; rq_deps' handler fills both department lists and opens the panel.
     */
    private void rqDeps() {
        showProgressDialog("");
        rq_deps.cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        rq_deps.post(params);
    }

    private void rqDiseaseByBody() {
        // Switches to mode 2 first, so the list shows mAdapter and pull gestures re-run this body
        // query; changeMode does nothing when already in mode 2.
        changeMode(2);
        jsonRequestProxy
                .cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        // classNorm 1 groups by body part; selected_body must be set first, since reading partCode
        // from null throws.
        params.put("classCode", "" + selected_body.partCode);
        params.put("classNorm", "1");
        params.put("pageCount", "" + pageCount);
        params.put("pageNo", "" + pageNo);
        jsonRequestProxy.post(params);
    }

    private void rqDiseaseByDep() {
        // Mode 4 makes pull gestures re-run this department query.
        changeMode(4);
        jsonRequestProxy
                .cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        // classNorm 2 groups by department; selected_dep must be set before this runs.
        params.put("classCode", "" + selected_dep.deptCode);
        params.put("classNorm", "2");
        params.put("pageCount", "" + pageCount);
        params.put("pageNo", "" + pageNo);
        jsonRequestProxy.post(params);
    }

    /**
     * Posts no parameters; rq_bodies' handler rebuilds the body lists and opens the panel.
     */
    private void rqBodies() {
        showProgressDialog("");
        rq_bodies.cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        rq_bodies.post(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_right2:
                // 选择部位
                if (first_body_catogeries.isEmpty() && second_body_catogeries.isEmpty()) {
                    rqBodies();
                } else {
                    chooseBody();
                }

                break;
            case R.id.iv_top_right:
                // A reply with no qualifying level-1 department leaves this list empty, so the
                // next press fetches again.
                if (dep_first_menu.isEmpty()) {
                    rqDeps();
                } else {
                    chooseDep();
                }

                break;
        }
    }

    /**
     * Hides the body panel, rebuilds the department lists from the current fields, then shows the
     * department panel.
     */
    private void chooseDep() {
        setTitle("科室");

        if (layChooseBody.getVisibility() != View.GONE) {
            layChooseBody.setVisibility(View.GONE);
        }

        // Adapters are rebuilt on every open, so they pick up the latest lists and highlighted
        // parent.
        initLayDep(layChooseDep);
        layChooseDep.setVisibility(View.VISIBLE);
    }

    /**
     * Closes both panels and restores the main title; runs on every menu pick and on back.
     */
    private void recoverTitle() {
        setTitle("疾病百科");
        layChooseBody.setVisibility(View.GONE);
        layChooseDep.setVisibility(View.GONE);
    }

    /**
     * Wires the two-level department menu: the right list holds level-2 entries, and the left list
     * switches the parent or, for a parent without children, requests that parent directly.
     */
    private void initLayDep(View layDep) {
        ListView lv_catogory_sub = (ListView) layDep
                .findViewById(R.id.lv_catogory_sub);
        // The sub adapter gets the highlighted parent and the whole level-2 list.
        CatogorySubAdapter3 mCatogorySubAdapter = new CatogorySubAdapter3(
                selected_dep_bean, dep_second_menu, getActivity());
        lv_catogory_sub.setAdapter(mCatogorySubAdapter);
        mCatogorySubAdapter.setCallBack(new CatogorySubAdapter3.CallBack() {

            @Override
            public void select(int pos, DepBean bean) {

                selected_dep = bean;

                recoverTitle();

                // A sub entry with an empty deptCode closes the panel without a request.
                if (!TextUtils.isEmpty(selected_dep.deptCode)) {

                    // Switches the shared proxy from the hot list to the grouped listing before
                    // the grouped request is posted.
                    jsonRequestProxy.setURL(DiseaseUrl.listDiseaseByClass());

                    // pageNo is reset before rqDiseaseByDep posts it, so the new department starts
                    // on page 1.
                    pageNo = 1;
                    rqListByClassMode = 2;
                    showProgressDialog("");
                    rqDiseaseByDep();

                }

            }
        });

        ListView lv_catogory = (ListView) layDep
                .findViewById(R.id.lv_catogory);
        CatogoryAdapter3 mCatogoryAdapter = new CatogoryAdapter3(
                selected_dep_bean, dep_first_menu, getActivity());
        lv_catogory.setAdapter(mCatogoryAdapter);
        mCatogoryAdapter.setCallBack(new CatogoryAdapter3.CallBack() {

            @Override
            public void select(int pos, DepBean bean) {

                selected_dep_bean = bean;

                boolean hasChild = false;

                // Children are found by code prefix: parent "01" matches child "0102". The loop
                // stops at the first match, since one is enough to show the parent has children.
                for (DepBean b : dep_second_menu) {

                    if (b.deptCode.startsWith(selected_dep_bean.deptCode)) {

                        hasChild = true;

                        // A new sub adapter built with the new parent replaces the old one; its
                        // callback repeats the leaf selection steps above.
                        CatogorySubAdapter3 mCatogorySubAdapter = new CatogorySubAdapter3(
                                selected_dep_bean, dep_second_menu,
                                getActivity());
                        mCatogorySubAdapter
                                .setCallBack(new CatogorySubAdapter3.CallBack() {

                                    @Override
                                    public void select(int pos, DepBean bean) {
                                        selected_dep = bean;

                                        recoverTitle();

                                        if (!TextUtils.isEmpty(selected_dep.deptCode)) {

                                            jsonRequestProxy.setURL(DiseaseUrl.listDiseaseByClass());

                                            pageNo = 1;
                                            rqListByClassMode = 2;
                                            showProgressDialog("");
                                            rqDiseaseByDep();

                                        }
                                    }
                                });
                        lv_catogory_sub.setAdapter(mCatogorySubAdapter);
                        break;
                    }

                }

                // A parent without children is itself the department to list, so the panel closes
                // and its listing is requested.
                if (!hasChild) {

                    recoverTitle();

                    selected_dep = bean;

                    jsonRequestProxy.setURL(DiseaseUrl.listDiseaseByClass());

                    pageNo = 1;
                    rqListByClassMode = 2;
                    showProgressDialog("");
                    rqDiseaseByDep();
                }

            }
        });
    }

    /**
     * Body counterpart of chooseDep: hides the department panel, rebuilds the body lists and shows
     * the body panel.
     */
    private void chooseBody() {
        setTitle("部位");

        if (layChooseDep.getVisibility() != View.GONE) {
            layChooseDep.setVisibility(View.GONE);
        }
        initLayBody(layChooseBody);
        layChooseBody.setVisibility(View.VISIBLE);

    }

    /**
     * Same two-level wiring as initLayDep, for body parts: children are matched by partCode prefix
     * and requests go through rqDiseaseByBody.
     */
    private void initLayBody(View layBody) {
        ListView lv_catogory_sub = (ListView) layBody
                .findViewById(R.id.lv_catogory_sub);
        CatogorySubAdapter mCatogorySubAdapter = new CatogorySubAdapter(
                selected_first_bean, second_body_catogeries, getActivity());
        lv_catogory_sub.setAdapter(mCatogorySubAdapter);
        mCatogorySubAdapter.setCallBack(new CatogorySubAdapter.CallBack() {

            @Override
            public void select(int pos, BodyBean bean) {

                selected_body = bean;
                layBody.setVisibility(View.GONE);

                recoverTitle();

                // A sub part with an empty partCode closes the panel without a request.
                if (!TextUtils.isEmpty(selected_body.partCode)) {

                    jsonRequestProxy.setURL(DiseaseUrl.listDiseaseByClass());

                    pageNo = 1;
                    showProgressDialog("");
                    rqDiseaseByBody();
                    rqListByClassMode = 1;
                }

            }
        });

        ListView lv_catogory = (ListView) layBody
                .findViewById(R.id.lv_catogory);
        CatogoryAdapter mCatogoryAdapter = new CatogoryAdapter(
                selected_first_bean, first_body_catogeries, getActivity());
        lv_catogory.setAdapter(mCatogoryAdapter);
        mCatogoryAdapter.setCallBack(new CatogoryAdapter.CallBack() {

            @Override
            public void select(int pos, BodyBean bean) {

                selected_first_bean = bean;

                boolean hasChild = false;

                // Same prefix rule as departments: parent "01" matches child "0103", and the first
                // match is enough.
                for (BodyBean b : second_body_catogeries) {

                    if (b.partCode
                            .startsWith(selected_first_bean.partCode)) {

                        hasChild = true;

                        CatogorySubAdapter mCatogorySubAdapter = new CatogorySubAdapter(
                                selected_first_bean, second_body_catogeries,
                                getActivity());
                        mCatogorySubAdapter
                                .setCallBack(new CatogorySubAdapter.CallBack() {

                                    @Override
                                    public void select(int pos, BodyBean bean) {
                                        selected_body = bean;

                                        recoverTitle();

                                        if (!TextUtils
                                                .isEmpty(selected_body.partCode)) {

                                            jsonRequestProxy.setURL(DiseaseUrl
                                                    .listDiseaseByClass());

                                            pageNo = 1;
                                            rqListByClassMode = 1;
                                            showProgressDialog("");
                                            rqDiseaseByBody();

                                        }
                                    }
                                });
                        lv_catogory_sub.setAdapter(mCatogorySubAdapter);
                        break;
                    }

                }

                // A part with no children is queried by its own partCode.
                if (!hasChild) {

                    recoverTitle();

                    selected_body = bean;

                    jsonRequestProxy.setURL(DiseaseUrl.listDiseaseByClass());

                    pageNo = 1;
                    rqListByClassMode = 1;
                    showProgressDialog("");
                    rqDiseaseByBody();

                }
            }
        });
    }

    /**
     * Acts only when the mode changes, so repeated calls with the same mode keep the current
     * adapter and listeners. Each case picks the adapter that fills the list and what the pull
     * gestures request.
     */
    private void changeMode(int i) {
        if (mode != i) {
            mode = i;

            switch (mode) {
                case 1:
                /*
                 * 1：疾病百科
				 */
                    sideBar.setVisibility(View.VISIBLE);
                    // Mode 1 uses the database-backed alphabetical adapter with the side bar and
                    // no pulling; queryLocalAdapter is assigned in init.
                    listview.setAdapter(queryLocalAdapter);
                    listview.setMode(Mode.DISABLED);
                    break;

                case 2:
                /*
                 * 2:按部位聚合
				 */
                    sideBar.setVisibility(View.GONE);
                    listview.setAdapter(mAdapter);

                    // Pull-down restarts at page 1; pull-up sends pageNo, which the last response
                    // already moved to the next page.
                    listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {

                            pageNo = 1;
                            rqDiseaseByBody();
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            rqDiseaseByBody();
                        }
                    });
                    break;
                case 3:
                /*
                 * 3:搜索疾病
				 */
                    sideBar.setVisibility(View.GONE);
                    listview.setAdapter(mAdapter);

                    // Search mode re-reads the box on each pull, so text edited after the search
                    // is what later pages query.
                    listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {

                            pageNo = 1;
                            String search_name = mClearEditText.getText()
                                    .toString();
                            searchDisease(search_name);

                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            String search_name = mClearEditText.getText()
                                    .toString();
                            searchDisease(search_name);
                        }
                    });
                    break;
            case 4:
                /*
			     * 4:按科室聚合 
				 */
                sideBar.setVisibility(View.GONE);
                listview.setAdapter(mAdapter);

                // Department mode pages the same way as body mode, re-querying selected_dep.
                listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        pageNo = 1;
                        rqDiseaseByDep();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        rqDiseaseByDep();
                    }
                });
                    break;
            }
        }
    }

    /**
     * 1：疾病百科 2:按部位聚合 3:搜索疾病 4:按科室聚合 
     */
    private int mode = 1;

    /**
     * Adapter for every network mode, reading mDatas; tapping a row opens the disease page in
     * SharedWebViewer.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        class ViewHolder {

            public TextView textView;

            public void initViews(View convertView) {
                textView = (TextView) convertView.findViewById(R.id.textView);

            }

        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public DiseaseBean getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder;
            // Rows are inflated once and then reused through the ViewHolder tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.single_textview, null);
                mViewHolder = new ViewHolder();
                mViewHolder.initViews(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final DiseaseBean bean = getItem(position);
            mViewHolder.textView.setText(bean.getDiseaseName());

            // A new listener on each bind captures that row's bean, so a reused view opens the
            // disease it now shows.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Extras: type from the Disease collection enum, plus the id, overview as
                    // content, name as title, and the detail URL.
                    Intent intent = new Intent(getActivity(), SharedWebViewer.class);
                    intent.putExtra("type", URL.getEnumValue(CollectEnum.Disease));
                    intent.putExtra("id", bean.getDiseaseIdNo());
                    intent.putExtra("content", bean.getOverview());
                    intent.putExtra("title", bean.getDiseaseName());
                    intent.putExtra("URL", RawResourcesUrl.getDiseaseDetailURL(bean
                            .getDiseaseIdNo() + "&type=treatment"));
                    Log.e("WR type", URL.getEnumValue(CollectEnum.Disease));
                    Log.e("WR id", bean.getDiseaseIdNo() + "");
                    Log.e("WR content", "" + bean.getOverview());
                    Log.e("WR title", bean.getDiseaseName());
                    Log.e("WR URL", RawResourcesUrl.getDiseaseDetailURL(bean
                            .getDiseaseIdNo() + "&type=treatment"));
                    // A row picked from the network lists opens its page. The id gets
                    // "&type=treatment" added before the detail URL is built, so id 12 gives
                    // "12&type=treatment".
                    startActivity(intent);
                }
            });

            return convertView;
        }

    };

    /**
     * Alphabetical adapter that reads rows from the disease database by position and uses mIndex
     * to place letter headers.
     */
    public class SortAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * Replaced by the map passed to the constructor.
         */
        HashMap<String, Integer> mIndex = new HashMap<String, Integer>();

        private Context mContext;
        private DiseaseDBManager mDrugDBManager;

        public SortAdapter(Context mContext, DiseaseDBManager drugDBManager,
                           HashMap<String, Integer> index) {
            this.mIndex = index;
            this.mDrugDBManager = drugDBManager;
            this.mContext = mContext;
        }

        /**
         * 当ListView数据发生变化时,调用此方法来更新ListView
         */
        public void updateListView(List<SortModel> list) {
            notifyDataSetChanged();
        }

        public int getCount() {

            // The row count comes from the database on every call.
            return mDrugDBManager.getTotalCount();
        }

        public DiseaseBean getItem(int position) {

            // Each call queries the database; getView reaches it several times per row through the
            // section methods.
            return mDrugDBManager.queryDiseaseByDefaultIndex(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            final DiseaseBean mContent = getItem(position);
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.disease_item, null);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
                viewHolder.lay_catalog = view.findViewById(R.id.lay_catalog);
                viewHolder.v_bottom_border = view
                        .findViewById(R.id.v_bottom_border);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);
            // A header shows only on the first row of its letter: with mIndex {"a": 0, "b": 5},
            // row 0 shows its header and rows 1 to 4 do not.
            int first_appear_position = getPositionForSection(section);

            if (position == first_appear_position) {
                viewHolder.lay_catalog.setVisibility(View.VISIBLE);
                // The header text is the row's whole PhoInputCode in upper case.
                viewHolder.tvLetter.setText(getItem(position)
                        .getPhoInputCode().toUpperCase());

            } else {
                viewHolder.lay_catalog.setVisibility(View.GONE);
            }

            // The bottom border is hidden on the last row of each letter group and on the final
            // row: with "b" starting at 5, row 4 has no border.
            if (position + 1 < getCount()) {
                int next_section = getSectionForPosition(position + 1);
                if (position + 1 == getPositionForSection(next_section)) {
                    viewHolder.v_bottom_border.setVisibility(View.GONE);
                } else {
                    viewHolder.v_bottom_border.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.v_bottom_border.setVisibility(View.GONE);
            }

            viewHolder.tvTitle.setText(mContent.getDiseaseName());

            // Only the title is clickable; it opens the detail page with the plain id and no
            // overview content.
            viewHolder.tvTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SharedWebViewer.class);
                    intent.putExtra("type", URL.getEnumValue(CollectEnum.Disease));
                    intent.putExtra("id", mContent.getDiseaseIdNo());
                    intent.putExtra("title", mContent.getDiseaseName());
                    intent.putExtra("URL", RawResourcesUrl.getDiseaseDetailURL(mContent
                            .getDiseaseIdNo()
                            + ""));
                    startActivity(intent);
                }
            });

            return view;

        }

        private class ViewHolder {
            TextView tvLetter;
            TextView tvTitle;

            View lay_catalog, v_bottom_border;
        }

        /**
         * * 根据ListView的当前位置获取分类的首字母的Char ascii值
         */
        @Override
        public int getSectionForPosition(int position) {
            // The section is the first character of PhoInputCode as a char code; an empty code
            // throws on charAt(0).
            return getItem(position).getPhoInputCode().charAt(0);
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        @Override
        public int getPositionForSection(int section) {
            // The code becomes a one-character key again, so mIndex keys must match the case
            // stored in PhoInputCode; -1 means no row starts with that letter.
            char value = (char) section;

            Integer pos = mIndex.get(String.valueOf(value));
            if (pos != null) {
                return pos;
            }

            return -1;

        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }

    /**
     * True while either panel is VISIBLE or INVISIBLE; the null checks cover a back press before
     * initViews has found the panels.
     */
    private boolean needRecoverTitle() {
        if ((layChooseBody != null && layChooseBody.getVisibility() != View.GONE)
                || (layChooseDep != null && layChooseDep.getVisibility() != View.GONE)) {

            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back, including the title's back button, first closes an open menu panel and leaves the
        // screen only when none is open.
        if (needRecoverTitle()) {
            recoverTitle();

        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes a progress dialog that a request still in flight may have left showing.
        hideProgressDialog();
    }
}
