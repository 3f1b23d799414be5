package com.hk1949.jkhydoc.im.easemob;

import com.hk1949.jkhydoc.im.IDConvertor;

/**
 * EaseMob user names: a patient is "person_" + personIdNo, a doctor "doctor_" + doctorIdNo. Group
 * ids are EaseMob's own and pass through unchanged. The customer service account is "client01".
 */
public class EaseMobIDConvertor implements IDConvertor {
    private static final String PERSON_PREFIX = "person_";
    private static final String DOCTOR_PREFIX = "doctor_";
    private static final String CUSTOMER_SERVICE_ID = "client01";

    @Override
    public String hkToIMofPerson(String personIDNumber) {
        return PERSON_PREFIX + personIDNumber;
    }

    @Override
    public String hkToIMofDoctor(String doctorIDNumber) {
        return DOCTOR_PREFIX + doctorIDNumber;
    }

    @Override
    public String hkToIMofGroup(String groupIDNumber) {
        return groupIDNumber;
    }

    /**
     * "person_123" gives "123"; a name without the prefix is returned as it is.
     */
    @Override
    public String imToHKofPerson(String personIMID) {
        return removePrefix(personIMID, PERSON_PREFIX);
    }

    @Override
    public String imToHKofDoctor(String doctorIMID) {
        return removePrefix(doctorIMID, DOCTOR_PREFIX);
    }

    @Override
    public String getCustomerServiceId() {
        return CUSTOMER_SERVICE_ID;
    }

    private static String removePrefix(String imId, String prefix) {
        if (imId != null && imId.startsWith(prefix)) {
            return imId.substring(prefix.length());
        }
        return imId;
    }
}
