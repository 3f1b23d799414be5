/*
 * Holds a doctor team as a leader plus a member list, and returns the members with the leader
 * moved to the front.
 */
package com.hk1949.jkhydoc.mine.team.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;

import java.util.Collections;
import java.util.List;

public class DoctorTeamBean extends DataModel {
    private DoctorBean teamLeader;
    private List<DoctorBean> teamMembers;

    public DoctorBean getTeamLeader() {
        return teamLeader;
    }

    public void setTeamLeader(DoctorBean teamLeader) {
        this.teamLeader = teamLeader;
    }

    public List<DoctorBean> getTeamMembers() {
        // Reorders the stored list in place: any member after index 0 whose doctor id equals the
        // leader's is swapped into index 0. For example, [A, B, C] with C as leader becomes [C, B,
        // A]. Null lists and lists of one member are returned untouched.
        if(teamMembers != null && teamMembers.size() > 1) {
            for(int i = 1; i < teamMembers.size(); i++) {
                if(teamMembers.get(i).getDoctorIdNo() == teamLeader.getDoctorIdNo()) {
                    Collections.swap(teamMembers,0,i);
                }
            }
        }

        return teamMembers;
    }

    public void setTeamMembers(List<DoctorBean> teamMembers) {
        this.teamMembers = teamMembers;
    }
}
