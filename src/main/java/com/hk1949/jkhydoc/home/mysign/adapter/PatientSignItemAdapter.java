/*
 * Binds each PrivateDoctorOrderBean to a row of a patient sign-up list. initValue fills in the
 * served person's avatar, name, sex and age, the service end date and the charge, and sets whether
 * the close-service icon shows. getView inflates fragment_my_sign_item, wraps it in a ViewHolder
 * stored as the view's tag, and then calls initValue for the position.
 */
package com.hk1949.jkhydoc.home.mysign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.NumberUtil;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.List;

public class PatientSignItemAdapter extends BaseListAdapter<PrivateDoctorOrderBean> {

    private boolean isShow = true;


    public PatientSignItemAdapter(Context mContext, List datas) {
        super(mContext, datas);


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;

        if (mViewHolder == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_my_sign_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initValue(mViewHolder, position);

        return convertView;
    }

    private void initValue(final ViewHolder mViewHolder, final int position) {
        // getItem comes from BaseListAdapter and returns Object, hence the cast.
        PrivateDoctorOrderBean order = (PrivateDoctorOrderBean) getItem(position);

        // Without person info, the avatar, name and age text keep whatever the layout set.
        if (order.getServiceToPersonInfo() != null) {
            ImageLoader.displayImage(order.getServiceToPersonInfo().getPicPath(), mViewHolder.ivIcon, ImageLoader.getCommon(R.drawable.ease_default_avatar));
            mViewHolder.tvName.setText(order.getServiceToPersonInfo().getPersonName());
            // A birth date of 0 is treated as unknown and shown as age 0 instead of being passed
            // to AgeUtil.
            if (order.getServiceToPersonInfo().getDateOfBirth() == 0) {
                mViewHolder.tvOtherInfo.setText(" (" + order.getServiceToPersonInfo().getSex() + ") " + "0" + "岁");
            } else {
                mViewHolder.tvOtherInfo.setText(" (" + order.getServiceToPersonInfo().getSex() + ") " + AgeUtil.getAge(order.getServiceToPersonInfo().getDateOfBirth()) + "岁 ");

            }
        }


        // The end date shows month, day, hour and minute with Chinese month and day markers, and
        // no year.
        mViewHolder.tvServiceDate.setText("服务到期:" + (DateUtil.getFormatDate(order.getServiceEndDate(), "MM月dd日 HH:mm")));
        // An empty charge shows ¥0.00; otherwise NumberUtil formats the charge text.
        if (StringUtil.isNull(order.getCharge())) {
            mViewHolder.tvPerPrice.setText("¥" + "0.00");
        } else {
            mViewHolder.tvPerPrice.setText("¥" + NumberUtil.formatValue(order.getCharge()));
        }

        // Status 4 hides the close-service icon and statuses 5 and 6 show it; any other status
        // leaves the icon's visibility unchanged.
        if (order.getCurrentStatus() == 4) {
            mViewHolder.ivCloseService.setVisibility(View.GONE);
        } else if (order.getCurrentStatus() == 5 || order.getCurrentStatus() == 6) {
            mViewHolder.ivCloseService.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the row's child views, found by id once per inflated row.
     */
    public class ViewHolder {
        private ImageView ivIcon;
        private ImageView ivCloseService;
        private TextView tvName;
        private TextView tvOtherInfo;
        private TextView tvServiceDate;
        private TextView tvPerPrice;
        private TextView tvDoctorName;

        public ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_Icon);
            ivCloseService = (ImageView) view.findViewById(R.id.iv_close_service);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvOtherInfo = (TextView) view.findViewById(R.id.tv_other_info);
            tvServiceDate = (TextView) view.findViewById(R.id.tv_service_date);
            tvPerPrice = (TextView) view.findViewById(R.id.tv_per_price);
            tvDoctorName = (TextView) view.findViewById(R.id.tv_doctor_name);

        }

    }
}
