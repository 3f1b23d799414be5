/*
 * Receives queryMyEducationList's result as one Education holding both lists, or an Exception.
 */
package com.hk1949.jkhydoc.home.healtheducation.business.response;

import com.hk1949.jkhydoc.home.healtheducation.data.model.Education;

public interface OnGetMyHealthEducationListener {
    void onGetMyHealthEducationSuccess(Education mHealthEducations);
    void onGetMyHealthEducationFail(Exception e);
}
