package com.hk1949.jkhydoc.home.mysign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * 下拉单选列表：当前选中项（未选过时为第一项）用绿色显示，点击一项后回调 select。子类给出每项的 id 和名称。
 */
public abstract class SingleChoiceAdapter<T> extends BaseListAdapter<T> {
    private LayoutInflater mLayoutInflater;
    private int choice = 0;
    private Select<T> callBack;

    protected SingleChoiceAdapter(T selected, ArrayList<T> datas, Context context) {
        super(context, datas);
        mLayoutInflater = LayoutInflater.from(context);
        if (selected != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (id(mDatas.get(i)) == id(selected)) {
                    choice = i;
                    break;
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.single_textview, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        tvName.setText(name(getItem(position)));
        tvName.setTextColor(position == choice ? Color.parseColor("#7DB535") : Color.parseColor("#333333"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice = position;
                notifyDataSetChanged();
                if (callBack != null) {
                    callBack.select(position, getItem(position));
                }
            }
        });
        return convertView;
    }

    protected abstract int id(T bean);

    protected abstract String name(T bean);

    protected void setSelect(Select<T> callBack) {
        this.callBack = callBack;
    }

    public interface Select<T> {
        void select(int position, T bean);
    }
}
