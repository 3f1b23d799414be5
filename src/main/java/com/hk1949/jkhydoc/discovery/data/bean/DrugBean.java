package com.hk1949.jkhydoc.discovery.data.bean;

/**
 * 药品字典条目：与处方用药的 DrugBean 是同一种数据（drugIdNo、drugName、produceCorporation、drugPic、pinyin …）。
 */
public class DrugBean extends com.hk1949.jkhydoc.home.prescription.medicine.data.model.DrugBean {
}
