// Stand-in for the Umeng social share SDK: the share platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间"), SMS("短信"), EMAIL("邮件");

    private final String mShowWord;

    SHARE_MEDIA(String showWord) {
        mShowWord = showWord;
    }

    /** The name the share board shows for this platform. */
    public String getShowWord() {
        return mShowWord;
    }
}
