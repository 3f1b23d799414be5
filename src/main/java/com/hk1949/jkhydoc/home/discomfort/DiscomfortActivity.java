/*
 * Shows one patient's discomfort records, grouped by date, in an expandable list. onCreate reads
 * the patient id from the intent, builds the list request and posts it with that id. The response
 * callback either fills the adapter and expands every group or shows the empty layout. A progress
 * dialog opened before the post is hidden in both the result and the error callbacks.
 */
package com.hk1949.jkhydoc.home.discomfort;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscomfortActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.listview)
    ExpandableListView listview;
    @BindView(R.id.lay_no_discomfort)
    LinearLayout layNoDiscomfort;
    private DiscomfortExpandableAdapter adapter;
    private List<DiscomfortBean> discomfortLists;
    /**
     * This intent extra holds the patient id. It reads as -1 when it is absent.
     */
    public static final String KEY_PERSON_ID = "key_person_id";
    private static final int REQUEST_ADD_DISCOMFORT = 1;

    private int personId;
    private JsonRequestProxy rq_delete;
    private JsonRequestProxy rq_discomfort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discomfort);
        ButterKnife.bind(this);
        personId = getIntent().getIntExtra(KEY_PERSON_ID,-1);
        // When the extra is missing, only a toast is shown. initRequest is skipped and no request
        // is created, so the screen stays unloaded.
        if (personId == -1) {
            ToastFactory.showToast(getActivity(), "患者参数异常");
        } else {
            initView();
            initValue();
            initEvent();
            // initRequest must run before rqDiscomfort, because rqDiscomfort posts through
            // rq_discomfort.
            initRequest();
            rqDiscomfort();
        }

    }

    /**
     * Posts {"personIdNo": personId} as the body. The token is carried in the URL query built in
     * initRequest.
     */
    private void rqDiscomfort(){
        showProgressDialog("请稍等");
        JSONObject object = new JSONObject();
        try {
            object.put("personIdNo",personId);
            rq_discomfort.post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void initView() {
    }

    @Override
    protected void initValue() {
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

            }
        });
    }

    @Override
    protected void initRequest() {
        // The token is read once here, so the request URL keeps the token that was current when
        // the activity was created.
        rq_discomfort = new JsonRequestProxy(DiscomfortURL.getDiscomfortList(mUserManager.getToken(getActivity())));
        rq_discomfort.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // On a network error, the empty layout is shown in place of the list.
                Toast.makeText(DiscomfortActivity.this, "网络异常,请重试!", Toast.LENGTH_SHORT).show();
                layNoDiscomfort.setVisibility(View.VISIBLE);
                hideProgressDialog();
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // Only a result field equal to "success" updates the list. Any other value leaves
                // the screen as it was, but the progress dialog is still hidden below.
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    String dataStr = mDataParser.getValue(response, "data", String.class);
                    discomfortLists = mDataParser.parseList(dataStr, DiscomfortBean.class);
                    // A null or empty parse result both count as no records.
                    if (discomfortLists == null || discomfortLists.size() == 0) {
                        layNoDiscomfort.setVisibility(View.VISIBLE);
                    } else {
                        layNoDiscomfort.setVisibility(View.GONE);
                        adapter = new DiscomfortExpandableAdapter(getActivity(), discomfortLists);
                        listview.setAdapter(adapter);
                        // Expands each date group so that every record is visible without tapping.
                        // The group count equals the list size.
                        for (int i = 0; i < discomfortLists.size(); i++) {
                            listview.expandGroup(i);
                        }
                    }
                }
                hideProgressDialog();
            }
        });
    }

}
