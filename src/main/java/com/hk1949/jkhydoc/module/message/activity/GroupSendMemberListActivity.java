/*
 * Shows a read-only list of patients that the caller passes in as a JSON string in the
 * "groupSendMember" intent extra. onCreate reads that extra and then runs initView, initValue,
 * initEvent and initRequest in that order. initValue parses the string once into Person objects,
 * builds an adapter over that list and attaches it to the list view. Tapping a row opens the
 * patient detail screen for that row's person id, and the title's left button closes the screen.
 * initRequest does nothing, so the rows are exactly what the caller sent.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.List;

public class GroupSendMemberListActivity extends BaseActivity {
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lv_patient_member_list)
    ListView lvPatientMemberList;

    private ListAdapter responseAdapter;
    private String groupSendMember;
    private List<Person> patientList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_send_member_list);
        // Binding has to come before initValue and initEvent, which use lvPatientMemberList and
        // ctTitle; without it those fields are still null.
        ButterKnife.bind(GroupSendMemberListActivity.this);
        // Must be read before initValue, which parses it; if the extra is absent, the value passed
        // on is null.
        groupSendMember = getIntent().getStringExtra("groupSendMember");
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
        // The adapter and every row's bind code read this list by position, so it must stay the
        // same list the adapter was built with.
        patientList = mDataParser.parseList(groupSendMember,Person.class);
        responseAdapter = new BaseListAdapter<Person>(getActivity(), patientList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder holder;
                // A fresh row is inflated and gets a new holder stored in its tag; a recycled row
                // reuses the holder from its tag, so findViewById runs only once per row view.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member_in_group, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                ImageLoader.displayImage(patientList.get(position).getPicPath(), holder.ivAvatar, ImageLoader.getCommon(R.drawable.ease_default_avatar));
                holder.tvName.setText(patientList.get(position).getPersonName());
                holder.tvOhter.setText(patientList.get(position).getMobilephone());

                // Copied into a final local so the anonymous listener captures this row's id; the
                // listener is replaced on every bind, so a recycled view opens the person it now
                // shows.
                final int id = patientList.get(position).getPersonIdNo();


                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PatientDetailInfoActivity2.class);
                        intent.putExtra("key_person_id", id);
                        startActivity(intent);
                    }
                });

                return convertView;
            }
        };

        lvPatientMemberList.setAdapter(responseAdapter);
    }

    @Override
    protected void initEvent() {
        // Only the left button has an action; a right-button tap does nothing.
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

    }


    /**
     * Caches the avatar, name and extra-information views of item_member_in_group; all three ids
     * must exist in that layout, or the matching field is null and binding a row fails.
     */
    private class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvOhter;

        public ViewHolder(View rootView) {
            this.ivAvatar = (ImageView) rootView.findViewById(R.id.avatar);
            this.tvName = (TextView) rootView.findViewById(R.id.name);
            this.tvOhter = (TextView) rootView.findViewById(R.id.other_information);
        }
    }



}
