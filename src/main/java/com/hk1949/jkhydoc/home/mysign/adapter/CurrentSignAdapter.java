package com.hk1949.jkhydoc.home.mysign.adapter;

import android.content.Context;

import com.hk1949.jkhydoc.home.mysign.data.model.AllSignBean;

import java.util.ArrayList;

/**
 * 签约状态（全部签约/当前签约/历史签约）下拉单选列表。
 */
public class CurrentSignAdapter extends SingleChoiceAdapter<AllSignBean> {

    public CurrentSignAdapter(AllSignBean selected, ArrayList<AllSignBean> datas, Context context) {
        super(selected, datas, context);
    }

    @Override
    protected int id(AllSignBean bean) {
        return bean.getSignId();
    }

    @Override
    protected String name(AllSignBean bean) {
        return bean.getSignName();
    }

    public void setCallBack(CallBack callBack) {
        setSelect(callBack);
    }

    public interface CallBack extends Select<AllSignBean> {
    }
}
