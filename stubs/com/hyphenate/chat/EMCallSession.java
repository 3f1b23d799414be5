// Stand-in for the EaseMob IM SDK's EMCallSession: the current call, with the extension text its caller attached.
package com.hyphenate.chat;

public class EMCallSession {
    private final String ext;

    EMCallSession(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }
}
