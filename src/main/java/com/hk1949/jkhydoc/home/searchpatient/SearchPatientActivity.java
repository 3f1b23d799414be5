/*
 * Searches the doctor's patient orders by a typed key and lists the matches page by page. A search
 * click or a pull-down resets pageNo to 1 and calls rqQuery, which posts the query. The listener
 * set in initRequest parses each page into orderLists, advances pageNo and sets the pull mode, so
 * pull-up fetches another page only while more remain. Tapping a row opens
 * PatientDetailInfoActivity2 for that order.
 */
package com.hk1949.jkhydoc.home.searchpatient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.home.order.data.net.PrivateOrderUrl;
import com.hk1949.jkhydoc.patient.ui.adapter.PatientItemAdapter;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPatientActivity extends BaseActivity {
    @BindView(R.id.tv_cancel_search)
    TextView tvCancelSearch;
    @BindView(R.id.et_search_content)
    EditText etSearchContent;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rl_search)
    LinearLayout rlSearch;
    @BindView(R.id.lay_search_nobody)
    LinearLayout laySearchNobody;
    @BindView(R.id.ptrlv_patient_list)
    PullToRefreshListView ptrlvPatientList;

    /**
     * Holds every loaded order across pages. The adapter is built over this same list, so the list
     * is only cleared and refilled, never replaced.
     */
    private ArrayList<PrivateDoctorOrderBean> orderLists = new ArrayList<>();
    private JsonRequestProxy rq_query;
    /**
     * The next page to request. It goes back to 1 for a new search or a pull-down, and it goes up
     * by one after each response that still has pages after it.
     */
    private int pageNo = 1;
    /**
     * The page size, sent as pageCount and also used to work out the total number of pages.
     */
    private int pageCount = 20;
    /**
     * Search text taken from the input when the search icon is clicked. Pull-to-refresh queries
     * reuse it.
     */
    private String key;
    private PatientItemAdapter mpatientItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_patient);

        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        // rq_query is created here, before any click can reach rqQuery, which relies on it being
        // non-null.
        initRequest();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        ptrlvPatientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The smaller of position and id is used as the index into orderLists. For
                // example, position 3 with id 2 gives index 2.
                int index = (int) Math.min(position, id);
                Intent intent2Detail = new Intent(getActivity(), PatientDetailInfoActivity2.class);
                intent2Detail.putExtra("orderInfo", (Serializable) orderLists.get(index));
                intent2Detail.putExtra("isFlag", true);
                intent2Detail.putExtra("key_person_id", orderLists.get(index).getServiceToPersonInfo().getPersonIdNo());
                startActivity(intent2Detail);
            }
        });
    }

    @Override
    protected void initRequest() {
        rq_query = new JsonRequestProxy(PrivateOrderUrl
                .queryPrivateDoctorOrder(mUserManager.getToken(getActivity())));
        rq_query.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String s) {
                hideProgressDialog();
                queryResponse(s);
            }

            @Override
            public void onResponseError(String s) {
                hideProgressDialog();
                ptrlvPatientList.onRefreshComplete();
                // An empty error message falls back to a generic retry prompt.
                ToastFactory.showToast(getActivity(), StringUtil.isNull(s) ? "网络不好，请重试!" : s);
            }

            @Override
            public void onResponseLocal(String s) {

            }

            @Override
            public void onResult(String s) {

            }

            private void queryResponse(String data) {
                // The refresh indicator is stopped first, so it ends even when the reply is
                // rejected or fails to parse.
                ptrlvPatientList.onRefreshComplete();
                // When getSuccess returns null, the list and the empty view are left as they were.
                JSONObject jo = JsonUtil.getSuccess(getActivity(), data);
                if (jo != null) {
                    try {
                        JSONObject jdata = jo.getJSONObject("data");
                        int count = jdata.getInt("totalRecord");
                        // The page total is rounded up. For example, totalRecord 45 with pageCount
                        // 20 gives 3 pages, and 0 records gives 0.
                        int pageSum = (int) Math.ceil((double) count / pageCount);
                        // Only a first-page reply replaces earlier results; later pages are
                        // appended.
                        if (pageNo == 1) {
                            orderLists.clear();
                        }
                        // pageNo is advanced here, so it already names the page the next pull-up
                        // fetches. For example, with 3 pages, the reply to page 3 leaves pageNo at
                        // 3 and switches to pull-down only.
                        if (pageNo < pageSum) {
                            pageNo++;
                            ptrlvPatientList.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            ptrlvPatientList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        JSONArray jsonArray = jdata.getJSONArray("objectList");
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            PrivateDoctorOrderBean bean = gson.fromJson(object.toString(), PrivateDoctorOrderBean.class);
                            // Orders without serviceToPersonInfo are skipped, which means the row
                            // click's getServiceToPersonInfo() call never sees null.
                            if (bean.getServiceToPersonInfo() != null) {
                                orderLists.add(bean);
                            }
                        }

                        // The no-results layout shows whenever nothing is left after filtering,
                        // including after a first-page reply with no orders.
                        if (orderLists == null || orderLists.size() == 0) {
                            laySearchNobody.setVisibility(View.VISIBLE);
                        } else {
                            laySearchNobody.setVisibility(View.GONE);
                        }
                        // The adapter and refresh listener are set up on the first successful
                        // response, always over the same orderLists.
                        if (mpatientItemAdapter == null) {
                            initListView();
                        }
                        mpatientItemAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initListView() {
        mpatientItemAdapter = new PatientItemAdapter(getActivity(), orderLists);
        ptrlvPatientList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1 with the same key, so the reply clears the old
                // list.
                pageNo = 1;
                rqQuery();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up sends the current pageNo, which the previous reply already advanced.
                rqQuery();
            }
        });
        ptrlvPatientList.setAdapter(mpatientItemAdapter);
    }


    @OnClick({R.id.tv_cancel_search, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_search:
                finish();
                break;
            case R.id.iv_search:
                key = etSearchContent.getText().toString().trim();
                // A new search starts from the first page
                pageNo = 1;
                rqQuery();
                break;
        }
    }

    private void rqQuery() {
        // Any pending query is cancelled before a new one is sent.
        rq_query.cancel();
        // With no key, a prompt is shown and nothing is sent.
        if (StringUtil.isNull(key)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog("加载中...");
            JSONObject jo = new JSONObject();
            try {
                jo.put("pageNo", pageNo);
                jo.put("pageCount", pageCount);
                jo.put("doctorIdNo", mUserManager.getDoctorIdNo());
                // Only orders in these listed status codes are requested.
                JSONArray statusArray = new JSONArray();
                statusArray.put("2");
                statusArray.put("4");
                statusArray.put("20");
                jo.put("currentStatusList", statusArray);
                jo.put("isPagination", true);
                jo.put("isTeam", false);
                jo.put("search", key);

                rq_query.post(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
