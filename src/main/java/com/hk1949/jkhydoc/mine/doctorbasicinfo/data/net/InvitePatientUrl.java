/*
 * Builds invitation page URLs: the share list and the doctor download page on the assistant web
 * host, and the patient download page on the patient web host. For example, invitePatientDetail(7)
 * ends in share/list/7.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

/**
 * 邀请患者管理专用网址
 */
public class InvitePatientUrl {

    /**
     * 详情文档
     *
     * 包括医生端和患者端
     */
    public static String invitePatientDetail(int doctorIdNo) {
        return ServiceHost.getAssistantWebAPI() + "share/list/" + doctorIdNo;
    }

    /**
     * 产品详细信息（邀请医生）
     */
    public static String inviteDoctor() {
        return ServiceHost.getAssistantWebAPI() + "dDownload";
    }

    /**
     * 产品详细信息（邀请患者）
     */
    public static String invitePatient() {
        return ServiceHost.getPatientWebAPI() + "pDownload";
    }
}
