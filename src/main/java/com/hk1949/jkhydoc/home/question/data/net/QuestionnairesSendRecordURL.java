/*
 * Builds URLs for the questionnaire send-record API, all under the questionnairessendrecord base
 * with only the token in the query string. None of the three puts an id in the path.
 */
package com.hk1949.jkhydoc.home.question.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class QuestionnairesSendRecordURL
{
    private static final String API_NAME = "questionnairessendrecord";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    //　问卷填写记录列表
    public static String queryQuestionRecordList(String token) {
        return getApiBaseUrl() + "queryPersonBasicInfoList?token=" + token;
    }

    //　某个用户填写的某问卷记录列表
    public static String queryListByPersonId(String token) {
        return getApiBaseUrl() + "queryQuestionnairesListByPersonIdNo?token=" + token;
    }

    //　发送问卷给患者
    public static String sendQuestionToPatient(String token) {
        return getApiBaseUrl() + "sendQuestionnaires?token=" + token;
    }
}
