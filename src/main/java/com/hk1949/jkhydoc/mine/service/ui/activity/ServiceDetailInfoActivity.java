/*
 * Shows one doctor service loaded from the server by its numeric id and lets the user edit or
 * delete it. onCreate reads the id from the intent, binds the views, wires the title and delete
 * button, builds the two request proxies and starts the detail query. The query callback parses
 * the "data" object into the shared service field, and only then fills the views through
 * initValue. Deletion goes through a confirmation dialog and then rqDelete; a "success" result
 * posts RefreshService and closes the screen. Receiving RefreshService from the bus reruns the
 * query, so changes made elsewhere show up here.
 */
package com.hk1949.jkhydoc.mine.service.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshService;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.net.PrivateServiceUrl;
import com.hk1949.jkhydoc.mine.service.data.model.MyService;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.request.JsonRequestProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务详情资料
 */
public class ServiceDetailInfoActivity extends BaseActivity {

    private CommonTitle ctTitle;
    private TextView tvServiceName,tvServiceType,tvServiceDescribe,tvServiceFee,tvServiceStatus,tvHintInfo,tvServiceUnite,tvServiceUniteLabel;

    private Button btnDelete;

    /**
     * Intent extra key under which the loaded service object is handed to the edit screen.
     */
    public static final String KEY_SERVICE = "key_service";
    /**
     * Intent extra key for the integer service id this screen is opened with.
     */
    public static final String KEY_SERVICEIDNO = "kay_serviceIdNo";

    private JsonRequestProxy rq_delete,rq_queryDetail;

    private String serviceStatus,typeName;
    /**
     * Null until the detail query succeeds; initValue and the edit and delete actions all read it.
     */
    private MyService service;
    /**
     * Kept as a string because it is concatenated into the query URL.
     */
    private String serviceIdNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent, so a RefreshService posted while this screen is
        // open reloads it; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // A missing extra falls back to 0, so the query is then sent for id "0"; an extra of 12
        // gives "12".
        serviceIdNo = "" + getIntent().getIntExtra(KEY_SERVICEIDNO, 0);
        // The layout must be set before initView, or its findViewById calls would find no views.
        setContentView(R.layout.activity_service_detail_info);
        initView();
        initView();
        initEvent();
        // initRequest runs before rqQuery because the query URL is built there from serviceIdNo
        // and the token.
        initRequest();
        rqQuery();
    }

    @Override
    protected void initView() {
        ctTitle = (CommonTitle) findViewById(R.id.ct_title);
        tvServiceName = (TextView) findViewById(R.id.tv_service_name);
        tvServiceType = (TextView) findViewById(R.id.tv_service_type);
        tvServiceDescribe = (TextView) findViewById(R.id.tv_service_describe);
        tvServiceFee = (TextView) findViewById(R.id.tv_service_fee);
        tvServiceUnite = (TextView) findViewById(R.id.tv_service_unite);
        tvServiceStatus = (TextView) findViewById(R.id.tv_service_status);
        tvHintInfo = (TextView) findViewById(R.id.tv_hint_info);
        tvServiceUniteLabel = (TextView)findViewById(R.id.tv_service_unite_label);
        btnDelete = (Button) findViewById(R.id.btn_delete);
    }
    @Override
    protected void initValue() {
        tvServiceName.setText(service.getServiceName());
        // Types 4 and 6 show just the unit, while type 5 shows length plus unit, e.g. length 3 and
        // unit "月" give "3月"; any other type leaves the unit views and typeName as they were.
        if (service.getServiceType() == 4) {
            typeName = "图文咨询";
            tvServiceUniteLabel.setText("计量单位：");
            tvServiceUnite.setText(service.getServiceUnits());
        } else if (service.getServiceType() == 5) {
            typeName = "家庭医生";
            tvServiceUniteLabel.setText("服务时长：");
            tvServiceUnite.setText(service.getServiceLength() + service.getServiceUnits());
        } else if (service.getServiceType() == 6) {
            typeName = "随诊服务";
            tvServiceUniteLabel.setText("计量单位：");
            tvServiceUnite.setText(service.getServiceUnits());
        }
        tvHintInfo.setText(typeName);
        tvServiceType.setText(typeName);
        tvServiceDescribe.setText(service.getServiceDescribe());
        // A fee of 100 is shown as "100元".
        tvServiceFee.setText(service.getServiceFee() + "元");
        //serviceStatus (BOOLEAN) :1 已开启，0 已关闭
        if(service.getServiceStatus()){
            serviceStatus ="已开启";
        }else{
            serviceStatus ="已关闭";
        }
        tvServiceStatus.setText(serviceStatus);
    }

    @Override
    protected void initEvent() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Opens the edit screen with the loaded service; if nothing has loaded yet, the
                // extra carries null.
                Intent intent = new Intent(getActivity(), AddDoctorServiceActivity.class);
                intent.putExtra(KEY_SERVICE, service);
                startActivityForResult(intent,1);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs the server id from the loaded service, so taps before the query
                // returns do nothing.
                if (service == null) {
                    return;
                }
                showDeleteDialog(service.getServiceIdNo() + "");
                Toast.makeText(getActivity(), "删除服务", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initRequest() {
        // The id and token are placed in the URL here; the body sent by rqQuery is an empty JSON
        // object.
        rq_queryDetail = new JsonRequestProxy(PrivateServiceUrl.queryDetailServiceBySerId(mUserManager.getToken(getActivity()), serviceIdNo));
        rq_queryDetail.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String resposne) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Falls back to a generic network message when StringUtil.isNull reports the error
                // text as empty.
                ToastFactory.showToast(getActivity(),StringUtil.isNull(erroMessage)?"网络不好，请重试！":erroMessage);
            }

            @Override
            public void onResponseLocal(String resposne) {

            }

            @Override
            public void onResult(String resposne) {
                // A null result from JsonUtil.getSuccess is treated as a failed query and reported
                // with a toast.
                JSONObject object =  JsonUtil.getSuccess(getActivity(), resposne);
                Gson gson = new Gson();
                if(object != null){
                    try {
                        JSONObject json = object.getJSONObject("data");
                        // Replaces service with the parsed object before initValue reads it; a
                        // missing "data" key throws JSONException, which is only logged.
                        service = gson.fromJson(json.toString(), MyService.class);
                        initValue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastFactory.showToast(getActivity(),"查询失败!");
                }

            }
        });

        // Built with an empty id; rqDelete puts the real id into the URL through setURL before
        // each post.
        rq_delete = new JsonRequestProxy(PrivateServiceUrl.deleteServiceBySerId("", mUserManager.getToken(getActivity())));
        rq_delete.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(),StringUtil.isNull(erroMessage)?"网络不好，请重试！":erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                deleteResponse(response);
            }

            private void deleteResponse(String response) {
                // Only a "result" of "success" closes the screen; any other value leaves it open
                // without a message.
                String valueString = mDataParser.getValue(response,"result",String.class);
                if ("success".equals(valueString)) {
                    Toast.makeText(getActivity(), "删除服务成功", Toast.LENGTH_SHORT).show();
                    // Tells every RefreshService subscriber to reload before this screen closes.
                    EventBus.getDefault().post(new RefreshService());
                    finish();
                }
            }
        });
    }

    /**
     * 显示删除dialog
     */
    private void showDeleteDialog(final String id) {
        // The delete request is sent only from the confirm button; cancelling just dismisses the
        // dialog.
        final NormalDialog dialog = new NormalDialog(getActivity(), R.style.dialog_warn);
        dialog.setTextViewContent("确认删除该服务吗？");
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed before the request, so the dialog is not left over the screen that
                // finish closes on success.
                dialog.dismiss();
                rqDelete(id);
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

    private void rqDelete(String id) {
        // The token is fetched again at send time and combined with the chosen id, e.g. id "7".
        rq_delete.setURL(PrivateServiceUrl.deleteServiceBySerId(id, mUserManager.getToken(getActivity())));
        rq_delete.post();
    }

    private void rqQuery() {
        // Rebuilds the proxies if they are missing; otherwise any query still in flight is
        // cancelled, so only the newest response updates the views.
        if (rq_queryDetail == null) {
            initRequest();
        } else {
            rq_queryDetail.cancel();
        }
        JSONObject object = new JSONObject();
        rq_queryDetail.post(object);
    }

    //刷新服务事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshService refreshServive) {
        // Reloads the details, for example after the service was edited on another screen.
        rqQuery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering events to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
