package com.hk1949.jkhydoc.home.mysign.adapter;

import android.content.Context;

import com.hk1949.jkhydoc.home.mysign.data.model.AllPatientBean;

import java.util.ArrayList;

/**
 * 患者范围（全部患者/我的患者/科室患者）下拉单选列表。
 */
public class PatientSignAdapter extends SingleChoiceAdapter<AllPatientBean> {

    public PatientSignAdapter(AllPatientBean selected, ArrayList<AllPatientBean> datas, Context context) {
        super(selected, datas, context);
    }

    @Override
    protected int id(AllPatientBean bean) {
        return bean.getPatientId();
    }

    @Override
    protected String name(AllPatientBean bean) {
        return bean.getPatientName();
    }

    public void setCallBack(CallBack callBack) {
        setSelect(callBack);
    }

    public interface CallBack extends Select<AllPatientBean> {
    }
}
