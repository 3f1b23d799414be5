/*
 * Mutable record of one short message sent from one user to another, carrying the sender's Person
 * alongside. The ids and monitorType are ints and sendTime is a long, so an unset object reports 0
 * for them; readSign starts false, which by its own note means unread.
 */
package com.hk1949.jkhydoc.model;

public class SystemMsg {
   private String messageId;//短消息id
   private int srcUserId;//源用户id
   private int tarUserId;//目的用户id
   /**
    * Epoch-style long; the unit is whatever the setter was given, as nothing here converts it.
    */
   private long sendTime;//发送时间
   private String textMessage;//短消息内容
   private boolean readSign;//false:未读 true：已读
   /**
    * The setter keeps the reference it is handed, so later changes to that Person are visible
    * through this message.
    */
   private Person personInfo;//源用户身份信息
   private String messageSign;//消息标志
   private int monitorType;//消息类型

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getSrcUserId() {
        return srcUserId;
    }

    public void setSrcUserId(int srcUserId) {
        this.srcUserId = srcUserId;
    }

    public int getTarUserId() {
        return tarUserId;
    }

    public void setTarUserId(int tarUserId) {
        this.tarUserId = tarUserId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public boolean isReadSign() {
        return readSign;
    }

    public void setReadSign(boolean readSign) {
        this.readSign = readSign;
    }

    public Person getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(Person personInfo) {
        this.personInfo = personInfo;
    }

    public String getMessageSign() {
        return messageSign;
    }

    public void setMessageSign(String messageSign) {
        this.messageSign = messageSign;
    }

    public int getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(int monitorType) {
        this.monitorType = monitorType;
    }
}
