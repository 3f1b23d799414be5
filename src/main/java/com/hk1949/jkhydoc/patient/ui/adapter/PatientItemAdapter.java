/*
 * Binds private doctor service orders to rows of the adapter_patient_item layout, one
 * PrivateDoctorOrderBean per row. getView reuses a recycled row and its ViewHolder tag when one is
 * passed in. initValue then fills each view from the order: the served person's avatar, name, sex,
 * age and phone, the service end date and the price per service period. It also shows the doctor's
 * name when the order belongs to another doctor, and sets two status icons. Every view gets a
 * value or visibility on every branch, because recycled rows would otherwise keep a previous
 * order's data.
 */
package com.hk1949.jkhydoc.patient.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorService;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

public class PatientItemAdapter extends BaseListAdapter<PrivateDoctorOrderBean>{

    public PatientItemAdapter(Context context, List<PrivateDoctorOrderBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = null;

        // The row is inflated with attachToRoot false so the list can attach it, and its holder is
        // kept in the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_patient_item, parent, false);

            mViewHolder = new ViewHolder(convertView);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        initValue(mViewHolder, position);

        return convertView;
    }

    /**
     * Reads the order at position from mDatas and expects a non-null order with doctor info; the
     * served person and the service package may each be null.
     */
    public void initValue(ViewHolder mViewHolder, int position){
        PrivateDoctorOrderBean order = mDatas.get(position);
        if(order.getServiceToPersonInfo() != null){
            ImageLoader.displayImage(order.getServiceToPersonInfo().getPicPath(),mViewHolder.ivIcon, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
            mViewHolder.tvName.setText(order.getServiceToPersonInfo().getPersonName()+" ");
            // Without a birth date the age is written as 0岁 and AgeUtil is not called. Otherwise
            // the text is the sex, a space, the computed age and 岁, for example an age of 30 gives
            // that sex followed by 30岁.
            if(order.getServiceToPersonInfo().getDateOfBirth() == null){
                mViewHolder.tvOtherInfo.setText(order.getServiceToPersonInfo().getSex()+ " 0岁");
            }else {
                mViewHolder.tvOtherInfo.setText(order.getServiceToPersonInfo().getSex()+ " "+AgeUtil.getAge(order.getServiceToPersonInfo().getDateOfBirth())+"岁 ");
            }
            mViewHolder.tvPhone.setText("手机号:"+order.getServiceToPersonInfo().getMobilephone());

        }else {
            // With no served person every text is cleared, and displayImage is given a null path
            // so the default avatar drawable is shown.
            ImageLoader.displayImage(null, mViewHolder.ivIcon, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
            mViewHolder.tvName.setText("");
            mViewHolder.tvOtherInfo.setText("");
            mViewHolder.tvPhone.setText("");
        }
        // The end date is formatted as yyyy/MM/dd after the 服务到期: prefix.
        mViewHolder.tvServiceDate.setText("服务到期:" + DateUtil.getFormatDate(order.getServiceEndDate(), "yyyy/MM/dd"));

        DoctorService doctorService = order.getDoctorService();
        if(doctorService != null){
            // The price is the fee, then 元/, then the service length and units joined together, so
            // a fee of 200 with length 3 and units 月 shows 200元/3月.
            mViewHolder.tvPerPrice.setText(doctorService.getServiceFee()+"元/"+doctorService.getServiceLength()+doctorService.getServiceUnits());
        }else {
            mViewHolder.tvPerPrice.setText("");
        }
        // The doctor's name appears only when the order's doctor ID differs from the signed-in
        // doctor's ID taken from UserManager, so the current doctor's own orders hide it.
        if(UserManager.getInstance().getDoctorIdNo() != order.getDoctorInfo().getDoctorIdNo()){
            mViewHolder.tvDoctorName.setVisibility(View.VISIBLE);
            mViewHolder.tvDoctorName.setText(order.getDoctorInfo().getPersonName());
        }else {
            mViewHolder.tvDoctorName.setVisibility(View.GONE);
        }

        // The close-service icon is shown for 5, 6 and 21 and hidden for any other status.
        if(order.getCurrentStatus() == 4){

            mViewHolder.ivCloseService.setVisibility(View.GONE);
        }else if(order.getCurrentStatus() == 5 || order.getCurrentStatus() == 6||order.getCurrentStatus() == 21){

            mViewHolder.ivCloseService.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.ivCloseService.setVisibility(View.GONE);
        }


        //当前是参与活动
        if(order.getCurrentStatus() == 20 || order.getCurrentStatus() == 21){
            // Status 20 or 21 shows the activity flag, so status 21 shows both this flag and the
            // close-service icon.
            mViewHolder.ivAcitivtyFlag.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.ivAcitivtyFlag.setVisibility(View.GONE);

        }

    }

    /**
     * Caches the row's views, found once when the row is inflated.
     */
    public class ViewHolder {
        private ImageView ivIcon,ivCloseService,ivAcitivtyFlag;
        private TextView tvName;
        private TextView tvOtherInfo;
        private TextView tvServiceDate;
        private TextView tvPerPrice;
        private LinearLayout layoutInfo;
        private TextView tvDoctorName;
        private TextView tvPhone;

        ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_Icon);
            ivCloseService = (ImageView) view.findViewById(R.id.iv_close_service);
            ivAcitivtyFlag = (ImageView) view.findViewById(R.id.iv_acitivty_flag);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvOtherInfo = (TextView) view.findViewById(R.id.tv_other_info);
            tvServiceDate=(TextView)view.findViewById(R.id.tv_service_date);
            tvPerPrice=(TextView)view.findViewById(R.id.tv_per_price);
            tvDoctorName=(TextView)view.findViewById(R.id.tv_doctor_name);
            tvPhone = (TextView)view.findViewById(R.id.tv_phone);
            layoutInfo = (LinearLayout)view.findViewById(R.id.layout_Info);

        }
    }
}
