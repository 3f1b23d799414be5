/*
 * Fills a list of banks with one single_textview row per BankBean, showing only its dictionary
 * label.
 */
package com.hk1949.jkhydoc.mine.money.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.mine.money.data.model.BankBean;

import java.util.List;

/**
 * 选择银行：每行一个银行名。
 */
public class BankAdapter extends BaseListAdapter<BankBean> {

    public BankAdapter(Context context, List<BankBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvBank;
        // A row is inflated only when the list has none to reuse, and its TextView is stored as
        // the tag so that a reused row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_textview, parent, false);
            tvBank = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(tvBank);
        } else {
            tvBank = (TextView) convertView.getTag();
        }
        // Shows the label, not the value or the remarks; position must lie within mDatas or get
        // throws.
        tvBank.setText(mDatas.get(position).getLabel());
        return convertView;
    }
}
