/*
 * Shows a plain two-item list and, on a tap, starts the activity at the same index in CLASSES.
 * NAMES and CLASSES are parallel arrays: entry i shows NAMES[i] and opens CLASSES[i], so an entry
 * must be added to both arrays together.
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

import com.hk1949.jkhydoc.module.message.activity.AddDoctorFriendsActivity;
import com.hk1949.jkhydoc.module.message.activity.PatientAndDocFriendActivity;

/**
 * 医友页“发现”：我的患者与医友、添加医友
 */
public class FindFragment extends Fragment {

    private static final String[] NAMES = {"我的患者与医友", "添加医友"};
    private static final Class<?>[] CLASSES = {PatientAndDocFriendActivity.class, AddDoctorFriendsActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, NAMES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes CLASSES directly, which holds because the list has no header
                // rows.
                startActivity(new Intent(getActivity(), CLASSES[position]));
            }
        });
        return listView;
    }
}
