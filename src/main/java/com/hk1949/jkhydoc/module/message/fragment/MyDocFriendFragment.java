/*
 * Shows the signed-in doctor's doctor friends in the inherited contact list, under a header with
 * rows for new friend requests and group consultation. initView builds the header, hides the
 * inherited title bar and search bar, and sends the friend list request. Each successful response
 * rebuilds docFriendsList and the EaseUser map from it, then calls setUpView to reattach the row
 * handlers. A tap opens the friend's details, a long press offers deletion, and a successful
 * delete reloads the list. The host activity must be a PatientAndDocFriendActivity, because the
 * progress dialog is shown and hidden through a cast to it.
 */
package com.hk1949.jkhydoc.module.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.module.docfriend.activity.DoctorFriendDetailsActivity;
import com.hk1949.jkhydoc.module.message.activity.DoctoGroupChatActivity;
import com.hk1949.jkhydoc.module.message.activity.NewDoctorFriendActivity;
import com.hk1949.jkhydoc.module.message.activity.PatientAndDocFriendActivity;
import com.hk1949.jkhydoc.module.message.db.InviteMessgeDao;
import com.hk1949.jkhydoc.url.DoctorFriendUrl;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * contact list
 */
public class MyDocFriendFragment extends EaseContactListFragment implements View.OnClickListener {

    public UserManager mUserManager;
    private TextView tvUnread;
    private InviteMessgeDao inviteMessgeDao;
    /**
     * Contact map handed to the list, keyed by doctor id as a string. A repeated id keeps only its
     * last entry, and the Hashtable rejects null keys and values.
     */
    private Map<String, EaseUser> mDocFriend = new Hashtable<>();
    /**
     * 医友列表对象
     */
    private List<DoctorBean> docFriendsList = new java.util.ArrayList<>();
    /**
     * Set in initView, and used by both request callbacks to read the result and data fields.
     */
    protected DataParser mDataParser;
    /**
     * 解析医友列表
     */
    JsonRequestProxy rq_myDocFriends;
    /**
     * 删除医友
     */
    JsonRequestProxy rq_deleteFriend;
    @Override
    protected void initView() {
        super.initView();
        // Inflated without a parent and added as the list's first row. Because that row has no
        // data item, getItemAtPosition returns null for it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_list_header_docfriend, null);
       headerView.findViewById(R.id.re_newfriends).setOnClickListener(this);
       headerView.findViewById(R.id.re_group_consultation).setOnClickListener(this);
       headerView.findViewById(R.id.re_doctor_friend_circle).setOnClickListener(this);
        tvUnread = (TextView) headerView.findViewById(R.id.tv_unread);
        //添加headerview
        listView.addHeaderView(headerView);
        titleBar.setVisibility(View.GONE);
        getView().findViewById(R.id.search_bar_view).setVisibility(View.GONE);
        // Both must be set before iniRQ below, which reads the token right away and uses the
        // parser in its callbacks.
        mUserManager = UserManager.getInstance(getActivity());
        mDataParser = DataParserFactory.getDataParser();
        //注册上下文菜单
        registerForContextMenu(listView);
        // Sends the first list request. Its callback calls setUpView again once data arrives.
        iniRQ();
    }

    /**
     * Called again after each successful load, and each call replaces both row listeners.
     */
    @Override
    protected void setUpView() {
        super.setUpView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                // The header row yields null, so this check skips it. Every row built in iniRQ has
                // user info set.
                if(user!=null&&user.getUserInfo()!=null) {
                    // The row's number is its index into docFriendsList, set in iniRQ. For
                    // example, with friends [A id 7, B id 9], tapping B gives number 1, then
                    // docFriendsList.get(1), and finally docFriendId "9".
                    DoctorBean myFriend = docFriendsList.get((Integer) user.getNumber());
                        Intent mIntent = new Intent(getActivity(), DoctorFriendDetailsActivity.class);
                        mIntent.putExtra("docFriendId", "" + myFriend.getDoctorIdNo());
                        startActivity(mIntent);
                }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                if(user!=null&&user.getUserInfo()!=null) {
                    // Found through the same index as a tap. It is final so the confirm handler
                    // can use it after the dialog closes.
                    final DoctorBean myFriend = docFriendsList.get((Integer) user.getNumber());
                    final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(), "删除医友", "好友关系为双向好友\n删除后对方列表中也会将自己删除");
                    dialog.setChoiceOneButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setChoiceTwoListener("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendDeleteRQ(myFriend.getDoctorIdNo());
                            dialog.dismiss();
                        }
                    });
                }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                // The long press is reported as handled even for the header row or a failed
                // lookup.
                return true;
            }
        });
    }

    /**
     * Builds a new request on each call, replacing rq_deleteFriend, for the given doctor id and
     * the current token, and sends it through delete().
     */
    private void sendDeleteRQ(int docId){
        rq_deleteFriend = new JsonRequestProxy(DoctorFriendUrl.deleteMyFriend(docId,mUserManager.getToken(getActivity())));
        rq_deleteFriend.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResult(String response) {
                String rto = mDataParser.getValue(response, "result", String.class);
                // Only a result of "success" shows the toast and reloads the list, and any other
                // result is ignored. The reload reuses rq_myDocFriends from iniRQ, so that
                // request's callback rebuilds the list and the map.
                if ("success".equals(rto)){
                    Toast.makeText(getActivity(),"医友已删除",Toast.LENGTH_SHORT).show();
                    rq_myDocFriends.get();
                }
            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(), erroMessage,"请求失败!");
            }

            @Override
            public void onResponseLocal(String response) {

            }
        });
        rq_deleteFriend.delete();
    }

    /**
     * 医友列表
     */
    private void iniRQ(){
        // The token is read once, when this request is built, and later reloads through get()
        // reuse it.
        rq_myDocFriends=new JsonRequestProxy(DoctorFriendUrl.getMyDoctorFriends(mUserManager.getToken(getActivity())));
        rq_myDocFriends.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }
            @Override
            public void onResult(String response) {
                String result = mDataParser.getValue(response,"result",String.class);
                if("success".equals(result)){
                    String arrStr = mDataParser.getValue(response,"data",String.class);
                    // Empty data, or a result other than "success", leaves the previous list and
                    // map in place. The progress dialog is still hidden below.
                    if(!StringUtil.isEmpty(arrStr)){
                        // The list is replaced before the map is rebuilt, so each row's number
                        // matches an index in the new list.
                        docFriendsList=mDataParser.parseList(arrStr, DoctorBean.class);
                        mDocFriend.clear();
                        for(int i=0;i<docFriendsList.size();i++){
                            DoctorBean friend = docFriendsList.get(i);
                            EaseUser easeUser = new EaseUser(friend.getPersonName());
                            easeUser.setAvatar(friend.getPicPath());
                            String hospitalName = docFriendsList.get(i).getHospital().getHospitalName();
                            String deptName = docFriendsList.get(i).getDeptInfo().getDeptName();
                            // The second line of each row joins the hospital and department names
                            // with a space, so "City" and "ENT" give "City ENT".
                            easeUser.setUserInfo(hospitalName+" "+deptName);
                            easeUser.setNumber(i);
                            easeUser.setPersonId(""+friend.getDoctorIdNo());
                            // Keying by doctor id means two friends with the same name still get
                            // separate rows.
                            mDocFriend.put(""+friend.getDoctorIdNo(),easeUser);
                        }
                        setContactsMap(mDocFriend);
                        // Reattaches the row handlers, which read the docFriendsList just
                        // replaced.
                        setUpView();                    }
                }
                ((PatientAndDocFriendActivity)getActivity()).hideProgressDialog();
            }
            @Override
            public void onResponseLocal(String response) {
            }
            @Override
            public void onResponseError(String erroMessage) {
                ((PatientAndDocFriendActivity)getActivity()).hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage,"请求失败!");
            }
        });
        // The request goes out before the progress dialog is shown. onResult and onResponseError
        // hide the dialog later.
        rq_myDocFriends.get();
        ((PatientAndDocFriendActivity)getActivity()).showProgressDialog("请稍等...");
    }


    /**
     * Handles the header rows. List rows use the item listeners installed in setUpView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_newfriends:
                startActivity(new Intent(getActivity(), NewDoctorFriendActivity.class));
                break;
            case R.id.re_group_consultation:
                // Opens group consultation and passes the current friend list along as a
                // serializable extra.
                Intent intent=new Intent(getActivity(),DoctoGroupChatActivity.class);
                Bundle bundle=new Bundle();
                // This is empty until the first successful load, and the receiving activity gets it
                // as is.
                bundle.putSerializable("doctorList", (Serializable) docFriendsList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
