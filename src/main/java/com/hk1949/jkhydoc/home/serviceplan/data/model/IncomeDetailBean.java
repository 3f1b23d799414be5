package com.hk1949.jkhydoc.home.serviceplan.data.model;

import com.hk1949.jkhydoc.global.data.model.Pager;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;

/**
 * 收入明细的一页：订单列表 objectList 与总数 totalRecord。
 */
public class IncomeDetailBean extends Pager<PrivateDoctorOrderBean> {
}
