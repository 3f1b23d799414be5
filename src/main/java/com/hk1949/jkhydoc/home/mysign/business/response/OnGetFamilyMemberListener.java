/*
 * Callback contract for a family-member lookup: success delivers one FamilyMember, failure
 * delivers the Exception that ended it.
 */
package com.hk1949.jkhydoc.home.mysign.business.response;

import com.hk1949.jkhydoc.home.mysign.data.model.FamilyMember;

public interface OnGetFamilyMemberListener {

    void onGetFamilyMemberSuccess(FamilyMember familyMember);
    void onGetFamilyMemberFail(Exception e);
}
