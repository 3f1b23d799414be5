package com.hk1949.jkhydoc.module.message.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.hk1949.jkhydoc.module.message.bean.PhoneContactsBean;
import com.hk1949.jkhydoc.url.DoctorFriendUrl;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Lists doctors whose mobile numbers match numbers in the device's contacts, and lets the user
 * send each one a friend request.
 */
public class PhoneContactsActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lv_phone_contacts)
    SwipeMenuListView lvPhoneContacts;

    private List<PhoneContactsBean> phoneContactsList;
    private ListAdapter responseAdapter;
    JsonRequestProxy rq_phoneContacts;
    JsonRequestProxy rq_addFriend;
    Map<String, String> phoneContacts = new HashMap<>();
    JSONArray phoneArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contacts);
        // Views must be bound before the init calls, because initEvent uses ctTitle straight away.
        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        initRequest();

        // This order matters. initValue must fill phoneArray and initRequest must create
        // rq_phoneContacts before this post. Otherwise the request sends an empty array or is made
        // on a null proxy.
        sendRQ();
    }

    @Override
    protected void initView() {

    }

    // Collects every phone number of every contact, mapped to the contact's display name
    @Override
    protected void initValue() {
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            String contact = cursor.getString(nameFieldColumnIndex);
            Log.e("WR","联系人:" + contact);
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Phone rows are filtered by this contact's _ID. A contact with no numbers adds
            // nothing to the map or the array.
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
            while (phones.moveToNext()) {
                // Dashes and spaces are stripped, so "123-456 7890" is stored as "1234567890".
                // That stripped form is the key that getView looks up.
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("-", "").replace(" ","");
                Log.e("WR","手机号码BBBBBBB:" + phoneNumber);
                phoneArray.put(phoneNumber);
                // When two contacts share a number, the map keeps the later contact's name, while
                // phoneArray holds the number twice.
                phoneContacts.put(phoneNumber,contact);
            }
            phones.close();
        }
        cursor.close();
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
        // The token is read once, here. Every post through this proxy carries the token that was
        // current when it was created.
        rq_phoneContacts = new JsonRequestProxy(DoctorFriendUrl.getFriendListByContacts(mUserManager.getToken(getActivity())));
        rq_phoneContacts.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }

            @Override
            public void onResult(String response) {
                // A list is built only when the result is "success" and data is non-empty. In
                // every other case no adapter is set.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    if (!StringUtil.isEmpty(arrStr)) {
                        phoneContactsList = mDataParser.parseList(arrStr, PhoneContactsBean.class);
                        initList();
                    }
                }
            }
        });
    }

    private void sendRQ() {
        // The body is the JSON array of stripped numbers, for example ["1234567890","5551234"].
        rq_phoneContacts.post(phoneArray.toString());
    }


    private void initList() {
        // A new adapter is built on each successful response, replacing any earlier one.
        responseAdapter = new BaseListAdapter<PhoneContactsBean>(getActivity(), phoneContactsList) {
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

                final PhoneContactsBean phoneContact = phoneContactsList.get(position);
                final DoctorBean doctorBean = phoneContact.getDoctorBasicInfo();

                ImageLoader.displayImage(doctorBean.getPicPath(), holder.ivAvatar, ImageLoader.getCommon(R.drawable.ease_default_avatar));
                holder.tvName.setText(doctorBean.getPersonName());
                // The contact name is found by the server's mobilephone. It only matches if that
                // value has the same stripped form as the keys stored in initValue.
                holder.tvOhter.setText("手机联系人:" + phoneContacts.get(phoneContact.getMobilephone()+""));

                // Doctors who are already friends get a disabled grey button labelled "added".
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
                // The button is disabled as soon as it is tapped, before the server answers, so
                // one tap sends one request from this row.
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

                // Tapping the row opens the doctor's details. The id is passed as a string extra
                // named "docFriendId".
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
        lvPhoneContacts.setAdapter(responseAdapter);
    }

    private void sendAddFriend(String doctorIdNo) {
        // A new proxy is created on every tap. rq_addFriend only refers to the latest request.
        rq_addFriend = new JsonRequestProxy(DoctorFriendUrl.addFriend(doctorIdNo, mUserManager.getToken(getActivity())));
        rq_addFriend.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                // Any result other than "success" is reported as "failed or already friends".
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                        Toast.makeText(PhoneContactsActivity.this, "好友申请已发送", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PhoneContactsActivity.this, "好友申请失败或已是好友", Toast.LENGTH_SHORT).show();
                    lvPhoneContacts.invalidateViews();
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
                lvPhoneContacts.invalidateViews();
            }
        });
        // This is sent as a PUT with no body; the doctor id and the token travel in the URL.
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
