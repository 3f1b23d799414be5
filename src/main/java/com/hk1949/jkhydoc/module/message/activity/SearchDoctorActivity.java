package com.hk1949.jkhydoc.module.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.module.docfriend.activity.DoctorFriendDetailsActivity;
import com.hk1949.jkhydoc.module.message.bean.DoctorFriendPhoneBean;
import com.hk1949.jkhydoc.url.DoctorFriendUrl;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches doctors by name and lets the user send a friend request from each result row.
 */
public class SearchDoctorActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.et_search_content)
    EditText etSearchContent;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.lv_search_doctor)
    SwipeMenuListView lvSearchDoctor;
    @BindView(R.id.lay_search_nobody)
    LinearLayout laySearchNobody;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;

    JsonRequestProxy rq_phoneContacts;
    JsonRequestProxy rq_addFriend;
    private List<DoctorFriendPhoneBean> searchDoctorList;

    private ListAdapter responseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor);
        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        // Unlike the contacts screen, nothing is sent when the screen opens; the search button
        // alone starts a request.
        initRequest();
    }

    @Override
    protected void initView() {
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
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before the emptiness check, so leading and trailing spaces
                // are never sent.
                String key = etSearchContent.getText().toString().trim();
                if (!StringUtil.isNull(key)) {
                    try {
                        // The dialog is shown before sending. Both onResult and onResponseError
                        // hide it.
                        showProgressDialog("请稍等...");
                        sendRQ(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SearchDoctorActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initRequest() {
        // This one proxy is reused for every search, with the token read when the screen is
        // created.
        rq_phoneContacts = new JsonRequestProxy(DoctorFriendUrl.getDoctorByPhoneOrName(mUserManager.getToken(getActivity())));
        rq_phoneContacts.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }

            @Override
            public void onResult(String response) {
                // A result other than "success" leaves the previous list and the no-result layout
                // unchanged.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    if (!StringUtil.isEmpty(arrStr)) {
                        searchDoctorList = mDataParser.parseList(arrStr, DoctorFriendPhoneBean.class);
                        // initList runs even for an empty list, so results from an earlier search
                        // are replaced.
                        initList();
                        if (searchDoctorList.size() > 0) {
                            laySearchNobody.setVisibility(View.GONE);
                        } else {
                            laySearchNobody.setVisibility(View.VISIBLE);
                        }
                    } else {
                        lvSearchDoctor.setAdapter(null);
                        laySearchNobody.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on every onResult, whether or not the result was success.
                hideProgressDialog();
            }
        });
    }

    private void sendRQ(String key) throws JSONException {
        JSONObject param = new JSONObject();
        // The search key goes in the "personName" field, for example {"personName":"Li"}.
        param.put("personName", key);

        rq_phoneContacts.post(param);
    }

    private void initList() {
        responseAdapter = new BaseListAdapter<DoctorFriendPhoneBean>(getActivity(), searchDoctorList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_doc_friend_apply, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final DoctorFriendPhoneBean phoneContact = searchDoctorList.get(position);
                final DoctorBean doctorBean = phoneContact.getDoctorBasicInfo();

                ImageLoader.displayImage(doctorBean.getPicPath(), holder.ivAvatar, ImageLoader.getCommon(R.drawable.ease_default_avatar));
                holder.tvName.setText(doctorBean.getPersonName());
                // Unlike the contacts screen, the subtitle shows the doctor's hospital name.
                holder.tvOhter.setText(doctorBean.getHospital().getHospitalName());

                if (phoneContact.isFriends()) {
                    holder.tvAdd.setEnabled(false);
                    holder.tvAdd.setText("已添加");
                    holder.tvAdd.setBackgroundResource(R.drawable.bg_gray_4);
                    holder.tvAdd.setTextColor(getResources().getColor(R.color.gray_4));
                } else {
                    holder.tvAdd.setEnabled(true);
                    holder.tvAdd.setText("添 加");
                    holder.tvAdd.setBackgroundResource(R.drawable.bg_blue_8);
                    holder.tvAdd.setTextColor(getResources().getColor(R.color.blue_1));
                }

                final ViewHolder finalHolder = holder;
                // The button is disabled on tap, before the server answers, so one tap sends one
                // request from this row.
                holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalHolder.tvAdd.setEnabled(false);
                        finalHolder.tvAdd.setText("已申请");
                        finalHolder.tvAdd.setBackgroundResource(R.drawable.bg_gray_4);
                        finalHolder.tvAdd.setTextColor(getResources().getColor(R.color.gray_4));
                        sendAddFriend(doctorBean.getDoctorIdNo() + "");
                    }
                });

                // A pending request (status "1") is checked after isFriends, so its "applied"
                // label wins when both are true.
                if (phoneContact.getFriendRequest() != null && "1".equals(phoneContact.getFriendRequest().getStatus())) {
                    holder.tvAdd.setEnabled(false);
                    holder.tvAdd.setText("已申请");
                    holder.tvAdd.setBackgroundResource(R.drawable.bg_gray_4);
                    holder.tvAdd.setTextColor(getResources().getColor(R.color.gray_4));
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DoctorFriendDetailsActivity.class);
                        intent.putExtra("docFriendId", doctorBean.getDoctorIdNo() + "");
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        };
        lvSearchDoctor.setAdapter(responseAdapter);
    }

    private void sendAddFriend(String doctorIdNo) {
        // A new proxy is created per tap. The doctor id and the token go in the URL of a PUT with
        // no body.
        rq_addFriend = new JsonRequestProxy(DoctorFriendUrl.addFriend(doctorIdNo, mUserManager.getToken(getActivity())));
        rq_addFriend.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                        Toast.makeText(SearchDoctorActivity.this, "好友申请已发送", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SearchDoctorActivity.this, "好友申请失败或已是好友", Toast.LENGTH_SHORT).show();
                    lvSearchDoctor.invalidateViews();
                }
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(), erroMessage, "好友请求发送失败!");
                lvSearchDoctor.invalidateViews();
            }
        });
        rq_addFriend.put();
    }

    /**
     * Caches a row's views. The constructor sets the blue "add" button style only when a row is
     * first inflated.
     */
    private class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvOhter;
        private TextView tvAdd;
        private TextView tvStatus;

        public ViewHolder(View rootView) {
            ivAvatar = (ImageView) rootView.findViewById(R.id.avatar);
            tvName = (TextView) rootView.findViewById(R.id.name);
            tvOhter = (TextView) rootView.findViewById(R.id.other_information);
            tvAdd = (TextView) rootView.findViewById(R.id.tv_apply_or_add);
            tvStatus = (TextView) rootView.findViewById(R.id.tv_status);
            tvAdd.setBackgroundResource(R.drawable.bg_blue_8);
            tvAdd.setTextColor(getResources().getColor(R.color.blue_1));
            tvAdd.setText("添 加");
        }
    }

}
