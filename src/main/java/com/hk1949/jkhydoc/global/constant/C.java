/*
 * Holds one shared string key, used for the linked health record.
 */
package com.hk1949.jkhydoc.global.constant;

public class C {
    /**
     * 关联健康档案
     */
    public static final String KEY_PATIENT = "key_patient";
}
