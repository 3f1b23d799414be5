/*
 * Holds one ECG measurement as plain fields with getters and setters and no validation. It has
 * summary values, per-section results in ecgParts, and the raw bytes either in memory (rawData) or
 * as a file (rawDataFilePath, ecgFileUrl). EcgFileHelper writes rawData to a path and reads it
 * back from rawDataFilePath, trimmed to 256-byte packets. Because the record is Serializable,
 * serializing it also writes personInfo, ecgParts and rawData, so those contents must be
 * serializable too, and a large raw array makes the serialized record larger.
 */
package com.hk1949.jkhydoc.home.electrocardio.data.model;

import com.hk1949.jkhydoc.model.Person;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次心电测量记录：汇总结果、分段分析结果和原始数据（文件）。
 */
public class EcgMeasureRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Also names the local raw-data file through EcgFileHelper.getEcgRawDataFilePath.
     */
    private String ecgId;
    /**
     * A primitive int, so an unset person id reads as 0.
     */
    private int personIdNo;
    private Person personInfo;
    private int heartRate; // 次/分
    private int prInterval; // ms
    private int qrsWidth; // ms
    private int qtInterval; // ms
    private double stHeight; // mV
    private int info; // 心律失常标志位，见 EcgDataProcessor.getSituation
    private long measureDuration; // ms
    private int measureMode; // 导联模式 0-3
    private long measureDatetime;
    private long modifyDatetime;
    private String ecgFileUrl; // 原始数据文件的云端地址
    private String rawDataFilePath; // 原始数据文件的本地路径
    /**
     * Both sync and deleteFlag default to 0 in a new record.
     */
    private int sync; // 1 已同步到服务器
    private int deleteFlag; // 1 已删除
    private int fs; // 采样率 Hz
    /**
     * A boxed Double, so a missing gain stays null, whereas the primitive fields default to 0; any
     * caller that unboxes it must check for null first.
     */
    private Double gd; // 增益：每 mV 的原始数据单位
    private double vBase;
    /**
     * Starts as an empty list, so getEcgParts returns a non-null list unless setEcgParts is given
     * null.
     */
    private List<EcgSectionData> ecgParts = new ArrayList<EcgSectionData>(); // 每段（20 秒）分析结果
    /**
     * When this is null, EcgFileHelper.saveEcgDataBySection writes nothing and returns false.
     */
    private byte[] rawData; // 原始数据：256 字节一包

    public String getEcgId() {
        return ecgId;
    }

    public void setEcgId(String ecgId) {
        this.ecgId = ecgId;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public Person getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(Person personInfo) {
        this.personInfo = personInfo;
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

    public long getMeasureDuration() {
        return measureDuration;
    }

    public void setMeasureDuration(long measureDuration) {
        this.measureDuration = measureDuration;
    }

    public int getMeasureMode() {
        return measureMode;
    }

    public void setMeasureMode(int measureMode) {
        this.measureMode = measureMode;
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

    public String getEcgFileUrl() {
        return ecgFileUrl;
    }

    public void setEcgFileUrl(String ecgFileUrl) {
        this.ecgFileUrl = ecgFileUrl;
    }

    public String getRawDataFilePath() {
        return rawDataFilePath;
    }

    public void setRawDataFilePath(String rawDataFilePath) {
        this.rawDataFilePath = rawDataFilePath;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public int getFs() {
        return fs;
    }

    public void setFs(int fs) {
        this.fs = fs;
    }

    public Double getGd() {
        return gd;
    }

    public void setGd(Double gd) {
        this.gd = gd;
    }

    public double getvBase() {
        return vBase;
    }

    public void setvBase(double vBase) {
        this.vBase = vBase;
    }

    public List<EcgSectionData> getEcgParts() {
        return ecgParts;
    }

    public void setEcgParts(List<EcgSectionData> ecgParts) {
        this.ecgParts = ecgParts;
    }

    /**
     * Returns the internal array itself, not a copy, so a caller's changes to it change the
     * record.
     */
    public byte[] getRawData() {
        return rawData;
    }

    /**
     * Stores the caller's array as it is; later changes by the caller show up in the record.
     */
    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
}
