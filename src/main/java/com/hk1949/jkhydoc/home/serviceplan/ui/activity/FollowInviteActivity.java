/*
 * Shows the signed-in doctor's own follow-up plans in a list, and an empty page with add and new
 * buttons when there are none. onCreate registers on the EventBus, reads whether the screen came
 * from a message and for which patient, wires the views, then posts the list query. Each query
 * result rebuilds the adapter and the row listeners around the newly parsed list. When the screen
 * was opened from a message, picking a plan starts the next screen for a result, and a RESULT_OK
 * reply under SEND_FOLLOW_INVITE is handed back to this screen's caller before it finishes.
 * Long-pressing a row deletes that plan after confirmation and then re-queries, as does any
 * RefreshPlan event.
 */
package com.hk1949.jkhydoc.home.serviceplan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPlan;
import com.hk1949.jkhydoc.home.serviceplan.data.model.FollowUpDetailBean;
import com.hk1949.jkhydoc.home.serviceplan.data.model.FollowUpVisitBean;
import com.hk1949.jkhydoc.home.serviceplan.data.net.FollowUpVisitURL;
import com.hk1949.jkhydoc.home.serviceplan.ui.adapter.ServicePlanItemAdapter;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowInviteActivity extends BaseActivity {

    /**
     * Request code for every screen started for a result here; onActivityResult forwards only
     * replies carrying this code.
     */
    private static final int SEND_FOLLOW_INVITE = 9;
    /**
     * Passed to ServicePlanItemAdapter as its type argument for this list of the doctor's own
     * plans.
     */
    public static final String TYPE_MY = "101";
    /**
     * These keys are public and are reused on the intents started from here, so the same names
     * carry the message flag and patient id along the chain of screens.
     */
    public static final String KEY_FROM_MESSAGE = "key_from_message";
    public static final String KEY_PATIENT_ID = "key_patient_id";
    private ListView lvMyPlan;
    private RelativeLayout layoutDic, layoutFollowNew;
    private LinearLayout layoutMine;
    private View layEmpty;
    private Button btnAdd, btnNew;

    /**
     * Each successful query replaces this list with a new object rather than filling it in place,
     * which is why initValue builds a new adapter after every result.
     */
    private List<FollowUpVisitBean> myPlans = new ArrayList<>();
    private ServicePlanItemAdapter mServicePlanItemAdapter;
    private JsonRequestProxy rq_query;
    /**
     * Reassigned for each delete, so onDestroy can cancel only the most recent delete request.
     */
    private JsonRequestProxy rq_delete;
    private CommonTitle commonTitle;
    private boolean isFromMessage;
    /**
     * Stays 0 when the launching intent carried no patient id.
     */
    private int patientIdNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so RefreshPlan events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_follow_invite);
        // The boolean it returns is not checked here, so the screen opens whether or not it came
        // from a message.
        getAndVerifyLaunchParams();
        initView();
        initEvent();
        // initRequest must run before the query, because queryServicePlanList cancels and posts
        // through rq_query, which is null until then.
        initRequest();
        //查询随访方案列表
        queryServicePlanList();
    }

    private void queryServicePlanList() {
        // Any query still pending on the same proxy is cancelled before a new one is posted, since
        // refreshes can come both from a delete and from RefreshPlan events.
        rq_query.cancel();
        showProgressDialog("正在获取随访方案列表");
        JSONObject obj = new JSONObject();
        try {
            // The server filters by the doctor's id; the token travels in the URL built in
            // initRequest.
            obj.put("doctorIdNo", mUserManager.getDoctorIdNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rq_query.post(obj);
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        isFromMessage = getIntent().getBooleanExtra(KEY_FROM_MESSAGE, false);
        patientIdNo = getIntent().getIntExtra(KEY_PATIENT_ID, 0);
        // Both sides of the OR need isFromMessage, so the result is true exactly when it is true;
        // for example, a true flag with patient id 0 still returns true.
        return (isFromMessage && patientIdNo != 0) || isFromMessage;
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        lvMyPlan = (ListView) findViewById(R.id.lv_my_plan);
        layoutMine = (LinearLayout) findViewById(R.id.layout_mine);
        layoutDic = (RelativeLayout) findViewById(R.id.layout_dic);
        layoutFollowNew = (RelativeLayout) findViewById(R.id.layout_follow_new);
        layEmpty = findViewById(R.id.layEmpty);
        // The empty page is a separate view, so its title, text, image and buttons are looked up
        // inside layEmpty rather than in the whole activity.
        TextView tvTitle = (TextView) layEmpty.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) layEmpty.findViewById(R.id.tv_content);
        ImageView ivImage = (ImageView) layEmpty.findViewById(R.id.iv_image);
        btnAdd = (Button) layEmpty.findViewById(R.id.btn_add);
        btnNew = (Button) layEmpty.findViewById(R.id.btn_new);
        ivImage.setImageResource(R.drawable.p_follow_home);
        tvTitle.setText("暂无我的随访方案");
        tvContent.setText("您还没有随访方案，您可以去添加或新建方案");
        btnAdd.setText("添加");
        btnNew.setVisibility(View.VISIBLE);
        btnNew.setText("新建");
    }


    @Override
    protected void initValue() {
        // Called from each query result, so a new adapter wraps whatever list myPlans now points
        // to; an adapter kept from before would still hold the old list object.
        mServicePlanItemAdapter = new ServicePlanItemAdapter(getActivity(), myPlans, TYPE_MY);
        lvMyPlan.setAdapter(mServicePlanItemAdapter);
    }


    @Override
    protected void initEvent() {
        // defaultOnTitleClickListener is inherited from BaseActivity.
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowDictActivity.class);
                // The message flag and the patient are passed on so a template picked there can be
                // sent to the chat; its result comes back like that of a plan sent from here.
                intent.putExtra(KEY_FROM_MESSAGE, isFromMessage);
                intent.putExtra(KEY_PATIENT_ID, patientIdNo);
                startActivityForResult(intent, SEND_FOLLOW_INVITE);
            }
        });
        layoutDic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowDictActivity.class);
                intent.putExtra(KEY_FROM_MESSAGE, isFromMessage);
                intent.putExtra(KEY_PATIENT_ID, patientIdNo);
                startActivityForResult(intent, SEND_FOLLOW_INVITE);
            }
        });
        // Creating a new plan starts the editor without the message flag and not for a result, so
        // nothing it returns passes through onActivityResult.
        layoutFollowNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewFollowPlanActivity.class);
                startActivity(intent);
            }
        });
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewFollowPlanActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Called from onResult after every query, replacing the previous listeners; rows only respond
     * to clicks once a first result has arrived.
     */
    private void setListener() {
        lvMyPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewFollowPlanActivity.class);
                FollowUpDetailBean followUpDetailBean = new FollowUpDetailBean();
                // Only the name and id are copied, and the id is turned into a string, for example
                // 42 becomes "42".
                followUpDetailBean.setPlanName(myPlans.get(position).getPlanName());
                followUpDetailBean.setFollowupId(myPlans.get(position).getFollowupId() + "");
                intent.putExtra("key_service_plan", followUpDetailBean);
                // The value 1 is what this screen sends under key_from_my_or_sys for the doctor's
                // own plans.
                intent.putExtra("key_from_my_or_sys", 1);
                intent.putExtra(KEY_FROM_MESSAGE, isFromMessage);
                // From a message the editor is started for a result so a plan sent from it can
                // flow back through onActivityResult; otherwise no result is expected.
                if (isFromMessage) {
                    intent.putExtra(KEY_PATIENT_ID, patientIdNo);
                    startActivityForResult(intent, SEND_FOLLOW_INVITE);
                } else {
                    startActivity(intent);
                }
            }
        });
        //长按列表项删除随访方案
        lvMyPlan.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(myPlans.get(position).getFollowupId());
                // Returning true consumes the long press, so the row's click listener does not
                // also open the plan.
                return true;
            }
        });
    }

    @Override
    protected void initRequest() {
        // The token is put into the URL once, when the proxy is created, and every later query on
        // this proxy reuses it.
        rq_query = new JsonRequestProxy(getActivity(), FollowUpVisitURL.querySelfList(mUserManager.getToken(getActivity())));
        rq_query.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String value) {

            }

            @Override
            public void onResponseError(String description) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(description) ? "查询服务计划失败" : description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseLocal(String value) {

            }

            @Override
            public void onResult(String value) {
                hideProgressDialog();
                // When result is anything other than "success", myPlans keeps its previous list
                // and the steps below redraw it unchanged.
                String result = mDataParser.getValue(value, "result", String.class);
                if ("success".equals(result)) {
                    String data = mDataParser.getValue(value, "data", String.class);
                    myPlans = mDataParser.parseList(data, FollowUpVisitBean.class);
                }
                // Order matters: visibility is switched first, then a fresh adapter and listeners
                // are bound to the new list, then the list is redrawn.
                filterData();
                initValue();
                setListener();
                mServicePlanItemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 根据方案列表是否为空，切换列表与空页面的显示
     */
    private void filterData() {
        // A null list is treated like an empty one and shows the empty page.
        if (myPlans != null && myPlans.size() != 0) {
            layoutMine.setVisibility(View.VISIBLE);
            lvMyPlan.setVisibility(View.VISIBLE);
            layEmpty.setVisibility(View.GONE);
        } else {
            layoutMine.setVisibility(View.GONE);
            lvMyPlan.setVisibility(View.GONE);
            layEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteDialog(final int planId) {
        final NormalDialog dialog = new NormalDialog(getActivity(), R.style.dialog_warn);
        dialog.setTextViewContent("确认删除该计划内容？");
        // The second choice confirms: it closes the dialog and then starts the delete for the plan
        // id captured at long-press time.
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deletePlanContentByPlanId(planId);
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

    private void deletePlanContentByPlanId(int planId) {
        showProgressDialog("删除中");
        // A new proxy is made per delete because the plan id is part of the URL; the request goes
        // out as a GET.
        rq_delete = new JsonRequestProxy(getActivity(), FollowUpVisitURL.deleteFollowUp(planId, mUserManager.getToken(getActivity())));
        rq_delete.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String value) {
            }

            @Override
            public void onResponseError(String description) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(description) ? "删除随访方案失败" : description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseLocal(String value) {
            }

            @Override
            public void onResult(String value) {
                hideProgressDialog();
                String result = mDataParser.getValue(value, "result", String.class);
                if ("success".equals(result)) {
                    // Success reloads the whole list instead of removing the row locally, so the
                    // shown list is whatever the server returns after the delete.
                    queryServicePlanList();
                } else {
                    // The server's message field is shown when present, otherwise a fixed failure
                    // text.
                    String msg = mDataParser.getValue(value, "message", String.class);
                    Toast.makeText(getActivity(), StringUtil.isNull(msg) ? "删除随访方案失败" : msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        rq_delete.get();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshPlan plan) {
        // ThreadMode.MAIN delivers this on the main thread, so it can show the progress dialog;
        // any RefreshPlan posted on the default bus reloads the list.
        queryServicePlanList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rq_delete exists only after a delete was started, hence the null checks.
        if (null != rq_query) {
            rq_query.cancel();
        }
        if (null != rq_delete) {
            rq_delete.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and this screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SEND_FOLLOW_INVITE:
                    // The child's result intent is passed up unchanged, so the screen that opened
                    // this one receives it, and this screen closes.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }
}
