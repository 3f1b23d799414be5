/*
 * Binds a list of PrivateDoctorOrderBean orders to rows that show the patient being served:
 * avatar, name, age and sex, service end date, record count and an in-service flag. getView
 * inflates a row only when the ListView offers no recycled view, and caches that row's child views
 * in a ViewHolder stored as the view's tag. initValue then fills the row from the order at that
 * position. getCount and getItem read mDatas, the list held by BaseListAdapter, directly, so that
 * list must not be null.
 */
package com.hk1949.jkhydoc.home.meditionrecord.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

public class PatientMedicRecordItemAdapter extends BaseListAdapter<PrivateDoctorOrderBean> {

    public PatientMedicRecordItemAdapter(Context context, List<PrivateDoctorOrderBean> datas) {
        super(context, datas);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public PrivateDoctorOrderBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to a slot, not to an order, and changes
        // when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself; passing
            // parent still lets the layout's params resolve.
            convertView = LayoutInflater.from(
                    mContext).inflate(
                    R.layout.adapter_patient_medic_record_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            // A recycled row already carries its holder in the tag set when it was first inflated,
            // so no lookups are repeated.
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Every row, new or recycled, is rebound here, because a recycled view still shows the
        // values of the position it last held.
        initValue(mViewHolder, position);
        return convertView;
    }

    /**
     * Holds one row's child views so findViewById runs once per inflated row rather than on every
     * scroll.
     */
    class ViewHolder {

        private ImageView ivIcon;
        //服务状态（服务中时显示）
        private ImageView ivAcitivtyFlag;
        private TextView tvName;
        private TextView tvOtherInfo;//年龄 性别
        private TextView tvServiceDate;//服务到期
        private TextView tvRecordCount;

        ViewHolder(View view) {
            ivIcon = view
                    .findViewById(R.id.iv_Icon);
            ivAcitivtyFlag = view.findViewById(R.id.iv_acitivty_flag);
            tvName = view
                    .findViewById(R.id.tv_name);
            tvOtherInfo = view
                    .findViewById(R.id.tv_other_info);
            tvServiceDate = view
                    .findViewById(R.id.tv_service_date);
            tvRecordCount = view
                    .findViewById(R.id.tv_record_count);
        }
    }

    /**
     * Fills the row only when the order carries a served person; when getServiceToPersonInfo
     * returns null it returns without touching any view.
     */
    private void initValue(ViewHolder mViewHolder, int position) {
        Person toPerson = mDatas.get(position).getServiceToPersonInfo();
        if (toPerson != null) {
            ImageLoader.displayImage(toPerson.getPicPath(), mViewHolder.ivIcon,
                    ImageLoader.getCommon(
                            R.drawable.default_wode_touxiang));
            mViewHolder.tvName.setText(toPerson.getPersonName());
            // Age comes from AgeUtil on the birth date, followed by "岁 " and the raw sex value; an
            // age of 35 shows as "35岁 " plus the sex.
            mViewHolder.tvOtherInfo.setText(
                    AgeUtil.getAge(toPerson.getDateOfBirth()) + "岁 "
                            + toPerson.getSex());
            // The end date is formatted with the pattern yyyy-MM-dd after the fixed "服务到期："
            // prefix.
            mViewHolder.tvServiceDate.setText("服务到期：" + DateUtil.getFormatDate(mDatas.get(position).getServiceEndDate(),"yyyy-MM-dd"));

            // The count is shown with a "次" suffix, so 3 becomes "3次".
            mViewHolder.tvRecordCount.setText(mDatas.get(
                    position).getMedicationCount() + "次");
            // 状态 20 表示服务中
            if (mDatas.get(position).getCurrentStatus() ==
                    20) {

                // Both branches set visibility explicitly because a recycled row may still carry
                // the other state; GONE also removes the flag's space from the layout.
                mViewHolder.ivAcitivtyFlag.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.ivAcitivtyFlag.setVisibility(View.GONE);
            }
        }
    }
}
