// Stand-in for the EaseMob IM SDK's EMVoiceMessageBody: a recorded voice file and its length in seconds.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {
    private final String localUrl;
    private final int length;

    EMVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + length + "s";
    }
}
