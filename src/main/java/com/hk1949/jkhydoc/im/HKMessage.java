package com.hk1949.jkhydoc.im;

import java.io.Serializable;

/**
 * A received IM message in the app's own terms, independent of the IM provider. Serializable,
 * because OnIMListenerImpl broadcasts lists of them as an intent extra.
 */
public class HKMessage implements Serializable {

    public enum Type {
        TEXT, IMAGE, VIDEO, AUDIO_SM, KEFU_PINGJIA
    }

    private String sender;
    private long time;
    private Type type;
    /**
     * The text body as bytes; only text messages carry one.
     */
    private byte[] message;

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }
}
