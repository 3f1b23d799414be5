/*
 * Renders PrivateDoctorOrderBean signing orders as rows. Each row shows the served person's
 * avatar, name, sex and age, the service end date and the charge, the doctor's name when it
 * differs from the current user, and two status badges. getView reuses rows through a tagged
 * ViewHolder and calls initValue, which sets each view it touches in both branches of each check,
 * so a recycled row carries none of that data from its previous order. No click handling is
 * attached here.
 */
package com.hk1949.jkhydoc.home.mysign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.NumberUtil;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.List;

public class MySignItemAdapter extends BaseListAdapter<PrivateDoctorOrderBean> {
    public MySignItemAdapter(Context context, List<PrivateDoctorOrderBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_my_sign_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initValue(mViewHolder, position);
        return convertView;
    }

    /**
     * Caches the nine child views, which are looked up once per inflated row.
     */
    public class ViewHolder {
        private ImageView ivIcon;
        private ImageView ivCloseService;
        private ImageView ivAcitivtyFlag;
        private TextView tvName;
        private TextView tvOtherInfo;
        private TextView tvServiceDate;
        private TextView tvPerPrice;
        private TextView tvDoctorName;
        private LinearLayout layoutInfo;

        ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_Icon);
            ivCloseService = (ImageView) view.findViewById(R.id.iv_close_service);
            ivAcitivtyFlag = (ImageView) view.findViewById(R.id.iv_acitivty_flag);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvOtherInfo = (TextView) view.findViewById(R.id.tv_other_info);
            tvServiceDate = (TextView) view.findViewById(R.id.tv_service_date);
            tvPerPrice = (TextView) view.findViewById(R.id.tv_per_price);
            tvDoctorName = (TextView) view.findViewById(R.id.tv_doctor_name);
            layoutInfo = (LinearLayout) view.findViewById(R.id.layout_Info);
        }
    }

    ;

    public void initValue(ViewHolder mViewHolder, int position) {
        PrivateDoctorOrderBean privateDoctorOrderBean = mDatas.get(position);

        // Without person info, the avatar falls back to the default drawable and the name and
        // extra text are blanked, so the row shows no stale person.
        if (privateDoctorOrderBean.getServiceToPersonInfo() != null) {
            //设置头像
            ImageLoader.displayImage(
                    privateDoctorOrderBean.getServiceToPersonInfo().getPicPath(),
                    mViewHolder.ivIcon, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
            //设置人员名称
            mViewHolder.tvName.setText(privateDoctorOrderBean
                    .getServiceToPersonInfo().getPersonName());
            //设置其他信息
            if (privateDoctorOrderBean.getServiceToPersonInfo().getDateOfBirth() == null) {
                // A missing birth date shows an age of 0. Otherwise the age comes from AgeUtil
                // applied to the birth date as a long, giving text such as " (sex) 35岁 " with the
                // sex string inside the brackets.
                mViewHolder.tvOtherInfo.setText(" (" + privateDoctorOrderBean.getServiceToPersonInfo()
                        .getSex() + ") " + "0岁");
            } else {
                mViewHolder.tvOtherInfo.setText(" (" + privateDoctorOrderBean.getServiceToPersonInfo()
                        .getSex() + ") " +
                        AgeUtil.getAge(privateDoctorOrderBean.getServiceToPersonInfo()
                                .getDateOfBirth().longValue()) + "岁 ");
            }
        } else {
            mViewHolder.ivIcon.setImageResource(R.drawable.default_wode_touxiang);
            mViewHolder.tvName.setText("");
            mViewHolder.tvOtherInfo.setText("");
        }
        //设置服务到期时间
        mViewHolder.tvServiceDate.setText("服务到期:" + DateUtil.getFormatDate(
                privateDoctorOrderBean.getServiceEndDate(), "yyyy/MM/dd"));
        //设置价格
        if (StringUtil.isNull(privateDoctorOrderBean.getCharge())) {
            // A charge that StringUtil.isNull reports as empty is shown as ¥0.00 instead of being
            // passed to NumberUtil for formatting.
            mViewHolder.tvPerPrice.setText("¥" + "0.00");
        } else {
            mViewHolder.tvPerPrice.setText("¥" + NumberUtil.formatValue(privateDoctorOrderBean
                    .getCharge()));
        }
        // The doctor's name appears only when the order's doctor id differs from the logged-in
        // doctor's id held by UserManager; otherwise the view is removed from layout.
        if (UserManager.getInstance().getDoctorIdNo() != privateDoctorOrderBean.getDoctorInfo().getDoctorIdNo()) {
            mViewHolder.tvDoctorName.setVisibility(View.VISIBLE);
            mViewHolder.tvDoctorName.setText(privateDoctorOrderBean.getDoctorInfo().getPersonName());
        } else {
            mViewHolder.tvDoctorName.setVisibility(View.GONE);
        }
        //是否反签约
        if (privateDoctorOrderBean.getCurrentStatus() == 4) {
            // The close-service badge shows only for status 5, 6 or 21. Status 4 and every other
            // value hide it, so the separate branch for 4 has the same effect as the default.
            mViewHolder.ivCloseService.setVisibility(View.GONE);
        } else if (privateDoctorOrderBean.getCurrentStatus() == 5
                || privateDoctorOrderBean.getCurrentStatus() == 6
                || privateDoctorOrderBean.getCurrentStatus() == 21) {
            mViewHolder.ivCloseService.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivCloseService.setVisibility(View.GONE);
        }
        //是否为活动中的签约状态
        if (privateDoctorOrderBean.getCurrentStatus() == 20 || privateDoctorOrderBean.getCurrentStatus() == 21) {
            // The activity badge shows for status 20 or 21, so an order at 21 carries both badges
            // while an order at 20 carries only this one.
            mViewHolder.ivAcitivtyFlag.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivAcitivtyFlag.setVisibility(View.GONE);
        }
    }
}
