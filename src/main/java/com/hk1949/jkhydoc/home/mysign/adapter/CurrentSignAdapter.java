package com.hk1949.jkhydoc.home.mysign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.mysign.data.model.AllSignBean;

import java.util.ArrayList;

/**
 * 签约状态（全部签约/当前签约/历史签约）下拉单选列表。当前选中项（未选过时为第一项）用绿色显示，点击一项后回调 select。
 */
public class CurrentSignAdapter extends BaseAdapter {
    private ArrayList<AllSignBean> mDatas;
    private LayoutInflater mLayoutInflater;
    private int choice = 0;
    private CallBack callBack;

    public CurrentSignAdapter(AllSignBean selected, ArrayList<AllSignBean> datas, Context context) {
        mDatas = datas;
        mLayoutInflater = LayoutInflater.from(context);
        if (selected != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getSignId() == selected.getSignId()) {
                    choice = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AllSignBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
        tvName.setText(getItem(position).getSignName());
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

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void select(int position, AllSignBean bean);
    }
}
