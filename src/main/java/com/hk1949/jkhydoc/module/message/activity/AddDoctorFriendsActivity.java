/*
 * Shows a server-suggested list of doctors the user may know and lets the user send each one a
 * friend request, alongside entries to the phone-contacts and doctor search screens. onCreate
 * binds the views, wires the title and entry clicks, then issues a GET whose success callback
 * builds the list adapter. A tap on a row's add button records the doctor's id in appliedDoctorIds
 * and calls sendAddFriend, which removes the id again and redraws the rows when the PUT fails or
 * errors. getView reads that set on every call, so the set alone decides each button's look.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.hk1949.jkhydoc.url.DoctorFriendUrl;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddDoctorFriendsActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.searchView)
    LinearLayout searchView;
    @BindView(R.id.lay_add_phone_people)
    RelativeLayout layAddPhonePeople;
    @BindView(R.id.lv_somebody)
    SwipeMenuListView lvSomebody;
    /**
     * Replaced on each initList call; its getView reads rows from the familiarFriends field
     * directly.
     */
    private ListAdapter responseAdapter;
    /**
     * Null until the first successful response with a non-empty data string, and the list has no
     * adapter before then.
     */
    private List<DoctorBean> familiarFriends;
    // Ids of doctors whose friend request is sent or pending, so recycled rows show the right state.
    private final Set<String> appliedDoctorIds = new HashSet<>();
    /**
     * rq_familiarFriend is built once in initRequest, while rq_addFriend is replaced by every
     * sendAddFriend call.
     */
    JsonRequestProxy rq_familiarFriend;
    JsonRequestProxy rq_addFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_doctor_friends);
        // Binding must come before initEvent, which sets listeners on the bound view fields and
        // would otherwise dereference null.
        ButterKnife.bind(this);
        this.initView();
        this.initValue();
        this.initEvent();
        this.initRequest();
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
                AddDoctorFriendsActivity.this.finish();
            }

            @Override
            public void onRightClick() {
            }
        });

        // 添加手机通讯录上的好友
        layAddPhonePeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDoctorFriendsActivity.this.startActivity(new Intent(AddDoctorFriendsActivity.this.getActivity(), PhoneContactsActivity.class));
            }
        });

        // 搜索好友
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddDoctorFriendsActivity.this.getActivity(), SearchDoctorActivity.class);
                AddDoctorFriendsActivity.this.startActivity(intent);
            }
        });


    }

    @Override
    protected void initRequest() {

        // 请求可能认识的医生列表
        rq_familiarFriend = new JsonRequestProxy(DoctorFriendUrl.getFamiliarDoctor(mUserManager.getToken(getActivity())));
        rq_familiarFriend.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // Only a "success" result with a non-empty data string builds the list; any other
                // result leaves the screen unchanged and shows no message.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    if (!StringUtil.isEmpty(arrStr)) {
                        familiarFriends = mDataParser.parseList(arrStr, DoctorBean.class);
                        initList();
                    }
                }

            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(AddDoctorFriendsActivity.this.getActivity(), erroMessage, "请求失败!");
            }
        });
        // Sent once per onCreate; nothing here repeats or refreshes the request.
        rq_familiarFriend.get();
    }

    private void initList() {
        // Builds a fresh adapter over the whole list each time, replacing any earlier one on
        // lvSomebody.
        responseAdapter = new BaseListAdapter<DoctorBean>(getActivity(), familiarFriends) {


            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Rows are recycled through the view tag. The add button's look is set on every
                // getView call from appliedDoctorIds.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_doc_friend_apply, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The position indexes the same list the adapter was built with, because
                // familiarFriends is only reassigned right before a new adapter is made.
                final DoctorBean doctorBean = familiarFriends.get(position);

                ImageLoader.displayImage(doctorBean.getPicPath(), holder.ivAvatar,
                        ImageLoader.getCommon(R.drawable.ease_default_avatar));
                holder.tvName.setText(doctorBean.getPersonName());
                holder.tvOhter.setText(doctorBean.getHospital().getHospitalName());

                // Keys are the id turned into a string with "" +, so id 42 gives "42"; the click
                // handler and sendAddFriend use this same form, otherwise lookups and removals
                // would miss.
                boolean applied = appliedDoctorIds.contains("" + doctorBean.getDoctorIdNo());
                holder.tvAdd.setEnabled(!applied);
                holder.tvAdd.setText(applied ? "已申请" : "添 加");
                holder.tvAdd.setBackgroundResource(applied ? R.drawable.bg_gray_4 : R.drawable.bg_blue_8);
                holder.tvAdd.setTextColor(getResources().getColor(applied ? R.color.gray_4 : R.color.blue_1));

                // The anonymous listener needs a final copy of the holder. Because the listener is
                // replaced on each getView, a recycled row always acts on the doctor it currently
                // shows.
                final ViewHolder clickedHolder = holder;
                holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled before the request is sent, so repeated taps
                        // cannot send duplicates. It is re-enabled if the request fails.
                        appliedDoctorIds.add("" + doctorBean.getDoctorIdNo());
                        clickedHolder.tvAdd.setEnabled(false);
                        clickedHolder.tvAdd.setText("已申请");
                        clickedHolder.tvAdd.setBackgroundResource(R.drawable.bg_gray_4);
                        clickedHolder.tvAdd.setTextColor(getResources().getColor(R.color.gray_4));

                        // 发送添加好友
                        sendAddFriend("" + doctorBean.getDoctorIdNo());
                    }
                });
                // A tap elsewhere on the row opens the doctor's details, passing the same string
                // id under "docFriendId".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DoctorFriendDetailsActivity.class);
                        intent.putExtra("docFriendId", "" + doctorBean.getDoctorIdNo());
                        startActivity(intent);

                    }
                });

                return convertView;
            }

        };
        lvSomebody.setAdapter(responseAdapter);

    }

    /**
     * Sends a PUT for one doctor id. A successful result keeps the id in appliedDoctorIds, so the
     * button stays disabled for as long as this activity instance and its in-memory set live.
     */
    private void sendAddFriend(final String doctorIdNo) {

        rq_addFriend = new JsonRequestProxy(DoctorFriendUrl.addFriend(doctorIdNo, mUserManager.getToken(getActivity())));
        rq_addFriend.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {

                    if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                        Toast.makeText(AddDoctorFriendsActivity.this, "好友申请已发送", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(AddDoctorFriendsActivity.this, "好友申请失败或已是好友", Toast.LENGTH_SHORT).show();
                    // Removing the id and invalidating the views makes getView redraw each visible
                    // row, which turns this doctor's button back to the enabled add look.
                    appliedDoctorIds.remove(doctorIdNo);
                    lvSomebody.invalidateViews();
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
                ToastFactory.showToast(AddDoctorFriendsActivity.this.getActivity(), erroMessage, "好友请求发送失败!");
                // Same rollback as a failed result, so a network error also lets the user tap add
                // again.
                appliedDoctorIds.remove(doctorIdNo);
                lvSomebody.invalidateViews();

            }
        });
        rq_addFriend.put();
    }

    /**
     * Caches a row's child views. The default button look set in the constructor is overwritten by
     * getView on every bind.
     */
    private class ViewHolder {
        private ImageView ivAvatar; // 头像
        private TextView tvName; // 名字
        private TextView tvOhter; // 其他信息（医院名称）
        private TextView tvAdd; // 添加按钮
        private TextView tvStatus; // 状态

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
