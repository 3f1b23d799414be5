/*
 * Implements IDConvertor with conversions that ignore their argument and return an empty string,
 * so every person, doctor and group ID maps to the same value, and so does the customer service
 * ID.
 */
package com.hk1949.jkhydoc.im.mock;

import com.hk1949.jkhydoc.im.IDConvertor;

public class MockIDConvertor implements IDConvertor {
    @Override
    public String imToHKofPerson(String imIDofPerson) {
        return "";
    }

    @Override
    public String imToHKofDoctor(String imIDofDoctor) {
        return "";
    }

    @Override
    public String hkToIMofPerson(String hkIDofPerson) {
        return "";
    }

    @Override
    public String hkToIMofDoctor(String hkIDofDoctor) {
        return "";
    }

    @Override
    public String hkToIMofGroup(String hkIDofGroup) {
        return "";
    }

    @Override
    public String getCustomerServiceId() {
        return "";
    }
}
