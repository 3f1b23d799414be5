/*
 * A checkable patient row for a grouped list. It inflates the item_group_patient layout into
 * itself and exposes the icon, text fields and checkbox through getters so the owning adapter can
 * fill them. The adapter must store the row's group and child positions with setGroupPosition and
 * setChildPosition whenever it binds the row, because a checkbox tap reports those stored values
 * to the OnChildClickListener given at construction. Both positions start at 0 until set.
 */
package com.hk1949.jkhydoc.module.message.groupsend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;

public class ChildView extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvPatientName;
    private TextView tvPatientSex;
    private TextView tvPatientAge;
    private TextView tvPatientPhone;
    private TextView tvPatientAddTime;
    private TextView tvPatientRemark;
    private CheckBox selectChild;
    /**
     * Receives check changes; it must not be null, since the checkbox handler calls it directly.
     */
    private OnChildClickListener listener;
    private int groupPosition;
    private int childPosition;

    /**
     * Callback through which a row tells its owner which child was ticked or unticked, identified
     * by the positions last stored in the row.
     */
    public interface OnChildClickListener {
        void onChildChecked(int groupPosition, int childPosition);

        void onChildUnChecked(int groupPosition, int childPosition);
    }

    public ChildView(OnChildClickListener listener, Context context, AttributeSet attrs) {
        this(listener, context, attrs, 0);
    }

    public ChildView(OnChildClickListener listener, Context context) {
        this(listener, context, null);
    }

    /**
     * Every constructor ends here; the listener is stored before intViews so the checkbox handler
     * can reach it.
     */
    public ChildView(OnChildClickListener listener, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.listener = listener;
        intViews();
    }

    public void intViews() {
        // The inflated layout becomes this LinearLayout's child; with no parent passed, the root's
        // own layout_ attributes are not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_group_patient, null, false);
        addView(view);
        selectChild = (CheckBox) view.findViewById(R.id.checkbox_select_child);
        ivIcon = (ImageView) view.findViewById(R.id.iv_Icon);
        tvPatientName = (TextView) view.findViewById(R.id.tv_patient_name);
        tvPatientSex = (TextView) view.findViewById(R.id.tv_patient_sex);
        tvPatientAge = (TextView) view.findViewById(R.id.tv_patient_age);
        tvPatientPhone = (TextView) view.findViewById(R.id.tv_patient_phone);
        tvPatientAddTime = (TextView) view.findViewById(R.id.tv_patient_add_time);
        tvPatientRemark = (TextView) view.findViewById(R.id.tv_patient_remark);
        //如果子条目没有选择，往上传递过去，组标签也取消选择
        selectChild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked already shows
                // the new state here.
                if (selectChild.isChecked()) {
                    listener.onChildChecked(groupPosition, childPosition);
                } else {
                    listener.onChildUnChecked(groupPosition, childPosition);
                }

            }
        });
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public CheckBox getSelectChild() {
        return selectChild;
    }

    /**
     * This and the other setters replace only the stored reference; they do not put the given view
     * into the layout.
     */
    public void setSelectChild(CheckBox selectChild) {
        this.selectChild = selectChild;
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public void setIvIcon(ImageView ivIcon) {
        this.ivIcon = ivIcon;
    }

    public TextView getTvPatientName() {
        return tvPatientName;
    }

    public void setTvPatientName(TextView tvPatientName) {
        this.tvPatientName = tvPatientName;
    }

    public TextView getTvPatientSex() {
        return tvPatientSex;
    }

    public void setTvPatientSex(TextView tvPatientSex) {
        this.tvPatientSex = tvPatientSex;
    }

    public TextView getTvPatientAge() {
        return tvPatientAge;
    }

    public void setTvPatientAge(TextView tvPatientAge) {
        this.tvPatientAge = tvPatientAge;
    }

    public TextView getTvPatientPhone() {
        return tvPatientPhone;
    }

    public void setTvPatientPhone(TextView tvPatientPhone) {
        this.tvPatientPhone = tvPatientPhone;
    }

    public TextView getTvPatientAddTime() {
        return tvPatientAddTime;
    }

    public void setTvPatientAddTime(TextView tvPatientAddTime) {
        this.tvPatientAddTime = tvPatientAddTime;
    }

    public TextView getTvPatientRemark() {
        return tvPatientRemark;
    }

    public void setTvPatientRemark(TextView tvPatientRemark) {
        this.tvPatientRemark = tvPatientRemark;
    }
}
