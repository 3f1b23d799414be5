/*
 * Shows the current doctor's reply phrases, loaded from the server, in one of two modes chosen by
 * the CURRENT_ACTIVITY intent extra. In common-sentences mode (the default), tapping a phrase
 * opens AddResponseMessage to edit it; in quick-response mode, tapping returns the phrase's text
 * to the caller and closes. A long press offers deletion, the title's right button offers a
 * restore of the defaults, and the add row opens AddResponseMessage for a new phrase. Successful
 * deletes, restores and OK returns from the add or edit screen all call rqResponse again, which
 * rebuilds the list and adapter. onCreate must run initRequest before rqResponse, because
 * rqResponse uses the proxy that initRequest creates.
 */
package com.hk1949.jkhydoc.im.easemob;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.im.data.model.QuickResponseBean;
import com.hk1949.jkhydoc.im.data.net.MessageUrl;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickResponseActivity extends BaseActivity {

    /**
     * Mode values passed under CURRENT_ACTIVITY. Every check compares only against
     * COMMON_SENTENCES, so any other value behaves as quick response.
     */
    public static final int COMMON_SENTENCES = 2;
    public static final int QUICK_RESPONSE = 1;
    public static final String  CURRENT_ACTIVITY = "CURRENT_ACTIVITY";

    private CommonTitle ctTitle;
    private RelativeLayout layoutAddResponse;
    private SwipeMenuListView mListView;
    private ListAdapter responseAdapter;

    /**
     * Starts as COMMON_SENTENCES and is overwritten from the intent in onCreate, before initView
     * reads it to pick the title.
     */
    private int CURRENT_STATUS = 2;

    private String responsePath;

    private JsonRequestProxy rq_response;
    private JsonRequestProxy rq_init_response;
    private JsonRequestProxy rq_delete;
    /**
     * Replaced as a whole on each successful list response. The click and delete handlers index
     * into it by the clicked position.
     */
    private List<QuickResponseBean> responseList = new ArrayList<>();

    /**
     * Request code used by both the add row and item editing. onActivityResult reloads the list
     * only for this code combined with RESULT_OK.
     */
    private static final int ADD_RESPONSE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quick_response);
        // The mode must be read before initView, which sets the title from it.
        CURRENT_STATUS = getIntent().getIntExtra(CURRENT_ACTIVITY,COMMON_SENTENCES);
        initView();
        initValue();
        initEvent();
        initRequest();
        rqResponse();
    }

    @Override
    protected void initView() {
        ctTitle = (CommonTitle) findViewById(R.id.ct_title);
        if(CURRENT_STATUS == COMMON_SENTENCES){
            ctTitle.setTitle("常用短语");
        }else{
            ctTitle.setTitle("快速回复");
        }
        layoutAddResponse = (RelativeLayout) findViewById(R.id.layout_add_response);

        mListView = (SwipeMenuListView) findViewById(R.id.listview);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The existing bean is passed, serialized, under "QuickResponseBean" so the edit
                // screen receives that entry. The add row launches the same screen without it.
                if(CURRENT_STATUS == COMMON_SENTENCES){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AddResponseMessage.class);
                    intent.putExtra("QuickResponseBean",(Serializable)responseList.get(position));
                    startActivityForResult(intent, ADD_RESPONSE);
                }else{
                    // The chosen phrase goes back to the caller under "message", and the screen
                    // closes.
                    Intent data = new Intent();
                    data.putExtra("message",responseList.get(position).getReplyText());
                    setResult(RESULT_OK,data);
                    finish();
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(parent,view,position,id);
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                showInitResponseDialog();
            }
        });
        layoutAddResponse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddResponseMessage.class);
                startActivityForResult(intent, ADD_RESPONSE);
            }
        });
    }

    @Override
    protected void initRequest() {
        // The list request is built from the doctor id and token. Its error callback is empty, so
        // a failed load leaves whatever list is already shown.
        rq_response = new JsonRequestProxy(MessageUrl.getResponseURL(mUserManager.getDoctorIdNo(),mUserManager.getToken(getActivity())));
        rq_response.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // Only a "success" result parses "data" into beans. The list field is then
                // replaced and a fresh adapter is built and set, so every reload rebuilds the
                // whole list view; any other result leaves the old list in place.
                String result = mDataParser.getValue(response,"result",String.class);
                if("success".equals(result)){
                    String arrStr = mDataParser.getValue(response,"data",String.class);
                    responseList = mDataParser.parseList(arrStr,QuickResponseBean.class);
                    responseAdapter = new BaseListAdapter<QuickResponseBean>(getActivity(),responseList) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            ViewHolder holder;
                            // Each new row is inflated once and its holder is stored in the view's
                            // tag, so recycled rows skip the findViewById lookup.
                            if (convertView == null) {
                                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_quick_response,parent,false);
                                holder = new ViewHolder(convertView);
                                convertView.setTag(holder);
                            }else {
                                holder = (ViewHolder) convertView.getTag();
                            }
                            holder.tvItemQuickResponse.setText(responseList.get(position).getReplyText());
                            return convertView;
                        }
                    };
                    mListView.setAdapter(responseAdapter);
                }
            }
        });

        // Only the token goes in this URL. The doctor id and reply id are sent in the POST body
        // built in showDeleteDialog.
        rq_delete = new JsonRequestProxy(MessageUrl.deleteResponseURL(mUserManager.getToken(getActivity())));
        rq_delete.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // The progress dialog opened when the delete is confirmed is closed here on
                // network failure, and at the end of onResult otherwise.
                hideProgressDialog();
                ToastFactory.showToast(getActivity(),"网络异常，删除失败，请重试");
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                String result = mDataParser.getValue(response,"result",String.class);
                if("success".equals(result)){
                    ToastFactory.showToast(getActivity(),"删除成功");
                    //重新请求
                    rqResponse();
                }else{
                    ToastFactory.showToast(getActivity(),"删除失败，请重试");
                }
                hideProgressDialog();
            }
        });

        // The restore-defaults request, keyed like the list request. On success it reloads the
        // list so the restored defaults appear.
        rq_init_response = new JsonRequestProxy(MessageUrl.initResponseURL(mUserManager.getDoctorIdNo(),mUserManager.getToken(getActivity())));
        rq_init_response.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(),"网络异常，请重试");
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                String result = mDataParser.getValue(response,"result",String.class);
                if("success".equals(result)){
                    ToastFactory.showToast(getActivity(),"初始化快速回复成功");
                    //重新请求
                    rqResponse();
                }else{
                    ToastFactory.showToast(getActivity(),"初始化快速回复失败，请重试");
                }
            }
        });
    }

    /**
     * The single reload path. It runs at startup, after a successful delete or restore, and on an
     * OK return from the add or edit screen.
     */
    private void rqResponse(){
        rq_response.get();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or edit screen returns without RESULT_OK and leaves the list untouched.
        if(requestCode == ADD_RESPONSE && resultCode == RESULT_OK){
            rqResponse();
        }

    }

    /**
     * The position is captured when the dialog opens. The bean is looked up from responseList at
     * the moment Delete is pressed, and its replyIdNo is posted together with the doctor id.
     */
    private void showDeleteDialog(final AdapterView<?> parent, final View view, final int position, long id){

        final NormalDialog dialog = DialogFactory.showNormalDialog(getActivity(),"是否删除该条回复短语?");
        dialog.getBtn_choice1().setBackgroundResource(R.drawable.shape_dialog_delete);
        dialog.setChoiceOneButton("删除",new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showProgressDialog("请稍等...");
                QuickResponseBean bean = responseList.get(position);
                JSONObject param = new JSONObject();
                // If building the JSON body throws, no request is sent, and the progress dialog is
                // closed here because no callback will close it.
                try {
                    param.put("doctorIdNo",mUserManager.getDoctorIdNo());
                    param.put("replyIdNo",bean.getReplyIdNo());
                    rq_delete.post(param);
                } catch (JSONException e) {
                    hideProgressDialog();
                    ToastFactory.showToast(getActivity(),"参数错误");
                }

            }
        });
        dialog.setChoiceTwoListener("取消",new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showInitResponseDialog(){
        // In this dialog the first button cancels and the second confirms, the reverse of the
        // delete dialog's layout.
        final WRDialog initDialog = DialogFactory.showNormalDialog(getActivity(),"是否恢复默认？","恢复默认后\n列表将恢复成默认快速回复列表");
        initDialog.setChoiceOneButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialog.dismiss();
            }
        });
        initDialog.setChoiceTwoListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in the rq_init_response listener, which reports the outcome
                // and reloads on success.
                rq_init_response.get();
                initDialog.dismiss();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three proxies were created in initRequest during onCreate, so each is cancelled here
        // when the screen is destroyed.
        rq_delete.cancel();
        rq_response.cancel();
        rq_init_response.cancel();
    }

    /**
     * Per-row cache of the phrase TextView, stored in the row's tag.
     */
    private class ViewHolder {
        private TextView tvItemQuickResponse;
        public ViewHolder(View rootView) {
            tvItemQuickResponse = (TextView) rootView.findViewById(R.id.tvItemQuickResponse);
        }
    }


}
