/*
 * Shows the service plans created for one patient when opened from a chat, and lets the doctor
 * send one back to the chat, open its details, delete it or start a new one. onCreate checks the
 * launch extras first. Only a launch from a message with a non-zero patient id goes on to build
 * views, adapter, listeners and the requester and fire the first query; any other launch toasts
 * and finishes. Every load path ends in queryDoctorPlanList: first open, swipe refresh, load-more,
 * a successful delete and a RefreshCreatePlanRecord event. Its callbacks stop all loading
 * indicators and refill the shared plans list the adapter shows.
 */
package com.hk1949.jkhydoc.home.serviceplan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshCreatePlanRecord;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.home.serviceplan.business.request.ServicePlanRequester;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnDeletePlanByCreateIdListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnGetDoctorPlanListListener;
import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlanCreate;
import com.hk1949.jkhydoc.home.serviceplan.ui.adapter.PlanCreateItemAdapter;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.LoadMoreListView;
import com.hk1949.jkhydoc.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatPlanListActivity extends BaseActivity {

    /**
     * Extra keys read from the launch intent and put, with the same values, into the intents this
     * screen starts.
     */
    public static final String KEY_FROM_MESSAGE = "key_from_message";
    public static final String KEY_PATIENT_ID = "key_patient_id";
    private CommonTitle commonTitle;
    private SwipeRefreshLayout planRecordRefresh;
    private LoadMoreListView lvPlanRecord;
    private boolean isFromMessage;
    /**
     * Read from the launch intent; the default 0 is treated as no patient.
     */
    private int patientIdNo;
    private ServicePlanRequester servicePlanRequester;
    /**
     * Filled in place with clear and addAll and never reassigned, so the reference handed to the
     * adapter in initValue stays the one being updated.
     */
    private List<ServicePlanCreate> plans = new ArrayList<>();
    private PlanCreateItemAdapter planCreateItemAdapter;
    /**
     * Holds the page number: load-more raises it by one and clearAndReload sets it back to 1.
     */
    private PageQueryParam queryParams = new PageQueryParam();

    /**
     * Set true by clearAndReload and false by load-more.
     */
    private boolean needClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_plan_list);
        // Registered before the launch check so that the finish() path still pairs with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (getAndVerifyLaunchParams()){
            // Order matters: initValue and initEvent need the views found by initView, and
            // initEvent sets a listener on the adapter made in initValue. initRequest must run
            // before queryDoctorPlanList, which uses servicePlanRequester.
            initView();
            initValue();
            initEvent();
            initRequest();
            // Hidden again by either callback of the query.
            showProgressDialog("加载中...");
            queryDoctorPlanList();
        }else {
            Toast.makeText(getActivity(),"传递参数不合法",Toast.LENGTH_SHORT).show();
            // No requester is created on this path, which is why onDestroy checks it for null.
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        isFromMessage=getIntent().getBooleanExtra(KEY_FROM_MESSAGE,false);
        patientIdNo=getIntent().getIntExtra(KEY_PATIENT_ID,0);
        // Both conditions must hold: from a message with patient id 0 fails, and so does patient
        // id 12 with the flag missing.
        return isFromMessage&&patientIdNo!=0;
    }

    @Override
    protected void initView() {
        commonTitle= (CommonTitle) findViewById(R.id.ct_title);
        planRecordRefresh= (SwipeRefreshLayout) findViewById(R.id.plan_record_refresh);
        lvPlanRecord= (LoadMoreListView) findViewById(R.id.lv_plan_record);
        planRecordRefresh.setColorSchemeResources(R.color.blue_3);
    }

    @Override
    protected void initValue() {
        planCreateItemAdapter=new PlanCreateItemAdapter(getActivity(),plans);
        lvPlanRecord.setAdapter(planCreateItemAdapter);
        // Gives the list the text view from getLoadingView to show while more items load; the
        // query callbacks end it with loadComplete.
        lvPlanRecord.setLoadingView(getLoadingView());
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The right title action opens ServicePlanActivity, passing on the message flag
                // and patient id.
                Intent intent=new Intent(getActivity(),ServicePlanActivity.class);
                intent.putExtra(KEY_FROM_MESSAGE,isFromMessage);
                intent.putExtra(KEY_PATIENT_ID,patientIdNo);
                startActivity(intent);
            }
        });

        planCreateItemAdapter.setSendPlanListener(new PlanCreateItemAdapter.SendPlanListener() {
            @Override
            public void sendPlan(int position) {
                // Returns the chosen plan to the caller: its create name as "title", its create id
                // as text in "content" (id 57 becomes "57") and an empty "URL". The screen then
                // closes.
                Intent intent=new Intent();
                intent.putExtra("title",plans.get(position).getCreateName());
                intent.putExtra("content",""+plans.get(position).getServicePlanCreateId());
                intent.putExtra("URL","");
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        lvPlanRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the plan's details by create id with "key_is_update" true, forwarding the
                // message flag and patient id.
                Intent intent=new Intent(getActivity(),PlanDetailActivity.class);
                intent.putExtra("key_create_plan_id",plans.get(position).getServicePlanCreateId());
                intent.putExtra(KEY_FROM_MESSAGE,isFromMessage);
                intent.putExtra("key_is_update",true);
                intent.putExtra(KEY_PATIENT_ID,patientIdNo);
                startActivity(intent);
            }
        });

        lvPlanRecord.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(plans.get(position).getServicePlanCreateId());
                // Returning true consumes the long press so it does not also fire the item click
                // that opens details.
                return true;
            }
        });

        planRecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearAndReload();
            }
        });

        lvPlanRecord.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoadMore(ListView listView) {
                needClear=false;
                // Advances the stored page by one, for example from 1 to 2, before querying again.
                int pageNo=queryParams.getPageNo()+1;
                queryParams.setPageNo(pageNo);
                queryDoctorPlanList();
            }
        });
    }

    @Override
    protected void initRequest() {
        servicePlanRequester=new ServicePlanRequester();
    }


    /**
     * Requests the patient's created plans with the current user's token. Success and failure both
     * hide the dialog, call loadComplete and stop the swipe spinner, so whichever of the three
     * load paths started the request is reset.
     */
    private void queryDoctorPlanList(){
        servicePlanRequester.queryCreatePatientPlans(patientIdNo, mUserManager.getToken(getActivity()), new OnGetDoctorPlanListListener() {
            @Override
            public void onGetDoctorPlanListSuccess(List<ServicePlanCreate> planCreates) {
                hideProgressDialog();
                lvPlanRecord.loadComplete();
                planRecordRefresh.setRefreshing(false);
                // The query is not paged: each answer is the whole list, so it replaces the one
                // shown.
                plans.clear();
                plans.addAll(planCreates);
                // If the combined list is empty, a toast is shown as well and the adapter is
                // still notified.
                if(plans.isEmpty()){
                    Toast.makeText(getActivity(),"您的计划列表为空",Toast.LENGTH_SHORT).show();
                    planCreateItemAdapter.notifyDataSetChanged();
                }else {
                    planCreateItemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onGetDoctorPlanListFail(Exception exception) {
                hideProgressDialog();
                lvPlanRecord.loadComplete();
                planRecordRefresh.setRefreshing(false);
                // Falls back to the default text when StringUtil.isNull reports the exception
                // message as empty.
                Toast.makeText(getActivity(),StringUtil.isNull(exception.getMessage())? "查询计划列表失败":exception.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes a created plan by its id. A failure only shows a toast and leaves the list as it is.
     */
    private void deleteCreatePlanById(int createdId){
        servicePlanRequester.deletePlanByCreatedId(createdId, mUserManager.getToken(getActivity()), new OnDeletePlanByCreateIdListener() {
            @Override
            public void onDeletePlanByCreateIdSuccess() {
                Toast.makeText(getActivity(),"删除创建计划记录成功",Toast.LENGTH_SHORT).show();
                // After a delete the list is requested again.
                queryDoctorPlanList();
            }

            @Override
            public void onDeletePlanByCreateIdFail(Exception exception) {
                Toast.makeText(getActivity(),StringUtil.isNull(exception.getMessage())? "删除创建计划记录失败":exception.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Asks for confirmation before deleting; createdId is final so the click listener can use it.
     * Only "确定" deletes, and both buttons close the dialog first.
     */
    private void showDeleteDialog(final int createdId){
        final NormalDialog dialog = new NormalDialog(getActivity(),R.style.dialog_warn);
        dialog.setTextViewContent("确认删除该创建计划记录？");
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteCreatePlanById(createdId);
            }
        });
        dialog.setChoiceOneButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the query callbacks update
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshCreatePlanRecord createPlanRecord){
        queryDoctorPlanList();
    }

    /**
     * Builds a centered blue 16sp text view with 15dp of padding on each side, converted to pixels
     * through DensityUtil.
     */
    public View getLoadingView() {
        TextView proView = new TextView(this);
        proView.setText("加载中...");
        proView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        proView.setTextColor(getResources().getColor(R.color.blue_3));
        int padding = (int) DensityUtil.fromDpToPx(15f);
        proView.setPadding(padding, padding, padding, padding);
        proView.setGravity(Gravity.CENTER);
        return proView;
    }

    /**
     * Resets the page to 1 and turns the spinner on itself, so the swipe indicator also shows when
     * this is called from code.
     */
    private void clearAndReload(){
        needClear=true;
        queryParams.setPageNo(1);
        planRecordRefresh.setRefreshing(true);
        queryDoctorPlanList();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending requests, then unregisters to pair the register in onCreate.
        super.onDestroy();
        if(servicePlanRequester!=null){
            servicePlanRequester.cancelAllRequest();
        }
        EventBus.getDefault().unregister(this);
    }
}
