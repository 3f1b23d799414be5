/*
 * Serializable holder of the logged-in Person and a debug flag, with plain getters and setters;
 * until set, they are null and false.
 */
package com.hk1949.jkhydoc.global.data.model;

import com.hk1949.jkhydoc.model.Person;

public class GlobalConfig extends DataModel {
    private Person loginPerson;

    private boolean debug;

    public Person getLoginPerson() {
        return this.loginPerson;
    }

    public void setLoginPerson(Person loginPerson) {
        this.loginPerson = loginPerson;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
