/*
 * Shows service plans fetched from the server in two lists, split by the type of each plan, and
 * lets the user search them by name, open a plan, add a department plan as their own, or delete
 * one of their own plans. onCreate reads the launch extras, finds the views, creates the requester
 * and starts the first query. Each successful query refills servicePlans, splits it into myPlans
 * and deptPlans, rebuilds both adapters and re-attaches the click handlers. Saving, deleting, a
 * submitted search and a RefreshPlan event from EventBus all end in a fresh query, so the lists
 * are always rebuilt from the server's reply rather than edited locally.
 */
package com.hk1949.jkhydoc.home.serviceplan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPlan;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.home.serviceplan.business.request.ServicePlanRequester;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnDeletePlanContentByIdListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnGetServicePlanListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnSavePlanByTempletListener;
import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlan;
import com.hk1949.jkhydoc.home.serviceplan.ui.adapter.ServicePlanItemAdapter;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ClearEditText;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NormalDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务计划页面
 */
public class ServicePlanActivity extends BaseActivity {

    /**
     * Intent extra key for a boolean read in getAndVerifyLaunchParams and forwarded unchanged to
     * PlanDetailActivity on every row tap.
     */
    public static final String KEY_FROM_MESSAGE = "key_from_message";

    /**
     * Intent extra key for an int patient id; it is read with default 0 and passed on to
     * PlanDetailActivity only when the from-message flag is set.
     */
    public static final String KEY_PATIENT_ID = "key_patient_id";

    private CommonTitle commonTitle;
    private ClearEditText etSearch;
    private ListView lvMyPlan;
    private ListView lvDeptPlan;

    /**
     * Holds the adapter created last in initValue, which is the one backing lvDeptPlan;
     * setListener hooks the add-plan callback on it, and the query callback calls
     * notifyDataSetChanged on it.
     */
    private ServicePlanItemAdapter mServicePlanItemAdapter;

    private ServicePlanRequester servicePlanRequester;

    private boolean isFromMessage;//是否从消息列表中来

    private int patientIdNo;

    /**
     * Raw result of the last successful query. filterData splits it into myPlans and deptPlans,
     * and those two list objects are kept and refilled in place, so adapters built over them see
     * the new rows.
     */
    private List<ServicePlan> servicePlans = new ArrayList<>();
    private List<ServicePlan> myPlans = new ArrayList<>();
    private List<ServicePlan> deptPlans = new ArrayList<>();

    /**
     * Paging is fixed in initView at page 1 with 20 rows, so each query asks for at most the first
     * page of matches.
     */
    private PageQueryParam queryParams = new PageQueryParam();

    /**
     * Search text sent with each query: null until the first search is submitted, and an empty
     * string after a submit with an empty box.
     */
    private String searchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before any request lets a RefreshPlan posted while this page is open trigger
        // a reload; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_service_plan);
        // Order matters: views must be found before initEvent attaches listeners, and the
        // requester must exist before queryServicePlanList uses it. The list adapters are not made
        // here but in the first successful query callback.
        getAndVerifyLaunchParams();
        initView();
        initEvent();
        initRequest();
        queryServicePlanList();
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        isFromMessage = getIntent().getBooleanExtra(KEY_FROM_MESSAGE, false);
        patientIdNo = getIntent().getIntExtra(KEY_PATIENT_ID, 0);
        // The expression is true exactly when isFromMessage is true; patientIdNo does not change
        // the outcome, and onCreate does not use the returned value.
        return (isFromMessage && patientIdNo != 0) || (isFromMessage);
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        lvMyPlan = (ListView) findViewById(R.id.lv_my_plan);
        lvDeptPlan = (ListView) findViewById(R.id.lv_dept_plan);
        queryParams.setPageCount(20);
        queryParams.setPageNo(1);
    }

    @Override
    protected void initValue() {
        // Two adapters are built over the filtered lists, each given a different string code. The
        // field ends up pointing at the second one, over deptPlans.
        mServicePlanItemAdapter = new ServicePlanItemAdapter(getActivity(), myPlans, "101");
        lvMyPlan.setAdapter(mServicePlanItemAdapter);
        mServicePlanItemAdapter = new ServicePlanItemAdapter(getActivity(), deptPlans, "100");
        lvDeptPlan.setAdapter(mServicePlanItemAdapter);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSuccess = false;
                // Accepts both the keyboard's search action and a hardware search key; either way
                // the current text becomes the filter and a new query is sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    isSuccess = true;
                    searchName = etSearch.getText().toString();
                    // Both branches reload the list; the else branch only stores an empty string,
                    // so a cleared box sends an empty name instead of the previous search.
                    if(!TextUtils.isEmpty(searchName)){
                        queryServicePlanList();
                    }else {
                        searchName = "";
                        queryServicePlanList();
                    }
                    KeyBoardUtil.hideKeyBoard(getActivity(), etSearch);
                }
                return isSuccess;
            }
        });
        etSearch.requestFocus();
        // Focus and the keyboard are requested at start so a search can be typed right away.
        KeyBoardUtil.showKeyBoard(getActivity(), etSearch);
    }

    /**
     * Runs after every successful query, after initValue, because the add-plan callback must go on
     * the adapter that initValue just created. A tap on a row in either list opens
     * PlanDetailActivity with that row's plan; only rows of the my-plan list offer deletion on a
     * long press.
     */
    private void setListener() {
        lvMyPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PlanDetailActivity.class);
                intent.putExtra("key_service_plan", (Serializable) myPlans.get(position));
                intent.putExtra(KEY_FROM_MESSAGE, isFromMessage);
                if (isFromMessage) {
                    intent.putExtra(KEY_PATIENT_ID, patientIdNo);
                }
                startActivity(intent);
            }
        });

        lvDeptPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PlanDetailActivity.class);
                intent.putExtra("key_service_plan", (Serializable) deptPlans.get(position));
                intent.putExtra(KEY_FROM_MESSAGE, isFromMessage);
                if (isFromMessage) {
                    intent.putExtra(KEY_PATIENT_ID, patientIdNo);
                }
                startActivity(intent);
            }
        });

        // At this point the field refers to the department adapter, so pos indexes deptPlans,
        // which savePlanByTemplet reads.
        mServicePlanItemAdapter.setItemClickListener(new ServicePlanItemAdapter.ItemClickListener() {
            @Override
            public void clickAddPlan(int pos) {
                savePlanByTemplet(pos);
            }
        });
        lvMyPlan.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(myPlans.get(position).getServicePlanId());
                return true;
            }
        });
    }

    @Override
    protected void initRequest() {
        servicePlanRequester = new ServicePlanRequester();
    }

    private void queryServicePlanList() {
        // Sends the token, search name and paging params. On success it replaces servicePlans,
        // splits it again, rebuilds both adapters and handlers, and refreshes. On failure it shows
        // the exception message, or a fixed text when StringUtil.isNull reports the message as
        // missing.
        servicePlanRequester.queryServicePlanList(mUserManager.getToken(getActivity()), searchName, queryParams, new OnGetServicePlanListener() {

            @Override
            public void onGetServicePlanSuccess(long totalRecord, List<ServicePlan> servicePlanLists) {
                servicePlans.clear();
                servicePlans.addAll(servicePlanLists);
                filterData();
                initValue();
                setListener();
                mServicePlanItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetServicePlanFail(Exception exception) {
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "查询服务计划失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void savePlanByTemplet(int pos) {
        // The request carries only the template's id and name with status "1". After a successful
        // save the whole list is queried again, so the screen reflects the server's data.
        ServicePlan plan = new ServicePlan();
        plan.setServicePlanId(deptPlans.get(pos).getServicePlanId());
        plan.setName(deptPlans.get(pos).getName());
        plan.setStatus("1");
        servicePlanRequester.savePlanByTemplet(plan, mUserManager.getToken(getActivity()), new OnSavePlanByTempletListener() {
            @Override
            public void onSavePlanByTempletSuccess(ServicePlan serviceplan) {
                Toast.makeText(getActivity(), "添加服务计划成功", Toast.LENGTH_SHORT).show();
                queryServicePlanList();
                mServicePlanItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSavePlanByTempletFail(Exception exception) {
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "添加服务计划失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * 删除计划
     */
    private void deletePlanContentByPlanId(int servicePlanId) {

        // Deletes by plan id and, on success, reloads the list; no row is removed locally.
        servicePlanRequester.deletePlanContentByPlanId(servicePlanId, mUserManager.getToken(getActivity()), new OnDeletePlanContentByIdListener() {
            @Override
            public void onDeletePlanContentByIdSuccess() {
                Toast.makeText(getActivity(), "删除服务计划成功", Toast.LENGTH_SHORT).show();
                queryServicePlanList();
            }

            @Override
            public void onDeletePlanContentByIdFail(Exception exception) {
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "删除服务计划失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void filterData() {
        // Rows with type "2" go to myPlans, rows with type "1" go to deptPlans, and any other
        // type, including null, is dropped. For example, types 2, 1, 3, 2 give two of my plans,
        // one department plan and one discarded row.
        myPlans.clear();
        deptPlans.clear();
        for (ServicePlan plan : servicePlans) {
            if ("2".equals(plan.getType())) {
                myPlans.add(plan);
            } else if ("1".equals(plan.getType())) {
                deptPlans.add(plan);
            }
        }
    }


    /**
     * 删除计划确认框
     */
    private void showDeleteDialog(final int planId) {
        // planId is captured when the dialog is built. Both buttons dismiss the dialog, and only
        // the confirm button goes on to delete.
        final NormalDialog dialog1 = new NormalDialog(getActivity(), R.style.dialog_warn);
        dialog1.setTextViewContent("确认删除该计划内容？");
        dialog1.setChoiceTwoListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                deletePlanContentByPlanId(planId);
            }
        });
        dialog1.setChoiceOneButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * 刷新服务计划列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshPlan event) {
        queryServicePlanList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled, and the bus registration made in onCreate is undone.
        if (servicePlanRequester != null) {
            servicePlanRequester.cancelAllRequest();
        }
        EventBus.getDefault().unregister(this);
    }
}
