/*
 * Renders the doctor's money records, where each entry is either an incoming private-doctor order
 * or an outgoing cash record. getView reuses recycled rows through a tagged ViewHolder, and
 * initValue branches on whether the entry carries an order. When both an order and a cash record
 * are present, the order wins. Because rows are reused, each branch sets every text field and the
 * amount colour, so no value is left over from a row of the other kind.
 */
package com.hk1949.jkhydoc.mine.money.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorService;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.mine.money.data.model.Crash;
import com.hk1949.jkhydoc.mine.money.data.model.Income;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.DateUtil;

import java.util.List;

/**
 * 实现条目复用
 */

public class MyIncomeAdapter extends BaseListAdapter<Income> {

    public MyIncomeAdapter(Context context, List<Income> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_my_income, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initValue(holder, position);
        return convertView;
    }

    private void initValue(ViewHolder holder, int position) {
        Income income = mDatas.get(position);
        PrivateDoctorOrderBean order = income.getPrivateOrder();
        Crash crash = income.getDoctorCashRecord();
        // The order branch is the income case. Without an order, the cash record is assumed to be
        // non-null, or the next lines throw.
        if (order != null) {
            Person person = income.getPrivateOrder().getPersonInfo();
            DoctorService doctorService = income.getPrivateOrder().getDoctorService();
            // Order times keep second precision, while cash times below are shown exactly as the
            // model returns them.
            holder.date.setText(DateUtil.getFormatDate(income.getPrivateOrder().getOrderDateTime(), "yyyy-MM-dd HH:mm:ss"));
            holder.income.setText("+" + order.getCharge());//显示收入
            // This restores the layout's own colour, captured when the holder was built. A
            // recycled row may still be red from the cash branch.
            holder.income.setTextColor(holder.defaultIncomeColors);
            holder.name.setText(person == null ? "" : person.getPersonName());//显示用户名
            // A missing service shows a placeholder label. Otherwise the service's type label is
            // shown followed by the service suffix.
            holder.tvServiceName.setText(doctorService == null ? "暂无服务" : doctorService.getServiceTypeLable() + "服务");
            holder.tvPhone.setText(person == null ? "" : person.getMobilephone());
        } else {
            holder.name.setText(crash.getCashAccount());
            // These two fields are cleared because a reused row may still show an order's service
            // and phone.
            holder.tvServiceName.setText("");
            holder.tvPhone.setText("");
            holder.date.setText(crash.getCashTime());
            holder.income.setText("-" + crash.getCashNumber());
            holder.income.setTextColor(mContext.getResources().getColor(R.color.red_1));
        }

    }

    private static class ViewHolder {
        TextView name;
        TextView date;
        TextView income;
        private TextView tvServiceName, tvPhone;
        ColorStateList defaultIncomeColors;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_name);
            date = (TextView) view.findViewById(R.id.tv_date);
            income = (TextView) view.findViewById(R.id.tv_income);
            // The amount view's colours are read right after inflation, before either branch
            // changes them, so they can be restored later.
            defaultIncomeColors = income.getTextColors();
            tvServiceName = (TextView) view.findViewById(R.id.tv_service_name);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        }
    }
}
