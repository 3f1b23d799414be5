package com.hk1949.jkhydoc.im.data.model;

/**
 * The data of a card message (link, questionnaire, education, favourite, plan, cloud gift).
 * For a plan card content holds the follow-up id; for a cloud gift only title and cloudNum are set.
 */
public class UrlMessage {
    private String targetURL;
    private String title;
    private String content;
    private String cloudNum;

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCloudNum() {
        return cloudNum;
    }

    public void setCloudNum(String cloudNum) {
        this.cloudNum = cloudNum;
    }
}
