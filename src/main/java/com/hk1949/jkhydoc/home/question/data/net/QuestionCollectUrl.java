/*
 * Builds request URLs for the questionnaire remark endpoints by appending an action path, an
 * optional id and the token query parameter to a shared base.
 */
package com.hk1949.jkhydoc.home.question.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class QuestionCollectUrl
{
    private static final String API_NAME = "questionnairesremark";

    /**
     * The base is the ServiceHost API host plus /HealthManagerAPI/questionnairesremark/;
     * collectQuestion(12, t), for example, ends in
     * questionnairesremark/saveQuestionnairesRemark/12?token=t.
     */
    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    //　收藏问卷
    public static String collectQuestion(int questionId, String token) {
        return getApiBaseUrl() + "saveQuestionnairesRemark/" + questionId + "?token=" + token;
    }

    //　保存问卷为模板
    public static String saveQuestionnairesByTemplate(String token){
        return getApiBaseUrl() + "saveQuestionnairesByTemplate?token=" + token;
    }

    //　取消收藏问卷
    public static String cancelCollectQuestion(int questionId, String token) {
        return getApiBaseUrl() + "deleteQuestionnairesRemark/" + questionId + "?token=" + token;
    }
}
