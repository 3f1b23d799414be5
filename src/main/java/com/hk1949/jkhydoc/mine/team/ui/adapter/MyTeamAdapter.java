/*
 * Lists a doctor team's members, marking the team leader and the signed-in doctor with badges. The
 * three-argument constructor takes the members and the leader from a DoctorTeamBean, along with
 * the viewer's id. The two-argument one leaves the leader null and myID zero, so no leader badge
 * appears, and the self badge shows only for a member whose id is zero.
 */
package com.hk1949.jkhydoc.mine.team.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.mine.team.data.model.DoctorTeamBean;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

public class MyTeamAdapter extends BaseListAdapter<DoctorBean> {

    /**
     * Team leader, or null after the two-argument constructor.
     */
    DoctorBean doctorOW;
    /**
     * Viewer's doctor id, compared with each member's id to show the self badge.
     */
    int myID;

    public MyTeamAdapter(Context context, DoctorTeamBean doctorTeamBean, int myID) {
        super(context, doctorTeamBean.getTeamMembers());
        this.doctorOW = doctorTeamBean.getTeamLeader();
        this.myID = myID;
    }

    public MyTeamAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_team_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initValue(mViewHolder, position);
        return convertView;
    }

    private void initValue(ViewHolder mViewHolder, int position) {

        DoctorBean doctor = mDatas.get(position);
        mViewHolder.tvDoctorName.setText(doctor.getPersonName());
        ImageLoader.displayImage(doctor.getPicPath(), mViewHolder.ivImage, ImageLoader.getCommon(R.drawable
                .default_wode_touxiang));
        // Hospital info is read without a check, so every member bean must carry it.
        mViewHolder.tvHospital.setText(
                doctor.getHospitalBasicInfo().getHospitalName());
        mViewHolder.tvTechnicalTitle.setText(doctor.getTechnicalTitle());

        // Both badges are reset first because recycled rows keep their old visibility; a row that
        // showed the leader badge would otherwise keep it for an ordinary member.
        mViewHolder.tv_team_self.setVisibility(View.GONE);
        mViewHolder.tv_team_owner.setVisibility(View.GONE);
        // The null check covers the two-argument constructor. A leader who is also the viewer gets
        // both badges.
        if (doctorOW != null && doctor.getDoctorIdNo() == doctorOW.getDoctorIdNo()) {
            mViewHolder.tv_team_owner.setVisibility(View.VISIBLE);
        }
        if (doctor.getDoctorIdNo() == myID) {
            mViewHolder.tv_team_self.setVisibility(View.VISIBLE);
        }
        // Department info is optional; without it the label is cleared.
        if (doctor.getDeptInfo() != null) {
            mViewHolder.tvDepartment.setText(doctor.getDeptInfo().getDeptName());
        } else {
            mViewHolder.tvDepartment.setText("");
        }
    }

    class ViewHolder {
        private ImageView ivImage;
        private TextView tvDoctorName;
        private TextView tvTechnicalTitle;
        private TextView tv_team_owner;
        private TextView tv_team_self;
        private TextView tvHospital;
        private TextView tvDepartment;

        /**
         * Each view is found by id once per inflated row and then reused through the row's tag.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            tvDoctorName = (TextView) view.findViewById(R.id.tv_doctor_name);
            tvTechnicalTitle = (TextView) view.findViewById(R.id.tv_technical_title);
            tv_team_owner = (TextView) view.findViewById(R.id.tv_team_owner);
            tv_team_self = (TextView) view.findViewById(R.id.tv_team_self);
            tvHospital = (TextView) view.findViewById(R.id.tv_hospital);
            tvDepartment = (TextView) view.findViewById(R.id.tv_department);


        }
    }

}
