/*
 * Groups the list of physical-exam items passed in the "datas" extra by item group name and shows
 * one row per group. Groups keep the order in which their names first appear. A group is flagged,
 * and its row shows the exception icon, when any of its items has an exception sign of "0".
 * Tapping a row returns that group, with its items, to the caller as the "group" extra with
 * RESULT_OK. Tapping the root view just closes the screen with a fade.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalGroup;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;

import java.util.ArrayList;

public class HospitalReportItemListActivity extends BaseActivity {
    ListView listView;
    View rootView;
    /**
     * Groups built in onCreate; the adapter and the row click handler both index this list by row
     * position.
     */
    ArrayList<DictPhysicalGroup> mDatas = new ArrayList<DictPhysicalGroup>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must supply an ArrayList of DictPhysicalItem under "datas"; the cast is
        // unchecked.
        ArrayList<DictPhysicalItem> dataFromNet = (ArrayList<DictPhysicalItem>) getIntent().getSerializableExtra("datas");
        for (DictPhysicalItem item : dataFromNet){
            boolean found = false;
            // Linear search by group name; for items A (group X), B (group Y), C (group X) the
            // result is [X: {A, C}, Y: {B}].
            for (DictPhysicalGroup group : mDatas){
                if (group.getItemGroupName().equals(item.getItemGroupName())){
                    found = true;
                    if (group.getLocalItems() == null){
                        group.setLocalItems(new ArrayList<DictPhysicalItem>());
                    }
                    group.getLocalItems().add(item);
                    // The flag is only ever set, never cleared, so a single item with sign "0"
                    // marks the whole group.
                    if ("0".equals(item.getExceptionSign())){
                        group.hasException = true;
                    }
                    // Names are unique in mDatas by construction, so stopping at the first match
                    // loses nothing.
                    break;
                } else {
                    continue;
                }
            }
            if(!found){
                // A new group takes its code and name from the first item seen with that name.
                DictPhysicalGroup newGroup = new DictPhysicalGroup();
                newGroup.setItemGroupCode(item.getItemGroupCode());
                newGroup.setItemGroupName(item.getItemGroupName());
                newGroup.setLocalItems(new ArrayList<DictPhysicalItem>());
                newGroup.getLocalItems().add(item);
                if ("0".equals(item.getExceptionSign())){
                    newGroup.hasException = true;
                }
                mDatas.add(newGroup);
            }
        }
        // The layout is set after grouping; initView's findViewById calls depend on it, and
        // initValue needs listView from initView.
        setContentView(R.layout.activity_hospital_report_item_list);

        initView();
        initValue();
        initEvent();

    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
        rootView = findViewById(R.id.rootView);

    }

    @Override
    protected void initValue() {
        listView.setAdapter(listViewAdapter);
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The whole group, including its local item list, goes back to the caller as an
                // extra.
                intent.putExtra("group", mDatas.get(position));
                setResult(RESULT_OK, intent);
                finish();
                // Called after finish so the fade applies to this screen's exit.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives RESULT_CANCELED.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });
    }

    @Override
    protected void initRequest() {

    }

    private BaseAdapter listViewAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public DictPhysicalGroup getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // Rows are inflated once, and recycled views reuse the tagged holder to skip
            // findViewById.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_report_itemlist, null, false);
                mViewHolder = new ViewHolder();
                mViewHolder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                mViewHolder.ivException = (ImageView) convertView.findViewById(R.id.ivException);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            DictPhysicalGroup item = getItem(position);

            // Both branches set visibility because a recycled row keeps the state of the group it
            // showed before.
            if (item.hasException){
                mViewHolder.ivException.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.ivException.setVisibility(View.GONE);
            }

            mViewHolder.tvItemName.setText(item.getItemGroupName());
            return convertView;
        }

        class ViewHolder {
            public TextView tvItemName;
            public ImageView ivException;
        }
    };

    @Override
    public void onBackPressed() {
        // super finishes the activity, and then the fade transition is applied.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
