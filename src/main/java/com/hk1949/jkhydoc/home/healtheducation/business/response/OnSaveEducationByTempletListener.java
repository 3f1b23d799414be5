/*
 * Receives the save result, parsed as a full Education, or the Exception for a failed request.
 */
package com.hk1949.jkhydoc.home.healtheducation.business.response;

import com.hk1949.jkhydoc.home.healtheducation.data.model.Education;

public interface OnSaveEducationByTempletListener {
    void onSaveEducationByTempletSuccess(Education education);

    void onSaveEducationByTempletFail(Exception e);
}
