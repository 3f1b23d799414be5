package com.hk1949.jkhydoc.im.data.model;

/**
 * The JSON body of a text message: {"type":int,"data":...}. Type 0 carries a String, types 4-9
 * carry a UrlMessage (see HKEaseMobUtil).
 */
public class ChatMessage<T> {
    private int type;
    private T data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
