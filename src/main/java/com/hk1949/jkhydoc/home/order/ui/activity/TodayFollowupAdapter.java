/*
 * Binds Followup records to rows inflated from lv_today_followup. getView inflates a row or reuses
 * a recycled one, keeping its looked-up views in a ViewHolder stored as the row's tag. initValue
 * then fills the row: the expiry date comes from the followup itself, while the charge, avatar and
 * user line come from the followup's order and that order's person.
 */
package com.hk1949.jkhydoc.home.order.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.model.Followup;
import com.hk1949.jkhydoc.model.Order;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

public class TodayFollowupAdapter extends BaseListAdapter<Followup> {
    /**
     * The raw List goes straight to BaseListAdapter. Its elements are read back as Followup in
     * initValue, so every element must be one.
     */
    public TodayFollowupAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row that needs inflating and view lookups. Otherwise the
        // holder attached by setTag is reused, so each bind skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_today_followup, parent, false);

            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.serviceExpire = (TextView) convertView.findViewById(R.id.tv_service_expire);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initValue(holder, position);

        return convertView;
    }

    private void initValue(ViewHolder holder, int position) {
        Followup followup = mDatas.get(position);

        // The pattern prints the year, month and day separated by slashes, after the expiry label.
        holder.serviceExpire.setText("服务到期：" + DateUtil.getFormatDate(
                followup.getServiceEndTime(), "yyyy/MM/dd"
        ));

        // Charge, avatar and user line are written only when the order exists. Avatar and user
        // line also need its person. Otherwise these views are cleared to their defaults.
        holder.price.setText("");
        ImageLoader.displayImage(null, holder.head, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
        holder.user.setText("");
        Order order = followup.getOrderInfo();
        if (order != null) {
            holder.price.setText(order.getCharge() + "元");

            Person person = order.getPersonInfo();
            if (person != null) {
                ImageLoader.displayImage(
                        person.getPicPath(),
                        holder.head,
                        ImageLoader.getCommon(R.drawable.ic_head_default_patient)
                );

                // Builds the line as name, sex in parentheses, age followed by 岁, then mobile
                // number, all separated by spaces.
                String userInfo = person.getPersonName() + " "
                        + "(" + person.getSex() + ") "
                        + AgeUtil.getAge(person.getDateOfBirth()) + "岁 "
                        + person.getMobilephone();

                holder.user.setText(userInfo);
            }
        }
    }

    /**
     * Holds the views found once in getView, so a recycled row can be rebound without searching
     * its layout again.
     */
    private static class ViewHolder {
        ImageView status;
        ImageView head;
        TextView user;
        TextView serviceExpire;
        TextView price;
    }
}
