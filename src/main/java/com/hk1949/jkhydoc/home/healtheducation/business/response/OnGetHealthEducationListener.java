/*
 * Receives the general list query result: the parsed Education on success, otherwise an Exception.
 */
package com.hk1949.jkhydoc.home.healtheducation.business.response;

import com.hk1949.jkhydoc.home.healtheducation.data.model.Education;

public interface OnGetHealthEducationListener {
    void onGetHealthEducationSuccess(Education mHealthEducation);

    void onGetHealthEducationFail(Exception e);
}
