/*
 * Holds one full ECG record with no logic of its own. It carries identifiers, the person it
 * belongs to, measurement and modification times, links and names for the raw ECG file and the
 * report, interval and wave figures, analysis text and a list of analysed segments. Each value
 * passes in and out unchanged through a paired getter and setter. The person appears twice, as
 * personIdNo and as a Person object, and the class does not keep the two consistent. Serializing
 * an instance needs the Person, the list implementation and every EcgAnalysisBean in it to be
 * serializable, or writeObject throws NotSerializableException.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.model;

import com.hk1949.jkhydoc.model.EcgAnalysisBean;
import com.hk1949.jkhydoc.model.Person;

import java.io.Serializable;
import java.util.List;

public class NewECGDATA implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A String id, unlike the int ids used in the other beans.
     */
    private String ecgId;
    private int personIdNo;
    private Person personInfo;
    private long measureDatetime;//测量时间
    private long modifyDatetime;//修改时间
    private long measureDuration;
    private int measureMode;
    private String abnormalResults;//异常结果
    private String ecgFileUrl;//ecg原始数据文件url
    private String ecgFileName;//ecg原始文件名称
    private String ecgFileDesc;//ecg原始文件描述
    private String ecgReportUrl;

    /**
     * These primitive figures default to 0 when never set, so an unset value reads the same as a
     * measured 0.
     */
    private int heartRate;
    private int prInterval;
    private int qrsWidth;
    private int qtInterval;
    private double stHeight;
    private int info;
    private int dataSource;
    private String analysisAdvice;
    private String resultDescription;
    private List<EcgAnalysisBean> ecgParts;

    /**
     * Static accessor for the serialization id, which is 1L for every instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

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

    public String getAbnormalResults() {
        return abnormalResults;
    }

    public void setAbnormalResults(String abnormalResults) {
        this.abnormalResults = abnormalResults;
    }

    public String getEcgFileUrl() {
        return ecgFileUrl;
    }

    public void setEcgFileUrl(String ecgFileUrl) {
        this.ecgFileUrl = ecgFileUrl;
    }

    public String getEcgFileName() {
        return ecgFileName;
    }

    public void setEcgFileName(String ecgFileName) {
        this.ecgFileName = ecgFileName;
    }

    public String getEcgFileDesc() {
        return ecgFileDesc;
    }

    public void setEcgFileDesc(String ecgFileDesc) {
        this.ecgFileDesc = ecgFileDesc;
    }

    public String getEcgReportUrl() {
        return ecgReportUrl;
    }

    public void setEcgReportUrl(String ecgReportUrl) {
        this.ecgReportUrl = ecgReportUrl;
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

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public String getAnalysisAdvice() {
        return analysisAdvice;
    }

    public void setAnalysisAdvice(String analysisAdvice) {
        this.analysisAdvice = analysisAdvice;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * record. It is null if never set.
     */
    public List<EcgAnalysisBean> getEcgParts() {
        return ecgParts;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show up
     * here.
     */
    public void setEcgParts(List<EcgAnalysisBean> ecgParts) {
        this.ecgParts = ecgParts;
    }
}
