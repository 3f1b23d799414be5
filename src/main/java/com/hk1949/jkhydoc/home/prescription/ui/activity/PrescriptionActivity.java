/*
 * Shows the doctor's prescription templates in an expandable list, loaded by posting the doctor id
 * to the list endpoint. The user can add, edit or delete a template, and a send callback from the
 * adapter can return one to the caller. Requests are built in initRequest and sendDeleteRQ. A
 * successful delete and an OK result from AddPrescriptionActivity both call rqPrescription again,
 * so the list is reloaded. Each successful load replaces prescriptionLists, and the click handlers
 * index into that list by position.
 */
package com.hk1949.jkhydoc.home.prescription.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.consultation.data.model.PrescriptionBean;
import com.hk1949.jkhydoc.home.consultation.data.net.PrescriptionURL;
import com.hk1949.jkhydoc.home.prescription.ui.adapter.PrescriptionExpandableListAdapter;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的处方集
 */
public class PrescriptionActivity extends BaseActivity {

    /**
     * Key of a boolean intent extra. Its value defaults to false and is handed to the list
     * adapter, whose send callback returns a prescription to the caller.
     */
    public static final String IS_SEND = "isSend";

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.layout_prescription)
    RelativeLayout layoutPrescription;
    @BindView(R.id.listview)
    ExpandableListView listview;
    @BindView(R.id.tv_add_prescription)
    TextView tvAddPrescription;

    JsonRequestProxy rq_all_prescription;
    JsonRequestProxy rq_delete_prescription;
    private PrescriptionExpandableListAdapter adapter;
    private boolean isSend = false;
    private List<PrescriptionBean> prescriptionLists;
    @BindView(R.id.lay_no_prescription)
    LinearLayout layNoPrescription;
    /**
     * The add launch and the edit launch share this request code, so onActivityResult reloads the
     * list after either one.
     */
    private static final int ADD_PRESCRIPTION = 0x01;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);
        // Views must be bound before initEvent attaches listeners to them.
        ButterKnife.bind(this);
        isSend = getIntent().getBooleanExtra(IS_SEND, false);
        initView();
        initValue();
        initEvent();
        // initRequest creates rq_all_prescription, so it has to run before rqPrescription posts
        // with it.
        initRequest();
        rqPrescription();
    }

    private void rqPrescription() {
        JSONObject object = new JSONObject();
        try {
            // If putting the id fails, the exception is only printed and the request is still
            // posted without the doctor id.
            object.put("doctorIdNo", mUserManager.getDoctorIdNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rq_all_prescription.post(object);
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

        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Opens the editor with the tapped group's prescription. The child position is not
                // used, so any child row edits its whole group.
                Intent intent = new Intent(getActivity(), AddPrescriptionActivity.class);
                intent.putExtra("edit_prescription", (Serializable) prescriptionLists.get(groupPosition));
                intent.putExtra("is_edit", true);
                startActivityForResult(intent, ADD_PRESCRIPTION);
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int packetPosition, long id) {
                // The group position and the send flag are read from tags that the list adapter
                // stores on each row view under these two ids. The delete dialog is offered only
                // when the flag is -1.
                final int positon = (int) view.getTag(R.id.tv_prescription_title);
                int isSend = (int) view.getTag(R.id.tv_prescription_send);
                if (isSend == -1) {
                    final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(), "删除处方", "是否删除处方：\n" + prescriptionLists.get(positon).getTitle());
                    dialog.setChoiceOneButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setChoiceTwoListener("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendDeleteRQ(prescriptionLists.get(positon).getTemplateIdNo());
                            dialog.dismiss();
                        }
                    });
                }
                // Returns true in every case, so the long press is consumed even when no dialog is
                // shown.
                return true;
            }
        });

    }

    /**
     * Builds a fresh request for each delete, with the template id and the user token in the URL,
     * then shows a progress dialog and sends it as a GET. A "success" result reloads the list; any
     * other result only shows a failure toast.
     */
    private void sendDeleteRQ(int templateIdNo) {
        rq_delete_prescription = new JsonRequestProxy(PrescriptionURL.deletePrescription(templateIdNo, mUserManager.getToken(getActivity())));
        rq_delete_prescription.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "删除失败");
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    ToastFactory.showToast(getActivity(), "删除成功");
                    rqPrescription();
                } else {
                    ToastFactory.showToast(getActivity(), "删除失败,请重试");
                }
            }
        });
        showProgressDialog("正在删除");
        rq_delete_prescription.get();
    }

    @Override
    protected void initRequest() {
        // The token is fixed into the URL when this request is built, which happens once per
        // onCreate.
        rq_all_prescription = new JsonRequestProxy(PrescriptionURL.queryPrescriptionList(mUserManager.getToken(getActivity())));
        rq_all_prescription.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // Only a "success" result updates the screen; any other result leaves the current
                // list and views as they were.
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    String value = mDataParser.getValue(response, "data", String.class);
                    // Replaces the list that the click and send handlers index into, so their
                    // positions refer to this load.
                    prescriptionLists = mDataParser.parseList(value, PrescriptionBean.class);


                    listview.setVisibility(View.VISIBLE);
                    // A null or empty list hides the list view and shows the empty-state layout
                    // instead. Otherwise a new adapter is created over the list.
                    if (prescriptionLists != null && prescriptionLists.size() > 0) {
                        layNoPrescription.setVisibility(View.GONE);
                        adapter = new PrescriptionExpandableListAdapter(getActivity(), prescriptionLists, isSend);
                        adapter.setSendListener(new PrescriptionExpandableListAdapter.OnClickSendListener() {
                            @Override
                            public void OnClickSend(int position) {
                                // Builds the text returned to the caller: the title, a full-width
                                // colon, then each drug name on its own line. For example, title
                                // "A" with drugs X and Y gives "A：\nX\nY\n".
                                String message = prescriptionLists.get(position).getTitle() + "：\n";
                                String value = "";
                                for (PrescriptionBean.DetailsBean detailsBean : prescriptionLists.get(position).getDetails()) {
                                    value += detailsBean.getDictNew().getDrugName() + "\n";
                                }
                                message += value;
                                Intent intent = new Intent();
                                intent.putExtra("message", message);
                                // Hands the message back under the "message" key with RESULT_OK
                                // and closes this screen.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });

                        listview.setAdapter(adapter);
                    } else {
                        listview.setVisibility(View.GONE);
                        layNoPrescription.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @OnClick({R.id.layout_prescription, R.id.tv_add_prescription})
    public void onViewClicked(View view) {
        // Both the header layout and the add text open AddPrescriptionActivity without the edit
        // extras that the child-click path sets.
        switch (view.getId()) {
            case R.id.layout_prescription:
            case R.id.tv_add_prescription:
                Intent intent = new Intent(this, AddPrescriptionActivity.class);
                startActivityForResult(intent, ADD_PRESCRIPTION);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from the add or edit screen reloads the list from the server; other
        // results change nothing.
        if (resultCode == RESULT_OK && requestCode == ADD_PRESCRIPTION) {
            rqPrescription();
        }
    }
}
