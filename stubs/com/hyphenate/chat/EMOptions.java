// Stand-in for the EaseMob IM SDK's EMOptions: the client settings handed to EMClient.init.
package com.hyphenate.chat;

public class EMOptions {
    private String huaweiPushAppId;
    private boolean acceptInvitationAlways = true;

    public void setHuaweiPushAppId(String appId) {
        huaweiPushAppId = appId;
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }
}
