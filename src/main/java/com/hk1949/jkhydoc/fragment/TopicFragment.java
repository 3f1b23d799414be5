/*
 * Shows a list with one fixed entry and opens TopicDetailsActivity when it is tapped.
 */
package com.hk1949.jkhydoc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hk1949.jkhydoc.module.docfriend.activity.TopicDetailsActivity;

/**
 * 医友页“话题”：话题列表，点击查看话题详情
 */
public class TopicFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[]{"话题详情"}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is ignored and the intent carries no extras, so every row opens the
                // same details screen without naming a topic.
                startActivity(new Intent(getActivity(), TopicDetailsActivity.class));
            }
        });
        return listView;
    }
}
