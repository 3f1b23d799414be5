/*
 * Shows the doctor's patients in collapsible groups and lets them move a patient to another group,
 * delete a group, or open a screen that adds one. onCreate binds the views, builds three request
 * proxies in initRequest, then fetches the group list. The fetch callback parses the groups into
 * patientGroups and installs an adapter in which each row holds a nested swipe list of that
 * group's members. The move and delete dialogs post JSON through the update and delete proxies.
 * Each success, like an OK return from the add screen, calls rqGroup again so the list is rebuilt
 * from the server. patientGroups is the state shared by the adapter, its listeners and the move
 * dialog.
 */
package com.hk1949.jkhydoc.patient.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.patient.data.model.PatientGroupBean;
import com.hk1949.jkhydoc.patient.data.net.PatientManageURL;
import com.hk1949.jkhydoc.patient.ui.adapter.GroupMemberAdapter;
import com.hk1949.jkhydoc.patient.widget.MySwipeMenuListView;
import com.hk1949.jkhydoc.widget.ChooseSingleDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientManageActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.layout_add_group)
    RelativeLayout layoutAddGroup;
    @BindView(R.id.listview)
    ListView listview;
    /**
     * A new adapter replaces this one on every successful group fetch; the old one is not
     * refreshed in place.
     */
    ListAdapter responseAdapter;
    /**
     * Each proxy is created once in initRequest, with a URL fixed at that moment from the doctor
     * id and token; rqGroup and the dialogs reuse these instances.
     */
    private JsonRequestProxy rq_group, rq_delete_group, rq_update_group;
    /**
     * Starts empty and is reassigned by each successful fetch. getView, the toggle listener and
     * showUpdateDroupDialog all index into it, so a row position, a dialog choice and a list index
     * refer to the same group.
     */
    private List<PatientGroupBean> patientGroups = new ArrayList<>();
    /**
     * Request code used by onViewClicked and matched in onActivityResult to reload the groups.
     */
    private static final int ADD_PATIENT_GROUP = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_manage);
        // Binding must follow setContentView so the annotated views exist before initEvent and the
        // fetch callback use them.
        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        // initRequest has to run before rqGroup, because rq_group is only assigned there; swapping
        // the two calls would throw a NullPointerException.
        initRequest();
        rqGroup();
    }

    private void rqGroup() {
        // The fetch callback's onResult hides this progress dialog whether or not the result is
        // "success".
        showProgressDialog("请稍等");
        rq_group.get();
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
        // Fetches every group of this doctor together with each group's member list
        // (getPersonBasicInfos).
        rq_group = new JsonRequestProxy(
                getActivity(),
                PatientManageURL.getAllPatientGroupURL(mUserManager.getDoctorIdNo(), mUserManager.getToken(getActivity()))
        );
        rq_group.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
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
                // Only a "success" result replaces the groups and the adapter; any other result
                // leaves the previous list on screen.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    patientGroups = mDataParser.parseList(arrStr, PatientGroupBean.class);
                    // getView inflates item_patient_manage_group only when there is no recycled
                    // row, and caches its views in a ViewHolder tag. Every call then rebinds the
                    // title, open state, count, listeners and member adapter, because a recycled
                    // row may have shown another group.
                    responseAdapter = new BaseListAdapter<PatientGroupBean>(getActivity(), patientGroups) {
                        @Override
                        public View getView(final int groupPosition, View convertView, ViewGroup parent) {
                            ViewHolder holder;
                            if (convertView == null) {
                                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_patient_manage_group, parent, false);
                                holder = new ViewHolder(convertView);
                                convertView.setTag(holder);
                            } else {
                                holder = (ViewHolder) convertView.getTag();
                            }
                            final PatientGroupBean patientGroupBean = patientGroups.get(groupPosition);
                            // The open flag is kept on the bean rather than the view, so a row
                            // scrolled away and back keeps its expanded or collapsed state.
                            if (!patientGroupBean.isOpen()) {
                                holder.lvGroupMember.setVisibility(View.GONE);
                                holder.ivTitleArrow.setImageResource(R.drawable.pic_group_close);
                            } else {
                                holder.lvGroupMember.setVisibility(View.VISIBLE);
                                holder.ivTitleArrow.setImageResource(R.drawable.pic_group_open);
                            }
                            holder.tvTitle.setText(patientGroupBean.getPatientTypeName());
                            // The listener below needs a final reference to reach this row's
                            // views.
                            final ViewHolder titleHolder = holder;
                            holder.rlGroupTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Redraws the opposite state first, then stores the inverted
                                    // flag. For example, a closed group is shown expanded and its
                                    // isOpen becomes true, so the next getView also draws it open.
                                    if (patientGroupBean.isOpen()) {
                                        titleHolder.lvGroupMember.setVisibility(View.GONE);
                                        titleHolder.ivTitleArrow.setImageResource(R.drawable.pic_group_close);
                                    } else {
                                        titleHolder.lvGroupMember.setVisibility(View.VISIBLE);
                                        titleHolder.ivTitleArrow.setImageResource(R.drawable.pic_group_open);
                                    }
                                    patientGroups.get(groupPosition).setOpen(!patientGroupBean.isOpen());
                                }
                            });
                            // Returning true consumes the long press, so it is not also delivered
                            // as a click that would toggle the group.
                            holder.rlGroupTitle.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showDeleteDroupDialog(patientGroupBean);
                                    return true;
                                }
                            });
                            // The list may be null; the count then shows 0. It is passed unchanged
                            // to GroupMemberAdapter and to the move dialog.
                            final List<PatientGroupBean.PatientInfo> personfos = patientGroupBean.getPersonBasicInfos();
                            if (personfos != null) {
                                // Concatenating with "" turns the size into text; setText(int)
                                // would treat the number as a resource id.
                                holder.tvMemberNum.setText("" + personfos.size());
                            } else {
                                holder.tvMemberNum.setText("0");
                            }
                            holder.lvGroupMember.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(int itemPosition, SwipeMenu swipeMenu, int index) {
                                    // Index 0 is the only swipe-menu item, the button that
                                    // ViewHolder's SwipeMenuCreator adds. Tapping it opens the
                                    // same move dialog as a long press on the member.
                                    switch (index) {
                                        case 0:
                                            showUpdateDroupDialog(groupPosition, patientGroupBean, personfos, itemPosition);
                                            break;
                                    }
                                    return false;
                                }
                            });
                            holder.lvGroupMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                }
                            });
                            holder.lvGroupMember.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    showUpdateDroupDialog(groupPosition, patientGroupBean, personfos, position);
                                    return true;
                                }
                            });
                            // A fresh member adapter is built on each getView call, so a recycled
                            // row always shows the current group's members.
                            GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter(getActivity(), personfos);
                            holder.lvGroupMember.setAdapter(groupMemberAdapter);
                            return convertView;
                        }
                    };
                    listview.setAdapter(responseAdapter);
                }
                hideProgressDialog();
            }
        });
        // The delete proxy's error and result callbacks both hide the progress dialog that the
        // delete button shows.
        rq_delete_group = new JsonRequestProxy(
                getActivity(),
                PatientManageURL.deletePatientGroupURL(mUserManager.getToken(getActivity()))
        );
        rq_delete_group.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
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
                // On success, the groups are reloaded so the removed group disappears; otherwise
                // the server's "message" value becomes the toast text.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    ToastFactory.showToast(getActivity(), "删除分组成功");
                    rqGroup();
                } else {
                    ToastFactory.showToast(getActivity(), mDataParser.getValue(response, "message", String.class));
                }
            }
        });
        // Carries a member's move to another group, with the same handling as delete: hide
        // progress, toast, reload on success.
        rq_update_group = new JsonRequestProxy(
                getActivity(),
                PatientManageURL.updatePatientGroupURL(mUserManager.getToken(getActivity()))
        );
        rq_update_group.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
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
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    ToastFactory.showToast(getActivity(), "修改分组成功");
                    rqGroup();
                } else {
                    ToastFactory.showToast(getActivity(), mDataParser.getValue(response, "message", String.class));
                }
            }
        });
    }

    /**
     * groupPosition is the row of the member's current group and position is the member's index in
     * personfos. Group names are listed in patientGroups order, so the index the dialog reports
     * maps straight back to patientGroups.
     */
    private void showUpdateDroupDialog(final int groupPosition, final PatientGroupBean patientGroupBean, final List<PatientGroupBean.PatientInfo> personfos, final int position) {
        String[] groupName = new String[patientGroups.size()];
        for (int i = 0; i < patientGroups.size(); i++) {
            groupName[i] = patientGroups.get(i).getPatientTypeName();
        }
        ChooseSingleDialog dialog = new ChooseSingleDialog(getActivity(), R.style.dialog_warn, groupName);
        dialog.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener() {
            @Override
            public void onDataChanged(int index) {
                // Example: with groups A, B and C and a member of B (groupPosition 1), choosing 1
                // only shows a toast. Choosing 2 posts C's code and name together with the
                // member's personIdNo and patientDetailId.
                if (groupPosition == index)
                    ToastFactory.showToast(getActivity(), "患者已在该分组中");
                else {
                    JSONObject updateGroup = new JSONObject();
                    try {
                        updateGroup.put("patientTypeCode", patientGroups.get(index).getPatientTypeCode());
                        updateGroup.put("patientTypeName", patientGroups.get(index).getPatientTypeName());
                        updateGroup.put("doctorIdNo", mUserManager.getDoctorIdNo());
                        updateGroup.put("personIdNo", personfos.get(position).getPerson().getPersonIdNo());
                        updateGroup.put("patientDetailId", personfos.get(position).getPatientDetailId());
                        // Progress is shown only after every field is put; if a put throws, the
                        // exception is printed and nothing is posted.
                        showProgressDialog("请稍等");
                        rq_update_group.post(updateGroup);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before deleting; the request carries the group id and the detail ids
     * of every member in it.
     */
    private void showDeleteDroupDialog(final PatientGroupBean patientGroupBean) {
        final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(), "删除分组", "删除分组后\n组内成员将移动至未分组中");
        dialog.setChoiceOneButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setChoiceTwoListener("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject deleteGroup = new JSONObject();
                try {
                    // Example body: a group with id 5 and members with detail ids 11 and 12 posts
                    // patientTypeId 5 and detailIds [11, 12]; a null or empty member list posts an
                    // empty array.
                    deleteGroup.put("patientTypeId", patientGroupBean.getPatientTypeId());
                    JSONArray array = new JSONArray();
                    List<PatientGroupBean.PatientInfo> personBasicInfos = patientGroupBean.getPersonBasicInfos();
                    if (personBasicInfos != null && personBasicInfos.size() > 0) {
                        for (PatientGroupBean.PatientInfo personBasicInfo : personBasicInfos) {
                            array.put(personBasicInfo.getPatientDetailId());
                        }
                    }
                    deleteGroup.put("detailIds", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even if building the JSON failed, so an incomplete object may be
                // posted.
                showProgressDialog("请稍等");
                rq_delete_group.post(deleteGroup);
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the add-group screen for a result; onActivityResult reloads the groups when it returns
     * RESULT_OK.
     */
    @OnClick(R.id.layout_add_group)
    public void onViewClicked() {
        Intent intent = new Intent(this, NewAddPatientGroupActivity.class);
        startActivityForResult(intent, ADD_PATIENT_GROUP);
    }

    /**
     * Holds the views of one group row; it is created once per inflated row and stored as that
     * row's tag.
     */
    private class ViewHolder {
        private RelativeLayout rlGroupTitle;
        private TextView tvTitle;
        private TextView tvMemberNum;
        private ImageView ivTitleArrow;
        private MySwipeMenuListView lvGroupMember;

        public ViewHolder(View rootView) {
            rlGroupTitle = (RelativeLayout) rootView.findViewById(R.id.rl_group_title);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            tvMemberNum = (TextView) rootView.findViewById(R.id.tv_member_num);
            ivTitleArrow = (ImageView) rootView.findViewById(R.id.iv_title_arrow);
            lvGroupMember = (MySwipeMenuListView) rootView.findViewById(R.id.lv_group_member);
            // Each member row gets a single swipe item, reported as index 0 in onMenuItemClick,
            // which opens the move dialog despite the local name deleteItem.
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu swipeMenu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0x1E, 0x90, 0xFF)));
                    deleteItem.setWidth(200);
                    deleteItem.setTitle("移动");
                    deleteItem.setTitleSize(16);
                    deleteItem.setTitleColor(Color.WHITE);
                    swipeMenu.addMenuItem(deleteItem);
                }
            };
            lvGroupMember.setFocusable(false);
            lvGroupMember.setMenuCreator(creator);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return from the add screen leaves the current list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_PATIENT_GROUP:
                    rqGroup();
                    break;
            }
        }
    }

}
