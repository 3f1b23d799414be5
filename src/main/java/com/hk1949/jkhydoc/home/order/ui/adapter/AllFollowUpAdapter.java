/*
 * Binds Person records to rows inflated from all_followup_listview_item, showing avatar, name,
 * sex, age, phone and address. getView reuses rows through a ViewHolder kept in the view tag and
 * fills them in initValue; initEvent currently does nothing. clear empties the backing list but
 * does not notify the list view.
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
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.List;

/**
 * 跟进用户列表适配器
 */

public class AllFollowUpAdapter extends BaseListAdapter<Person> {

    /**
     * The raw List goes to BaseListAdapter, and its elements are read back as Person in initValue.
     */
    public AllFollowUpAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their views looked up once. Recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.all_followup_listview_item, parent, false);

            holder.head = (ImageView) convertView.findViewById(R.id.iv_touxiang);
            holder.user_name = (TextView) convertView.findViewById(R.id.tv_username);
            holder.user_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.user_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.user_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.user_add = (TextView) convertView.findViewById(R.id.user_add);
            holder.user_address = (TextView) convertView.findViewById(R.id.tv_address);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initValue(holder, position);

        initEvent(holder, position);

        return convertView;
    }

    private void initValue(ViewHolder holder, int position) {
        Person person = mDatas.get(position);
        if (person != null) {
            ImageLoader.displayImage(
                    person.getPicPath(),
                    holder.head,
                    ImageLoader.getCommon(R.drawable.ic_head_default_patient)
            );
            holder.user_name.setText(person.getPersonName()); // 姓名
            holder.user_sex.setText(person.getSex()); //性别
            holder.user_num.setText(person.getMobilephone()); // 手机号
            // Addresses that StringUtil.isNull accepts are shown as an empty string, so a recycled
            // row does not keep a previous person's address.
            holder.user_address.setText(StringUtil.isNull(person.getAddress()) ? "" : person.getAddress()); // 地址
            long dateBirth = person.getDateOfBirth();
            // Age is worked out by AgeUtil from the birth timestamp and shown with the 岁 suffix.
            holder.user_age.setText(AgeUtil.getAge(dateBirth) + "岁"); //年龄
        }

    }

    private void initEvent(ViewHolder holder, int position) {

    }

    /**
     * Only the data is emptied here. The caller must call notifyDataSetChanged afterwards before
     * the list view reflects the change.
     */
    public void clear() {
        mDatas.clear();
    }

    /**
     * Caches the row's views so rebinding avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        ImageView head;
        TextView user_name;
        TextView user_sex;
        TextView user_age; // 年龄
        TextView user_num; // 电话号码
        TextView user_address; // 地址
        TextView user_add;
    }
}
