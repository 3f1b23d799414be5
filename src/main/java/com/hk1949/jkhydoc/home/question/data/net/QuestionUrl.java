/*
 * Builds questionnaire URLs. The list, save-as-template and delete URLs use the
 * interviewquestionnaires API base with a token query, while the two detail URLs use the separate
 * assistant web address.
 */
package com.hk1949.jkhydoc.home.question.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class QuestionUrl
{
    private static final String API_NAME = "interviewquestionnaires";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME + "/";
    }

    //　问卷列表
    public static String queryQuestionList(String token) {
        return getApiBaseUrl() + "queryInterviewQuestionnaires?token=" + token;
    }

    //　保存问卷为模板
    public static String saveQuestionnairesByTemplate(String token){
        return getApiBaseUrl() + "saveQuestionnairesByTemplate?token=" + token;
    }

    //　问卷详情
    public static String queryQuestionDetailInfo(int questionId) {
        // The detail URL sits under ServiceHost.getAssistantWebAPI() and carries no token, so id 7
        // gives that base followed by questionnaire/7.
        return ServiceHost.getAssistantWebAPI() + "questionnaire/" + questionId;
    }

    //　已填写问卷详情
    public static String queryQuestionRecordDetailInfo(int questionId, int personId, String token) {
        // Same path as the plain detail URL, with the person id and token added as query
        // parameters to reach one patient's answers.
        return ServiceHost.getAssistantWebAPI() + "questionnaire/" + questionId + "?personIdNo=" + personId + "&token=" + token;
    }

    //　删除问卷
    public static String deleteQuestionById(String questionId, String token) {
        // The id is taken as a String and inserted into the path unchanged.
        return getApiBaseUrl() + "deleteMyQuestionnaires/" + questionId + "?token=" + token;
    }

}
