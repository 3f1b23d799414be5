/*
 * Shows a paged, pull-to-refresh list of the doctor's patients' service orders under three tabs:
 * own patients, department-team patients and specially followed patients. A tab click sets
 * clickTab, resets pageNo to 1, posts a filter through rqQuery and rebuilds the list adapter.
 * queryResponse parses each reply into orderLists, the list the adapter displays. The department
 * tab first calls rq_isHaveGroup, whose reply either opens DeptTeamActivity or loads tab 2.
 * initRequest must run before any rqQuery, because it creates rq_query, and onResume reloads tab
 * 1.
 */
package com.hk1949.jkhydoc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.home.mysign.ui.activity.AddSignActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.home.order.data.net.PrivateOrderUrl;
import com.hk1949.jkhydoc.mine.team.data.net.DoctorTeamURL;
import com.hk1949.jkhydoc.patient.ui.activity.DeptTeamActivity;
import com.hk1949.jkhydoc.patient.ui.activity.PatientManageActivity;
import com.hk1949.jkhydoc.patient.ui.adapter.PatientItemAdapter;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientFragment extends BaseFragment {
    private CommonTitle commonTitle;
    private ImageView ivMyPatient;
    private ImageView ivDeptPatient;
    private ImageView ivPayAttention;
    private ImageView ivPatientManager;
    // 数据显示
    private PullToRefreshListView ptrlvPatientList;
    private LinearLayout layoutEmpty;
    private ImageView ivEmptyPic;
    private TextView tvEmptyTitle;
    private TextView tvEmptyContent;
    private TextView tvEmptyAdd;

    private JsonRequestProxy rq_query;
    private JsonRequestProxy rq_isHaveGroup;

    /**
     * Page number of the next request, starting at 1; queryResponse advances it only while more
     * pages remain, and tab switches, pull-down and onResume reset it.
     */
    private int pageNo = 1;
    /**
     * Sent as the page size and reused in queryResponse to work out the total page count.
     */
    private int pageCount = 20;
    private PatientItemAdapter mpatientItemAdapter;
    /**
     * This same list is handed to every PatientItemAdapter, and item clicks index into it, so
     * adding or clearing here changes what the list shows.
     */
    private ArrayList<PrivateDoctorOrderBean> orderLists = new ArrayList<PrivateDoctorOrderBean>();
    /**
     * 1 is own patients, 2 is department team, 3 is special attention; rqQuery turns this into
     * request filters.
     */
    private int clickTab = 1; // 点击的是哪个
    private boolean isHaveGroup = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_patient, container, false);
        this.initView(view);
        this.initValue();
        this.initEvent();
        this.initRequest();
        // Only installs the adapter and refresh listener; the first query is sent from onResume,
        // which runs after this.
        this.initListView(clickTab);
        return view;
    }

    @Override
    protected void initView(View view) {
        this.commonTitle = (CommonTitle) view.findViewById(R.id.ct_title);
        this.ivMyPatient = (ImageView) view.findViewById(R.id.iv_my_patient);
        this.ivDeptPatient = (ImageView) view.findViewById(R.id.iv_dept_patient);
        this.ivPayAttention = (ImageView) view.findViewById(R.id.iv_pay_attention);
        this.ivPatientManager = (ImageView) view.findViewById(R.id.iv_patient_manager);
        // 数据显示
        this.ptrlvPatientList = (PullToRefreshListView) view.findViewById(R.id.ptrlv_patient_list);
        this.layoutEmpty = (LinearLayout) view.findViewById(R.id.layout_empty);
        this.ivEmptyPic = (ImageView) view.findViewById(R.id.iv_empty_pic);
        this.tvEmptyTitle = (TextView) view.findViewById(R.id.tv_empty_title);
        this.tvEmptyContent = (TextView) view.findViewById(R.id.tv_empty_content);
        this.tvEmptyAdd = (TextView) view.findViewById(R.id.tv_empty_add);
        ivEmptyPic.setImageResource(R.drawable.pic_no_patient);
        tvEmptyTitle.setText("没有相应患者");
        tvEmptyContent.setVisibility(View.GONE);
        tvEmptyAdd.setVisibility(View.GONE);
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getActivity(), AddSignActivity.class);
                startActivity(intent);
            }
        });
        ivMyPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTab = 1;
                pageNo = 1;
                rqQuery(clickTab);
                initListView(clickTab);
            }
        });
        ivDeptPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither clickTab nor pageNo changes here; tab 2 loads only after
                // rq_isHaveGroup's onResult confirms that a group exists.
                rq_isHaveGroup.get(); //先问一下是否有科室哦
            }
        });
        ivPayAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTab = 3;
                pageNo = 1;
                rqQuery(clickTab);
                initListView(clickTab);
            }
        });

        ptrlvPatientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The smaller of position and id is used as the index into orderLists.
                int item = (int) Math.min(position, id);
                Intent intent = new Intent(getActivity(), PatientDetailInfoActivity2.class);
                intent.putExtra("orderInfo", (Serializable) orderLists.get(item));
                intent.putExtra("isFlag", true);
                // Every bean in orderLists has passed queryResponse's null check on
                // getServiceToPersonInfo, so this call has an object to read.
                intent.putExtra("key_person_id", orderLists.get(item).getServiceToPersonInfo().getPersonIdNo());
                startActivity(intent);
            }
        });
        ivPatientManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PatientManageActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {
        // 查询
        rq_query = new JsonRequestProxy(PrivateOrderUrl.queryPrivateDoctorOrder((mUserManager.getToken(getActivity()))));
        rq_query.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
                hideProgressDialog();
                queryResponse(response);
            }

            @Override
            public void onResponseError(String erroMessage) {
                ptrlvPatientList.onRefreshComplete();
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {

            }

            private void queryResponse(String response) {
                // The refresh indicator is stopped before parsing, so it clears even when the
                // reply holds no data or the JSON is malformed.
                ptrlvPatientList.onRefreshComplete();
                JSONObject jsonObject = JsonUtil.getSuccess(getActivity(), response);
                if (jsonObject != null) {
                    try {
                        JSONObject json = jsonObject.getJSONObject("data");
                        int totalRecord = json.getInt("totalRecord");
                        // For example, 45 records at 20 per page give ceil(2.25) = 3 pages, and 0
                        // records give 0 pages.
                        int totalPage = (int) Math.ceil((double) totalRecord / pageCount);
                        // pageNo still holds the page just fetched at this point, so a first-page
                        // reply replaces the list and later pages append to it.
                        if (pageNo == 1) {
                            orderLists.clear();
                        }
                        // With 3 pages, a page 1 reply sets pageNo to 2 and mode BOTH, which
                        // enables pull-up. A page 3 reply keeps pageNo and allows only pull-down.
                        if (pageNo < totalPage) {
                            pageNo++;
                            ptrlvPatientList.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            ptrlvPatientList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        JSONArray jsonArray = json.getJSONArray("objectList");
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            PrivateDoctorOrderBean orderList = gson.fromJson(jo.toString(), PrivateDoctorOrderBean.class);
                            // Orders without service-to-person info are dropped, so a page can add
                            // fewer than pageCount rows.
                            if (orderList.getServiceToPersonInfo() != null) {
                                orderLists.add(orderList);
                            }
                        }
                        mpatientItemAdapter.notifyDataSetChanged();
                        // The empty view replaces the list whenever no order is kept after this
                        // reply.
                        if (orderLists != null && orderLists.size() > 0) {
                            ptrlvPatientList.setVisibility(View.VISIBLE);
                            layoutEmpty.setVisibility(View.GONE);
                        } else {
                            ptrlvPatientList.setVisibility(View.GONE);
                            layoutEmpty.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed; the list keeps its contents, and the
                        // progress dialog is already hidden.
                        e.printStackTrace();
                    }
                }
            }
        });

        // 查询是否有科室团队
        rq_isHaveGroup = new JsonRequestProxy(getActivity(), DoctorTeamURL.queryHaveGroupURL(mUserManager.getDoctorIdNo(), mUserManager.getToken(getActivity())));
        rq_isHaveGroup.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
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
                // The group reply is handled in onResult, not onResponseSuccess, and acts only
                // when its result field equals "success".
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    isHaveGroup = mDataParser.getValue(response, "data", Boolean.class);
                    // Without a group, the doctor is sent to DeptTeamActivity and the current list
                    // stays as it is.
                    if (!isHaveGroup) {
                        Intent intent = new Intent(getActivity(), DeptTeamActivity.class);
                        intent.putExtra("key_flag", "0");
                        startActivity(intent);
                    } else {
                        // This runs the same reset-query-rebuild sequence as the other two tab
                        // clicks.
                        clickTab = 2;
                        pageNo = 1;
                        rqQuery(clickTab);
                        initListView(clickTab);
                    }
                }
            }
        });
    }

    /**
     * The refresh listener captures position, so pull actions reload the tab that was active when
     * it was installed. Each call builds a new adapter over the same orderLists and replaces the
     * earlier listener.
     */
    private void initListView(final int position) {
        mpatientItemAdapter = new PatientItemAdapter(getActivity(), orderLists);
        ptrlvPatientList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again at page 1, so queryResponse clears the list. Pull-up
                // sends the pageNo that the last reply already advanced.
                pageNo = 1;
                rqQuery(position);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                rqQuery(position);
            }
        });
        ptrlvPatientList.setAdapter(mpatientItemAdapter);
    }

    /**
     * Builds the filter body for rq_query from the current pageNo and pageCount and the tab's
     * position, then posts it.
     */
    private void rqQuery(int position) {
        // 加载提示
        showProgressDialog("加载中...");
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNo", pageNo);
            jo.put("pageCount", pageCount);
            jo.put("doctorIdNo", mUserManager.getDoctorIdNo());
            JSONArray jsonArray = new JSONArray();
            // The same status list is sent for every tab; only the fields below vary.
            jsonArray.put("2");
            jsonArray.put("4");
            jsonArray.put("20");
            jo.put("currentStatusList", jsonArray);
            jo.put("isPagination", true);
            jo.put("serviceEndSign", 1);
            // A position other than 1, 2 or 3 sends the common fields without isTeam.
            if (position == 1) {
                jo.put("isTeam", false);
            } else if (position == 2) {
                jo.put("isTeam", true);
            } else if (position == 3) {
                jo.put("isTeam", false);
                // Tab 3 narrows the own-patient query to a patient type by name and code.
                jo.put("patientTypeName", "特别关注");
                jo.put("patientTypeCode", "0");
            }
            rq_query.post(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including a return from the detail or add screens, goes back to the
        // own-patients tab at page 1 and discards the selected tab and loaded pages.
        clickTab = 1;
        pageNo = 1;
        rqQuery(clickTab);
        initListView(clickTab);
    }
}
