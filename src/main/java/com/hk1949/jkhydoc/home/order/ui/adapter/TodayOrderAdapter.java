/*
 * Binds Order records, such as the list TodayOrderActivity passes in, to rows inflated from
 * lv_today_order. Each row shows the avatar and a summary of the person the order serves, the
 * charge, and the order time. getView reuses rows through a ViewHolder held in the view tag, and
 * initValue fills every field.
 */
package com.hk1949.jkhydoc.home.order.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.model.Order;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

public class TodayOrderAdapter extends BaseListAdapter<Order> {
    public TodayOrderAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_today_order, parent, false);

            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initValue(holder, position);

        return convertView;
    }

    private void initValue(ViewHolder holder, int position) {
        // The order itself is dereferenced without a check, so the list must not contain null. Its
        // person may be null.
        Order order = mDatas.get(position);

        Person person = order.getServiceToPersonInfo();
        if (person != null) {
            ImageLoader.displayImage(
                    person.getPicPath(),
                    holder.head,
                    ImageLoader.getCommon(R.drawable.default_wode_touxiang)
            );

            // Builds the line as name, sex in parentheses, age followed by 岁, then mobile number,
            // separated by spaces.
            String userInfo = person.getPersonName() + " "
                    + "(" + person.getSex() + ") "
                    + AgeUtil.getAge(person.getDateOfBirth()) + "岁 "
                    + person.getMobilephone();

            holder.user.setText(userInfo);
        } else {
            // Without a person, the avatar goes back to the default image and the user text is
            // cleared, so a recycled row does not show the previous order's person.
            ImageLoader.displayImage(
                    null,
                    holder.head,
                    ImageLoader.getCommon(R.drawable.default_wode_touxiang)
            );
            holder.user.setText("");
        }


        // The charge is shown with a 元 suffix.
        holder.price.setText(order.getCharge() + "元");

        // Unlike the follow-up rows, this pattern includes hours, minutes and seconds.
        holder.orderTime.setText(
                "下单时间：" + DateUtil.getFormatDate(
                        order.getOrderDateTime(),
                        "yyyy-MM-dd HH:mm:ss"
                )
        );
    }

    /**
     * Caches the row's views so a recycled row can be rebound without searching its layout again.
     */
    private static class ViewHolder {
        ImageView status;
        ImageView head;
        TextView user;
        TextView orderTime;
        TextView price;
    }
}
