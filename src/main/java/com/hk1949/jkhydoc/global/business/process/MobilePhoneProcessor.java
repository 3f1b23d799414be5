/*
 * Checks that a string is exactly eleven digits starting with 1; for example, 13800000000 passes
 * and +8613800000000 fails.
 */
package com.hk1949.jkhydoc.global.business.process;

public class MobilePhoneProcessor {
    public static boolean isMobilePhone(String mobilePhone) {
        String phoneReg = "[1]\\d{10}";
        // A null argument throws NullPointerException here, because matches is called on it.
        return mobilePhone.matches(phoneReg);
    }
}
