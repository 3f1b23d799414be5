/*
 * Lists the system follow-up plan templates for the current doctor. Each one can be added to the
 * doctor's own plans or opened as a new follow plan. onCreate reads the launch extras, finds the
 * views, sets the refresh listeners, builds two JSON requests and posts the first query. The
 * adapter and the item listeners are not made there: the query's onResult swaps in a new
 * servicePlans list and rebuilds both every time. A successful add queries again and posts
 * RefreshPlan, an event this activity also subscribes to. When opened from a message, a plan sent
 * from NewFollowPlanActivity comes back and is passed on as this screen's result.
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
import com.hk1949.jkhydoc.event.RefreshPlan;
import com.hk1949.jkhydoc.home.serviceplan.data.model.FollowUpDetailBean;
import com.hk1949.jkhydoc.home.serviceplan.data.model.FollowUpVisitBean;
import com.hk1949.jkhydoc.home.serviceplan.data.net.FollowUpVisitURL;
import com.hk1949.jkhydoc.home.serviceplan.ui.adapter.ServicePlanItemAdapter;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.LoadMoreListView;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowDictActivity extends BaseActivity {
    private CommonTitle commonTitle;
    private SwipeRefreshLayout followRefresh;
    private LoadMoreListView followDict;
    private JsonRequestProxy rq_query;
    private JsonRequestProxy rq_add;
    /**
     * Extra keys read from the launch intent and passed on to NewFollowPlanActivity.
     */
    public static final String KEY_FROM_MESSAGE="key_from_message";
    public static final String KEY_PATIENT_ID="key_patient_id";
    private boolean isFromMessage;
    private int patientIdNo;

    /**
     * Passed to ServicePlanItemAdapter as its type argument.
     */
    public static final String TYPE_DEPT="100";
    /**
     * Request code for startActivityForResult, checked again in onActivityResult.
     */
    private static final int SEND_FOLLOW_INVITE = 9;
    private ServicePlanItemAdapter mServicePlanItemAdapter;
    /**
     * Reassigned to a freshly parsed list on each successful query, so a new adapter has to be
     * built over it each time.
     */
    private List<FollowUpVisitBean> servicePlans = new ArrayList<>();

    private boolean needClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_follow_dict);
        // Only fills isFromMessage and patientIdNo for later use.
        getAndVerifyLaunchParams();
        initView();
        // Sets the title and refresh listeners only; the item listeners need the adapter, so
        // setListener waits for the first response.
        initEvent();
        // Must run before queryServicePlanList, which posts through rq_query.
        initRequest();
        queryServicePlanList();
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        isFromMessage=getIntent().getBooleanExtra(KEY_FROM_MESSAGE,false);
        patientIdNo=getIntent().getIntExtra(KEY_PATIENT_ID,0);
        // Returns true whenever isFromMessage is true, whatever the patient id: from a message
        // with id 0 gives true.
        if((isFromMessage&&patientIdNo!=0)||isFromMessage){
            return  true;
        }
        return false;
    }

    @Override
    protected void initView() {
        commonTitle= (CommonTitle) findViewById(R.id.ct_title);
        followRefresh= (SwipeRefreshLayout) findViewById(R.id.follow_refresh);
        followDict= (LoadMoreListView) findViewById(R.id.follow_dict);
        followRefresh.setColorSchemeResources(R.color.blue_3);
    }

    /**
     * Creates a new adapter over the current servicePlans and attaches it along with the loading
     * view; it runs from each query result, not from onCreate.
     */
    @Override
    protected void initValue() {
        mServicePlanItemAdapter=new ServicePlanItemAdapter(getActivity(),servicePlans,TYPE_DEPT);
        followDict.setLoadingView(getLoadingView());
        followDict.setAdapter(mServicePlanItemAdapter);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);

        followRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearAndReload();
            }
        });

        followDict.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoadMore(ListView listView) {
                // Load-more runs the same full query again.
                needClear=false;
                queryServicePlanList();
            }
        });
    }

    /**
     * Attaches the row click listener and the adapter's add-button listener. It runs after each
     * result because the adapter it sets the listener on is new each time.
     */
    private void setListener(){
        followDict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a new follow plan prefilled with the template's name and id.
                // "key_from_my_or_sys" is 2 from this screen. From a message it opens in send mode
                // with the patient, and the sent plan comes back through onActivityResult.
                Intent intent=new Intent(getActivity(),NewFollowPlanActivity.class);
                FollowUpDetailBean serviceDetailBean=new FollowUpDetailBean();
                serviceDetailBean.setPlanName(servicePlans.get(position).getPlanName());
                serviceDetailBean.setFollowupId(""+servicePlans.get(position).getFollowupId());
                intent.putExtra("key_service_plan",serviceDetailBean);
                intent.putExtra("key_from_my_or_sys",2);
                intent.putExtra(KEY_FROM_MESSAGE,isFromMessage);
                // Only a launch from a message waits for a result, so that a sent plan can be
                // forwarded.
                if(isFromMessage){
                    intent.putExtra(KEY_PATIENT_ID,patientIdNo);
                    startActivityForResult(intent,SEND_FOLLOW_INVITE);
                } else {
                    startActivity(intent);
                }
            }
        });
        mServicePlanItemAdapter.setItemClickListener(new ServicePlanItemAdapter.ItemClickListener() {
            @Override
            public void clickAddPlan(int position) {
                addPlanByTemplet(servicePlans.get(position).getFollowupId());
            }
        });
    }

    @Override
    protected void initRequest() {
        // The URL is built once here with the token held at this moment.
        rq_query=new JsonRequestProxy(getActivity(), FollowUpVisitURL.querySysList(mUserManager.getToken(getActivity())));
        rq_query.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String data) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Stops the dialog and the swipe spinner; the list shown stays as it was.
                hideProgressDialog();
                followRefresh.setRefreshing(false);
                Toast.makeText(getActivity(), StringUtil.isNull(erroMessage)?"查询随访方案失败":erroMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseLocal(String data) {

            }

            @Override
            public void onResult(String result) {
                hideProgressDialog();
                followRefresh.setRefreshing(false);
                // Only a "success" result replaces servicePlans. Any other result keeps the old
                // list, but the adapter is still rebuilt over it below.
                String respState = mDataParser.getValue(result, "result", String.class);
                if ("success".equals(respState)){
                    String data = mDataParser.getValue(result, "data", String.class);
                    servicePlans=mDataParser.parseList(data, FollowUpVisitBean.class);
                }
                // Rebuilds the adapter and listeners, then notifies, on every result, including
                // failed ones.
                initValue();
                setListener();
                mServicePlanItemAdapter.notifyDataSetChanged();
            }
        });

        // Adds the chosen template, given by followupId, for this doctor.
        rq_add=new JsonRequestProxy(getActivity(), FollowUpVisitURL.addSysPlanToMine(mUserManager.getToken(getActivity())));
        rq_add.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String data) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(erroMessage)?"添加随访方案失败":erroMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseLocal(String data) {

            }

            @Override
            public void onResult(String result) {
                hideProgressDialog();
                String respState = mDataParser.getValue(result, "result", String.class);
                if ("success".equals(respState)){
                   // On success the list is queried again, and RefreshPlan reaches this activity's
                   // own subscriber as well as others. Since queryServicePlanList cancels rq_query
                   // before posting, the back-to-back calls leave the last one running.
                   queryServicePlanList();
                    EventBus.getDefault().post(new RefreshPlan());
                }else {
                    // On failure the server's "message" field is shown, or a default text when it
                    // is empty.
                    String erroMessage = mDataParser.getValue(result, "message", String.class);
                    Toast.makeText(getActivity(), StringUtil.isNull(erroMessage)?"添加随访方案失败":erroMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Cancels any running query before posting, so only the latest request reports back. The body
     * is {"doctorIdNo": id}. The progress dialog is shown on every call, refresh and load-more
     * included.
     */
    private void queryServicePlanList(){
        rq_query.cancel();
        showProgressDialog("正在获取随访方案列表");
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("doctorIdNo", mUserManager.getDoctorIdNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rq_query.post(requestJson);
    }


    /**
     * Posts {"followupId": id, "doctorIdNo": doctor}, after cancelling any add still running.
     */
    private void addPlanByTemplet(int serviId){
        rq_add.cancel();
        showProgressDialog("请稍等");
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("followupId", serviId);
            requestJson.put("doctorIdNo", mUserManager.getDoctorIdNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rq_add.post(requestJson);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshPlan refreshPlan){
        queryServicePlanList();
    }

    /**
     * Sets needClear and turns the spinner on before querying; onResult replaces the whole list
     * anyway.
     */
    private void clearAndReload(){
        needClear=true;
        followRefresh.setRefreshing(true);
        queryServicePlanList();
    }

    /**
     * Builds a centered blue 16sp text view with 15dp of padding on each side, converted to
     * pixels.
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
     * A plan sent from the opened plan goes back to the chat that opened this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for SEND_FOLLOW_INVITE is forwarded, along with its data. A cancelled
        // return leaves this screen open.
        if (requestCode == SEND_FOLLOW_INVITE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the query and the add requests, then unregisters to pair the register in
        // onCreate.
        super.onDestroy();
        if(rq_query!=null){
            rq_query.cancel();
        }
        if(rq_add!=null){
            rq_add.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
