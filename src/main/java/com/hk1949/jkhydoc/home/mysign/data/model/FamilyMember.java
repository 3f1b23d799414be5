/*
 * Groups one householder with a list of other family members, each a SignPerson, on top of the
 * DataModel base.
 */
package com.hk1949.jkhydoc.home.mysign.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

import java.util.List;

public class FamilyMember extends DataModel {

    private SignPerson householder;
    /**
     * Null until setFamilyMembers is called; getFamilyMembers returns the stored list itself.
     */
    private List<SignPerson> familyMembers;

    public List<SignPerson> getFamilyMembers() {
        return familyMembers;
    }

    public void setFamilyMembers(List<SignPerson> familyMembers) {
        this.familyMembers = familyMembers;
    }

    public SignPerson getHouseholder() {
        return householder;
    }

    public void setHouseholder(SignPerson householder) {
        this.householder = householder;
    }
}
