// Stand-in for the app's customised EaseUI fork's ExtWeichat: the "weichat" attribute of a customer-service message,
// read with Gson; ctrlType "inviteEnquiry" marks a satisfaction-survey invitation.
package com.hyphenate.easeui.domain;

public class ExtWeichat {
    private String ctrlType;

    public String getCtrlType() {
        return ctrlType;
    }
}
