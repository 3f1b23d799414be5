package com.hk1949.jkhydoc.home.electrocardio.data.model;


import java.io.Serializable;

/**
 * 一段（40000 字节，约 20 秒）心电数据的分析结果。
 */
public class EcgSectionData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ecgId;
    private String partId;
    private int serialNo; // 段序号
    private int personIdNo;
    private int heartRate; // 次/分
    private int prInterval; // ms
    private int qrsWidth; // ms
    private int qtInterval; // ms
    private double stHeight; // mV
    private int info; // 心律失常标志位
    private String rrData; // RR 间期 ms，"v1|v2"
    private String stData; // ST 高度 mV，"v1|v2"
    private String heartData; // 逐搏心率，"v1|v2"
    private long measureDatetime;
    private long modifyDatetime;

    public String getEcgId() {
        return ecgId;
    }

    public void setEcgId(String ecgId) {
        this.ecgId = ecgId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getPrInterval() {
        return prInterval;
    }

    public void setPrInterval(int prInterval) {
        this.prInterval = prInterval;
    }

    public int getQrsWidth() {
        return qrsWidth;
    }

    public void setQrsWidth(int qrsWidth) {
        this.qrsWidth = qrsWidth;
    }

    public int getQtInterval() {
        return qtInterval;
    }

    public void setQtInterval(int qtInterval) {
        this.qtInterval = qtInterval;
    }

    public double getStHeight() {
        return stHeight;
    }

    public void setStHeight(double stHeight) {
        this.stHeight = stHeight;
    }

    public int getInfo() {
        return info;
    }

    public void setInfo(int info) {
        this.info = info;
    }

    public String getRrData() {
        return rrData;
    }

    public void setRrData(String rrData) {
        this.rrData = rrData;
    }

    public String getStData() {
        return stData;
    }

    public void setStData(String stData) {
        this.stData = stData;
    }

    public String getHeartData() {
        return heartData;
    }

    public void setHeartData(String heartData) {
        this.heartData = heartData;
    }

    public long getMeasureDatetime() {
        return measureDatetime;
    }

    public void setMeasureDatetime(long measureDatetime) {
        this.measureDatetime = measureDatetime;
    }

    public long getModifyDatetime() {
        return modifyDatetime;
    }

    public void setModifyDatetime(long modifyDatetime) {
        this.modifyDatetime = modifyDatetime;
    }
}
