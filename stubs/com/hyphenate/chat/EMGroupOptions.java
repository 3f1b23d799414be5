// Stand-in for the EaseMob IM SDK's EMGroupOptions: the settings of a group being created.
package com.hyphenate.chat;

public class EMGroupOptions {
    public int maxUsers = 200;
    public boolean inviteNeedConfirm;
    public EMGroupManager.EMGroupStyle style;
    public String extField = "";
}
