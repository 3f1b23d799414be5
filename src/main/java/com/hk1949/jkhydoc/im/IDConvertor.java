/*
 * Declares how health-cloud person, doctor and group IDs map to instant-messaging IDs and back,
 * and gives the customer-service account ID.
 */
package com.hk1949.jkhydoc.im;

public interface IDConvertor {
    /**
     * 健康云平台个人ID转即时通讯平台身份ID
     */
    String hkToIMofPerson(String personIDNumber);

    /**
     * 健康云平台医生ID转即时通讯平台身份ID
     */
    String hkToIMofDoctor(String doctorIDNumber);

    /**
     * 健康云平台群组号转即时通讯平台群组号
     */
    String hkToIMofGroup(String groupIDNumber);

    /**
     * 即时通讯平台身份ID转健康云平台个人ID
     */
    String imToHKofPerson(String personIMID);

    /**
     * 即时通讯平台身份ID转健康云平台医生ID
     */
    String imToHKofDoctor(String doctorIMID);

    /**
     * Takes no input and returns the ID of the customer-service account that chats are opened
     * with.
     */
    public String getCustomerServiceId();
}
