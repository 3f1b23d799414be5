/*
 * Builds page addresses on the resource host rather than the API host, under /assistantweb/, for
 * drug, disease, item, case and exam detail pages and two device report pages. The report builders
 * put the token, person id, query type, report type and a from/to range into the query string.
 * getTypeUrl picks a detail builder from a numeric type code passed as a string.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;
import com.hk1949.jkhydoc.mine.collect.data.net.FavoriteUrl;

public class RawResourcesUrl {
    private static String getResBaseUrl() {
        // Uses getResHostAddress, so these pages come from a different host than the record APIs.
        return ServiceHost.getResHostAddress() + "/assistantweb/";
    }

    /**
     * 药品详情地址
     */
    public static String getDrugDetailURL(int drugId) {
        return getResBaseUrl() + "drugDetail.html?id=" + drugId;
    }

    public static String getDiseaseDetailURL(String diseaseId) {
        return getResBaseUrl() + "diseaseDetail.html?id=" + diseaseId;
    }

    /**
     * 设备数据报表详情地址
     */
    public static String getDeviceDataReport(String app_token,int personId,int queryType,int reportType,long from,long to) {
        return getResBaseUrl() + "detail/dataReport.html?reportType="+reportType+"&userId="+personId+"&queryType="
                + queryType +"&token="+ app_token +"&from="+from+"&to="+ to;
    }
    public static String getItemDetailURL(String id) {
        return getResBaseUrl() + "itemDetail.html?id=" + id;
    }

    public static String getClinicCaseDetail(String clinicCaseId) {
        return getResBaseUrl() + "clinicCaseDetail.html?id=" + clinicCaseId;
    }



    /**
     * 检查异常地址
     * @param id
     * @return
     */
    public static String queryDetailExams(String id){
        return getResBaseUrl()+"detail/phyExamDetail.html?id="+id;
    }


    /**
     * 设备运动报表
     *
     * @param app_token
     * @param personId
     * @param queryType
     * @param from
     * @param to
     * @return
     */
    public static String getDeviceDataBadge(String app_token, int personId, int queryType, int reportType,long from, long to) {
        return getResBaseUrl() + "detail/badgeInfo.html?userId="+ personId +"&queryType=" + queryType +"&from="
                + from+ "&to=" + to + "&token=" + app_token+"&reportType="+reportType;
    }

    public static String getTypeUrl(String type,int id){
        // Stays empty when type matches none of the four codes, so an unknown type gives an empty
        // string; a null type throws NullPointerException from the string switch.
        String url="";
        switch (type){
            case "1"://药品
                url=getDrugDetailURL(id);
                break;
            case "2"://疾病
                // The int id is turned into text by concatenation, e.g. 57 becomes "57".
                url=getDiseaseDetailURL(id+"");
                break;
            case "3"://病例
                url=getClinicCaseDetail(id+"");
                break;
            case "4"://课程
                // The lesson case ignores id and returns the fixed value FavoriteUrl gives for the
                // lesson enum.
                url= FavoriteUrl.getEnumValue(FavoriteUrl.CollectEnum.Lesson);
                break;
        }
        return url;
    }
}
