/*
 * Holds one questionnaire's data: its id, name and doctor id, plus an optional nested remark
 * record. It has no logic of its own, since every member is a getter or setter over a private
 * field. Ints and longs default to 0 and the remark to null until some code assigns them.
 */
package com.hk1949.jkhydoc.home.question.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

public class Question extends DataModel
{
    private int questionnairesId;
    private String questionnairesName;
    private int questionnairesDoctorId;
    /**
     * Stays null unless set, so any reader must handle a question that has no remark attached.
     */
    private QuestionnairesRemark questionnairesRemark;

    public int getQuestionnairesId() {
        return questionnairesId;
    }

    public void setQuestionnairesId(int questionnairesId) {
        this.questionnairesId = questionnairesId;
    }

    public String getQuestionnairesName() {
        return questionnairesName;
    }

    public void setQuestionnairesName(String questionnairesName) {
        this.questionnairesName = questionnairesName;
    }

    public int getQuestionnairesDoctorId() {
        return questionnairesDoctorId;
    }

    public void setQuestionnairesDoctorId(int questionnairesDoctorId) {
        this.questionnairesDoctorId = questionnairesDoctorId;
    }

    public QuestionnairesRemark getQuestionnairesRemark() {
        return questionnairesRemark;
    }

    public void setQuestionnairesRemark(QuestionnairesRemark questionnairesRemark) {
        this.questionnairesRemark = questionnairesRemark;
    }

    /**
     * Nested record tying a doctor id to a questionnaire id, with its own remark id and a
     * remarkTime value. Like the outer class, it only stores values.
     */
    public static class QuestionnairesRemark extends DataModel {
        private int questionnairesRemarkId;
        private int doctorIdNo;
        /**
         * Holds a questionnaire id separately from the outer questionnairesId, and nothing here
         * keeps the two in step.
         */
        private int questionnairesId;
        private long remarkTime;

        public int getQuestionnairesRemarkId() {
            return questionnairesRemarkId;
        }

        public void setQuestionnairesRemarkId(int questionnairesRemarkId) {
            this.questionnairesRemarkId = questionnairesRemarkId;
        }

        public int getDoctorIdNo() {
            return doctorIdNo;
        }

        public void setDoctorIdNo(int doctorIdNo) {
            this.doctorIdNo = doctorIdNo;
        }

        public int getQuestionnairesId() {
            return questionnairesId;
        }

        public void setQuestionnairesId(int questionnairesId) {
            this.questionnairesId = questionnairesId;
        }

        public long getRemarkTime() {
            return remarkTime;
        }

        public void setRemarkTime(long remarkTime) {
            this.remarkTime = remarkTime;
        }
    }
}
