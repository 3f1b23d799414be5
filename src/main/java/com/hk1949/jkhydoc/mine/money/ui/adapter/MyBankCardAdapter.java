/*
 * Renders the user's bank cards as list rows showing bank name, card type label and the card
 * number's last four characters. getView reuses a recycled row and its tagged ViewHolder when one
 * is passed in, and otherwise inflates a new row and tags it. initValue then overwrites all three
 * fields from mDatas, so nothing from a previous card stays on a reused row.
 */
package com.hk1949.jkhydoc.mine.money.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.mine.money.data.model.MyBankCardBean;

import java.util.List;

public class MyBankCardAdapter extends BaseListAdapter<MyBankCardBean> {
    public MyBankCardAdapter(Context context, List<MyBankCardBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_bank_card, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initValue(holder, position);
        return convertView;
    }

    private void initValue(ViewHolder holder, int position) {
        MyBankCardBean myBankCardBean = mDatas.get(position);
        holder.tv_bank_name.setText(myBankCardBean.getBank());
        // The card type is compared as a string: "1" gives the savings label and "2" the credit
        // label. Any other value, including null, gives the fallback label, because
        // "1".equals(null) is false.
        if ("1".equals(myBankCardBean.getCardType())) {
            holder.tv_bank_type.setText("储蓄卡");
        } else if ("2".equals(myBankCardBean.getCardType())) {
            holder.tv_bank_type.setText("信用卡");
        } else {
            holder.tv_bank_type.setText("其他");
        }
        // Only the last four characters are shown, for example "6222001234" becomes "1234". The
        // card number must be non-null and at least four characters long, or substring throws.
        String cardNo = myBankCardBean.getCardNo();
        holder.tv_card_id.setText(cardNo.substring(cardNo.length() - 4, cardNo.length()));
    }


    private static class ViewHolder {
        TextView tv_bank_name;
        TextView tv_bank_type;
        TextView tv_card_id;

        public ViewHolder(View view) {
            tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
            tv_bank_type = (TextView) view.findViewById(R.id.tv_bank_type);
            tv_card_id = (TextView) view.findViewById(R.id.tv_card_id);
        }
    }
}
