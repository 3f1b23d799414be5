package com.hk1949.jkhydoc.module.message.groupsend;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title row of one patient group in the group-send list: a tick box and the group name.
 * Ticking the box is reported up with the row's group position, as ChildView does for members.
 */
public class GroupView extends LinearLayout {
    private CheckBox selectGroup;
    private TextView groupName;
    private OnGroupClickListener listener;
    /**
     * Set by the adapter on every bind; the tick box reports this position.
     */
    private int groupPosition;

    public interface OnGroupClickListener {
        void onGroupChecked(int groupPosition);

        void onGroupUnChecked(int groupPosition);
    }

    public GroupView(OnGroupClickListener listener, Context context) {
        super(context);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        selectGroup = new CheckBox(getContext());
        addView(selectGroup);
        groupName = new TextView(getContext());
        groupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        groupName.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        groupName.setPadding(padding, 0, 0, 0);
        addView(groupName);
        selectGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself when the click arrives.
                if (selectGroup.isChecked()) {
                    listener.onGroupChecked(groupPosition);
                } else {
                    listener.onGroupUnChecked(groupPosition);
                }
            }
        });
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public CheckBox getSelectGroup() {
        return selectGroup;
    }

    public TextView getGroupName() {
        return groupName;
    }
}
