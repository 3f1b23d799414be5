package com.hk1949.jkhydoc.home.mysign.adapter;

import android.content.Context;

import com.hk1949.jkhydoc.home.mysign.data.model.AllConsultBean;

import java.util.ArrayList;

/**
 * 服务类型（全部服务/医生咨询/家庭医生）下拉单选列表。
 */
public class DoctorConsultAdapter extends SingleChoiceAdapter<AllConsultBean> {

    public DoctorConsultAdapter(AllConsultBean selected, ArrayList<AllConsultBean> datas, Context context) {
        super(selected, datas, context);
    }

    @Override
    protected int id(AllConsultBean bean) {
        return bean.getConsultId();
    }

    @Override
    protected String name(AllConsultBean bean) {
        return bean.getConsultName();
    }

    public void setCallBack(CallBack callBack) {
        setSelect(callBack);
    }

    public interface CallBack extends Select<AllConsultBean> {
    }
}
