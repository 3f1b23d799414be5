/*
 * Binds each PrivateDoctorOrderBean to an lv_my_income row and reuses rows through a ViewHolder
 * kept in the view's tag. For each order it reads the person and the doctor service once, then
 * fills five text fields from them. When either is missing it falls back to blanks or a
 * placeholder text.
 */
package com.hk1949.jkhydoc.mine.money.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorService;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.DateUtil;

import java.util.List;

/**
 * 收入明细：每行一笔签约订单的下单时间、"+金额"、用户名、服务名与电话。
 */
public class MyIncomeDetailAdapter extends BaseListAdapter<PrivateDoctorOrderBean> {

    public MyIncomeDetailAdapter(Context context, List<PrivateDoctorOrderBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row brings its holder
        // back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_my_income, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PrivateDoctorOrderBean order = mDatas.get(position);
        Person person = order.getPersonInfo();
        DoctorService doctorService = order.getDoctorService();
        // The order time is formatted with the pattern yyyy-MM-dd HH:mm:ss through DateUtil, down
        // to the second.
        holder.date.setText(DateUtil.getFormatDate(order.getOrderDateTime(), "yyyy-MM-dd HH:mm:ss"));
        // Plain string concatenation uses the charge's own text form, so no rounding or currency
        // sign is added; a charge of 50 shows as +50.
        holder.income.setText("+" + order.getCharge());
        // A missing person blanks both the name and the phone instead of throwing.
        holder.name.setText(person == null ? "" : person.getPersonName());
        // With a service the text is its type label followed by 服务; with none the fixed 暂无服务 is
        // shown.
        holder.tvServiceName.setText(doctorService == null ? "暂无服务" : doctorService.getServiceTypeLable() + "服务");
        holder.tvPhone.setText(person == null ? "" : person.getMobilephone());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; it caches the five TextViews that are found
     * once per inflated row.
     */
    private static class ViewHolder {
        TextView name;
        TextView date;
        TextView income;
        TextView tvServiceName, tvPhone;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_name);
            date = (TextView) view.findViewById(R.id.tv_date);
            income = (TextView) view.findViewById(R.id.tv_income);
            tvServiceName = (TextView) view.findViewById(R.id.tv_service_name);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        }
    }
}
