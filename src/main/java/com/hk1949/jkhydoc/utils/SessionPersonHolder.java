/*
 * Holds one Person for the whole process. getPerson returns null until setPerson is called, then
 * returns whatever was last set.
 */
package com.hk1949.jkhydoc.utils;

import com.hk1949.jkhydoc.model.Person;

public final class SessionPersonHolder {

    public static void setPerson(Person person) {
        SessionPersonHolder.person = person;
    }

    public static Person getPerson() {
        return person;
    }

    private static Person person;
}
