/*
 * Callback pair for a Person lookup: the Person on success, the Exception on failure.
 */
package com.hk1949.jkhydoc.home.mysign.business.response;

import com.hk1949.jkhydoc.model.Person;

public interface OnGetPersonInfoListener {

    void onGetPersonInfoSuccess(Person person);
    void onGetPersonInfoFail(Exception e);
}
