/*
 * Binds each DoctorBean of the list to one recycled member row, showing avatar, name and a
 * hospital-and-department line. getView inflates a row only when it is given no view to reuse, and
 * keeps the looked-up views in a ViewHolder stored as the view's tag, so later binds skip
 * findViewById.
 */
package com.hk1949.jkhydoc.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.List;

/**
 * Rows for the doctors of a team: avatar, name, and "hospital dept". Uses the member row of the
 * group member lists.
 */
public class GroupChatItemAdapter extends BaseListAdapter<DoctorBean> {

    public GroupChatItemAdapter(Context context, List<DoctorBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no row to recycle; inflating with attachToRoot
        // false leaves adding the row to the list itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member_in_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DoctorBean doctor = mDatas.get(position);
        // All three views are set on every bind, so a reused row never keeps the previous doctor's
        // avatar, name or details.
        ImageLoader.displayImage(doctor.getPicPath(), holder.ivAvatar, ImageLoader.getCommon(R.drawable.ease_default_avatar));
        holder.tvName.setText(doctor.getPersonName());
        // A doctor without hospital or department info shows only what is there.
        String deptName = doctor.getDeptInfo() == null ? "" : doctor.getDeptInfo().getDeptName();
        // The single space is always inserted between the two parts, so with no department the
        // line ends in the hospital part followed by a space.
        holder.tvOther.setText(StringUtil.getNotNull(doctor.getHospital().getHospitalName()) + " "
                + StringUtil.getNotNull(deptName));
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvOther;

        ViewHolder(View rootView) {
            ivAvatar = (ImageView) rootView.findViewById(R.id.avatar);
            tvName = (TextView) rootView.findViewById(R.id.name);
            tvOther = (TextView) rootView.findViewById(R.id.other_information);
        }
    }
}
