/*
 * Binds the patient entries of a group to list rows built from the item_patient_info layout, one
 * PatientGroupBean.PatientInfo per row. getView inflates a row only when no recycled view is
 * passed in, and caches the row's child views in a ViewHolder stored as the view's tag. initValue
 * then copies the entry's Person fields, add time and remark into those views. The entries and the
 * context come from BaseListAdapter as mDatas and mContext.
 */
package com.hk1949.jkhydoc.patient.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.patient.data.model.PatientGroupBean;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.List;

public class GroupMemberAdapter extends BaseListAdapter<PatientGroupBean.PatientInfo> {

    public GroupMemberAdapter(Context context, List<PatientGroupBean.PatientInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = null;

        // A null convertView means no row is available for reuse, so one is inflated with
        // attachToRoot false and the list attaches it itself. Otherwise the holder saved in the
        // tag spares a second round of findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_patient_info, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        initValue(mViewHolder, position);

        return convertView;
    }

    /**
     * Fills one row from mDatas at position. It returns without touching any view when the list,
     * the entry or its Person is null, so in those cases a recycled row keeps whatever it was last
     * given.
     */
    private void initValue(ViewHolder mViewHolder, int position) {
        if (mDatas == null) {
            return;
        }

        if (mDatas.get(position) == null) {
            return;
        }

        Person person = mDatas.get(position).getPerson();

        if (person != null) {
            ImageLoader.displayImage(person.getPicPath(), mViewHolder.ivIcon, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
            mViewHolder.tvPatientName.setText(person.getPersonName());
            mViewHolder.tvPatientSex.setText(person.getSex());
            // AgeUtil computes the age from the birth date, and 岁 is appended, so an age of 35
            // shows as 35岁.
            mViewHolder.tvPatientAge.setText(AgeUtil.getAge(person.getDateOfBirth()) + "岁");
            mViewHolder.tvPatientPhone.setText(person.getMobilephone());
            // The add time is shown as the entry supplies it, after the 添加于 prefix, with no date
            // formatting here.
            mViewHolder.tvPatientAddTime.setText("添加于" + mDatas.get(position).getTime());
            String remark = mDatas.get(position).getRemark();
            // A remark that StringUtil.isNull reports as null is shown as 无 rather than as a blank
            // field.
            if (StringUtil.isNull(remark)) {
                mViewHolder.tvPatientRemark.setText("无");
            } else {
                mViewHolder.tvPatientRemark.setText(remark);
            }
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so rebinding a recycled row
     * needs no further lookups.
     */
    public class ViewHolder {
        private ImageView ivIcon;
        private TextView tvPatientName;
        private TextView tvPatientSex;
        private TextView tvPatientAge;
        private TextView tvPatientPhone;
        private TextView tvPatientAddTime;
        private TextView tvPatientRemark;

        ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_Icon);
            tvPatientName = (TextView) view.findViewById(R.id.tv_patient_name);
            tvPatientSex = (TextView) view.findViewById(R.id.tv_patient_sex);
            tvPatientAge = (TextView) view.findViewById(R.id.tv_patient_age);
            tvPatientPhone = (TextView) view.findViewById(R.id.tv_patient_phone);
            tvPatientAddTime = (TextView) view.findViewById(R.id.tv_patient_add_time);
            tvPatientRemark = (TextView) view.findViewById(R.id.tv_patient_remark);
        }
    }

}
