/*
 * Lists the doctor's addresses and turns taps on set-default, edit and delete into callbacks
 * carrying the row position. Rows are recycled through a ViewHolder in the view's tag, so getView
 * rebinds every text, color and click listener on each call; whoever registers an
 * OnAddressListener acts on the position it receives.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.model.Address;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.List;

/**
 * 我的收货地址：收货人、电话、省市区加详细地址，以及"默认地址"/"设为默认"、"编辑"、"删除"。
 */
public class MyAddressAdapter extends BaseListAdapter<Address> {
    /**
     * May stay null; each click checks it, so taps before setOnAddressListener do nothing.
     */
    private OnAddressListener mOnAddressListener;

    public MyAddressAdapter(Context context, List<Address> address) {
        super(context, address);
    }

    public void setOnAddressListener(OnAddressListener onAddressListener) {
        mOnAddressListener = onAddressListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_address, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Address address = getItem(position);
        holder.tvName.setText(address.getConsignee());
        holder.tvPhone.setText(address.getMobilePhone());
        // Each part goes through getNotNull on its own before the four are joined.
        holder.tvAddress.setText(StringUtil.getNotNull(address.getProvince()) + StringUtil.getNotNull(address.getCity())
                + StringUtil.getNotNull(address.getCounty()) + StringUtil.getNotNull(address.getStreetAddress()));
        // A recycled row may carry the other state's listener, so the default branch clears it
        // with null and the other branch sets a fresh one.
        if (address.isDefaultSign()) {
            holder.tvDefault.setText("默认地址");
            // Green for the default label, grey for the action text.
            holder.tvDefault.setTextColor(Color.parseColor("#7DB535"));
            holder.tvDefault.setOnClickListener(null);
        } else {
            holder.tvDefault.setText("设为默认");
            holder.tvDefault.setTextColor(Color.parseColor("#666666"));
            // The listener captures this bind's position; rebinding replaces it, so a reused row
            // reports its current position.
            holder.tvDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddressListener != null) {
                        mOnAddressListener.onSetDefault(position);
                    }
                }
            });
        }
        // Edit and delete listeners are replaced on every bind for the same reason.
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddressListener != null) {
                    mOnAddressListener.onEditAddress(position);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddressListener != null) {
                    mOnAddressListener.onDeleteAddress(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Each callback receives only the position of the tapped row, not the Address itself.
     */
    public interface OnAddressListener {
        void onSetDefault(int position);

        void onEditAddress(int position);

        void onDeleteAddress(int position);
    }

    private static class ViewHolder {
        /**
         * Six text views are looked up once per inflated row and reused on every rebind.
         */
        TextView tvName, tvPhone, tvAddress, tvDefault, tvEdit, tvDelete;

        ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvDefault = (TextView) view.findViewById(R.id.tv_default);
            tvEdit = (TextView) view.findViewById(R.id.tv_edit);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }
}
