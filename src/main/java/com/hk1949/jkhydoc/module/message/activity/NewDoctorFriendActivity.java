/*
 * Lists the friend requests that other doctors have sent and lets the user agree to or ignore each
 * one. initRequest builds the list request and fires it at once. Its result keeps only the entries
 * that carry sender info and passes them to initList, which builds a new adapter. Agreeing (the
 * row button) and ignoring (a long press, then confirming in a dialog) each send a POST. On a
 * success result, each calls rq_applyList.get() again, so the whole list is rebuilt from the
 * server. Tapping a row opens the sender's doctor details, and the title's right button opens
 * AddDoctorFriendsActivity.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.module.docfriend.activity.DoctorFriendDetailsActivity;
import com.hk1949.jkhydoc.module.message.bean.DocFriendApplyBean;
import com.hk1949.jkhydoc.url.DoctorFriendUrl;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

public class NewDoctorFriendActivity extends BaseActivity {
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lay_add_phone_people)
    RelativeLayout layAddPhonePeople;
    @BindView(R.id.lv_new_doc_friends)
    SwipeMenuListView lvNewDocFriends;

    private ListAdapter responseAdapter;
    /**
     * Statuses are compared as strings against getStatus(): "1" shows the agree button, "2" shows
     * the refused label, and any other value shows the agreed label.
     */
    private static final String STATUS_APPLYING = "1";
    private static final String STATUS_IGNORED = "1";
    private static final String STATUS_REFUSED = "2";
    private static final String STATUS_AGREED = "3";
    private static final String STATUS_NO_IGNORE = "0";
    private List<DocFriendApplyBean> docFriendApplyList;
    /**
     * Kept as a field so the agree and ignore callbacks can fire the same request again to reload
     * the list; rows exist only after it has returned once, so it is always built by then.
     */
    JsonRequestProxy rq_applyList;
    JsonRequestProxy rq_ignore;
    JsonRequestProxy rq_apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_doctor_friend);
        // Must come before initEvent, which sets listeners on ctTitle and layAddPhonePeople.
        ButterKnife.bind(NewDoctorFriendActivity.this);
        initView();
        initValue();
        initEvent();
        initRequest();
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
                Intent intent = new Intent(getActivity(), AddDoctorFriendsActivity.class);
                startActivity(intent);
            }
        });

        //按手机号查找医友，点击无效果
        layAddPhonePeople.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void initRequest() {
        // The user's token goes into the URL, and the request is sent right away at the end of
        // this method.
        rq_applyList = new JsonRequestProxy(DoctorFriendUrl.getAddFriendList(mUserManager.getToken(getActivity())));
        rq_applyList.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // Only a "result" of "success" updates the list; any other value leaves the
                // current adapter in place, but the progress dialog is still hidden.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    // The field keeps every parsed entry, including those dropped below; the
                    // adapter sees only applyList.
                    docFriendApplyList = mDataParser.parseList(arrStr, DocFriendApplyBean.class);
                    List<DocFriendApplyBean> applyList = new ArrayList<>();
                    // Entries without sender info are skipped because getView reads the sender's
                    // avatar, name, hospital and department. For example, three entries where the
                    // second has no sender info give a two-row list.
                    for (int i = 0; i < docFriendApplyList.size(); i++) {
                        if (docFriendApplyList.get(i).getSendDoctorBasicInfo() != null) {
                            applyList.add(docFriendApplyList.get(i));
                        }
                    }
                    // Each reload builds and sets a new adapter instead of updating the old one.
                    initList(applyList);
                }
                hideProgressDialog();
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });
        rq_applyList.get();
    }

    /**
     * applyList is final so the anonymous adapter and its listeners can read entries by position.
     */
    private void initList(final List<DocFriendApplyBean> applyList) {
        responseAdapter = new BaseListAdapter<DocFriendApplyBean>(getActivity(), applyList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_doc_friend_apply, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Final so the click, long-click and agree listeners capture this row's bean, not
                // whatever the recycled view showed before.
                final DocFriendApplyBean applyBean = applyList.get(position);
                ImageLoader.displayImage(applyBean.getSendDoctorBasicInfo().getPicPath(), holder.ivAvatar, ImageLoader.getCommon(R.drawable.ease_default_avatar));
                holder.tvName.setText(applyBean.getSendDoctorBasicInfo().getPersonName());
                String hospitalName = applyBean.getSendDoctorBasicInfo().getHospital().getHospitalName();
                String deptName = applyBean.getSendDoctorBasicInfo().getDeptInfo().getDeptName();
                holder.tvOhter.setText(hospitalName + " " + deptName);
                // For status "1" the agree button is shown and rebound to this row's request id on
                // every bind, and the status label is hidden.
                if (STATUS_APPLYING.equals(applyBean.getStatus())) {
                    holder.tvApply.setVisibility(View.VISIBLE);
                    holder.tvStatus.setVisibility(View.GONE);
                    holder.tvApply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendAgreeRQ(applyBean.getRequestId());
                        }
                    });
                } else {
                    holder.tvApply.setVisibility(View.GONE);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    // "2" shows the refused label; any other status, for example "3" or "0", shows
                    // the agreed label.
                    if (STATUS_REFUSED.equals(applyBean.getStatus())) {
                        holder.tvStatus.setText("已拒绝");
                    } else {
                        holder.tvStatus.setText("已同意");
                    }
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DoctorFriendDetailsActivity.class);
                        // The sender id is turned into a String by concatenation, so the details
                        // screen gets the extra as a String, not an int.
                        intent.putExtra("docFriendId", applyBean.getSendDoctorId() + "");
                        startActivity(intent);
                    }
                });

                /**
                 * 长按 对话框，忽略对方请求
                 */
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The dialog offers cancel, which only dismisses it, and ignore, which
                        // sends the ignore request and then dismisses it.
                        final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(), "忽略医友请求", "忽略该医友请求");
                        dialog.setChoiceOneButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setChoiceTwoListener("忽略", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendIgnoreRQ(applyBean.getRequestId());
                                dialog.dismiss();
                            }
                        });
                        // Returning true consumes the long press, so the row's plain click
                        // listener does not also open the details screen.
                        return true;
                    }
                });

                return convertView;
            }
        };
        lvNewDocFriends.setAdapter(responseAdapter);
    }

    /**
     * Each call replaces rq_ignore with a new request for the given id. On a success result it
     * re-runs the list request, so the row's new state comes from the server and is not patched in
     * place.
     */
    private void sendIgnoreRQ(int requestIdNo) {
        rq_ignore = new JsonRequestProxy(DoctorFriendUrl.ignoreFriend(requestIdNo, mUserManager.getToken(getActivity())));
        rq_ignore.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    rq_applyList.get();
                }
                hideProgressDialog();
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });
        rq_ignore.post();
    }

    /**
     * Works like sendIgnoreRQ but uses the approve URL; on a success result the row comes back
     * from the server with a status other than "1", so the agree button is replaced by a label.
     */
    private void sendAgreeRQ(int requestIdNo) {
        rq_apply = new JsonRequestProxy(DoctorFriendUrl.approveFriend(requestIdNo, mUserManager.getToken(getActivity())));
        rq_apply.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    rq_applyList.get();
                }
                hideProgressDialog();
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });
        rq_apply.post();
    }


    /**
     * Caches the five child views of item_doc_friend_apply; the agree button and the status label
     * share a row, and getView shows exactly one of them.
     */
    private class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvOhter;
        private TextView tvApply;
        private TextView tvStatus;

        public ViewHolder(View rootView) {
            this.ivAvatar = (ImageView) rootView.findViewById(R.id.avatar);
            this.tvName = (TextView) rootView.findViewById(R.id.name);
            this.tvOhter = (TextView) rootView.findViewById(R.id.other_information);
            this.tvApply = (TextView) rootView.findViewById(R.id.tv_apply_or_add);
            this.tvStatus = (TextView) rootView.findViewById(R.id.tv_status);
        }
    }


}
