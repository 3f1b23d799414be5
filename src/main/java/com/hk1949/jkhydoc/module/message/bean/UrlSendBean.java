package com.hk1949.jkhydoc.module.message.bean;

import java.io.Serializable;

/**
 * What a group send shares when it opens: fromType 1 health education, 2 questionnaire (see
 * GroupSendActivity.FROM_EDUCATION / FROM_QUESTION), with the item's ID, title, URL and content.
 */
public class UrlSendBean implements Serializable {
    private int fromType;
    private String ID;
    private String title;
    private String URL;
    private String content;

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
