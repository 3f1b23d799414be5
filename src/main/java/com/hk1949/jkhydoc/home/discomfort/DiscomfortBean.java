/*
 * Models one date group of discomfort records parsed from the list response: a date label plus the
 * records for that date. Reading the records sorts them newest first and marks which ones start a
 * new calendar day. This lets the adapter show the day label only on the first record of each day.
 */
package com.hk1949.jkhydoc.home.discomfort;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.utils.DateUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiscomfortBean extends DataModel {
    /**
     * The date is shown as-is in the group header.
     */
    private String date;
    private List<MonitorDiscomfortsBean> monitorDiscomforts;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Sorts the list in place on every call, in descending discomfortDatetime order. It then
     * clears isFirst on the second record of each adjacent pair that formats to the same
     * yyyy-MM-dd day. For example, 10:00 and 08:00 on one day plus 20:00 the previous day sort to
     * 10:00, 08:00, 20:00, and only the 08:00 record loses isFirst. This method only ever clears
     * flags, so repeated calls give the same result.
     */
    public List<MonitorDiscomfortsBean> getMonitorDiscomforts() {
        Collections.sort(monitorDiscomforts, new Comparator<MonitorDiscomfortsBean>() {
            @Override
            public int compare(MonitorDiscomfortsBean o1, MonitorDiscomfortsBean o2) {
                return Long.compare(o2.getDiscomfortDatetime(), o1.getDiscomfortDatetime());
            }
        });
        // The loop stops at size-1 so that i+1 stays in range. An empty or single-record list
        // skips the loop entirely.
        for (int i = 0; i < monitorDiscomforts.size()-1; i++) {
            String d1 = DateUtil.getFormatDate(monitorDiscomforts.get(i).getDiscomfortDatetime(),"yyyy-MM-dd");
            String d2 = DateUtil.getFormatDate(monitorDiscomforts.get(i+1).getDiscomfortDatetime(),"yyyy-MM-dd");
            if (d1.equals(d2)){
                monitorDiscomforts.get(i+1).setFirst(false);
            }
        }
        return monitorDiscomforts;
    }

    public void setMonitorDiscomforts(List<MonitorDiscomfortsBean> monitorDiscomforts) {
        this.monitorDiscomforts = monitorDiscomforts;
    }

    public static class MonitorDiscomfortsBean {
        private int discomfortIdNo;

        private int personIdNo;
        /**
         * This timestamp is used both for sorting and, through DateUtil, for the day and time
         * labels.
         */
        private long discomfortDatetime;
        private String discomfort;
        private String associateDisease;
        private String remark;
        private String modifyPerson;
        private long modifyDateTime;

        /**
         * Defaults to true, so a record keeps its day label unless a preceding record in the
         * sorted list falls on the same day.
         */
        private boolean isFirst = true;

        public boolean isFirst() {
            return isFirst;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        public int getDiscomfortIdNo() {
            return discomfortIdNo;
        }

        public void setDiscomfortIdNo(int discomfortIdNo) {
            this.discomfortIdNo = discomfortIdNo;
        }

        public int getPersonIdNo() {
            return personIdNo;
        }

        public void setPersonIdNo(int personIdNo) {
            this.personIdNo = personIdNo;
        }

        public long getDiscomfortDatetime() {
            return discomfortDatetime;
        }

        public void setDiscomfortDatetime(long discomfortDatetime) {
            this.discomfortDatetime = discomfortDatetime;
        }

        public String getDiscomfort() {
            return discomfort;
        }

        public void setDiscomfort(String discomfort) {
            this.discomfort = discomfort;
        }

        public String getAssociateDisease() {
            return associateDisease;
        }

        public void setAssociateDisease(String associateDisease) {
            this.associateDisease = associateDisease;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getModifyPerson() {
            return modifyPerson;
        }

        public void setModifyPerson(String modifyPerson) {
            this.modifyPerson = modifyPerson;
        }

        public long getModifyDateTime() {
            return modifyDateTime;
        }

        public void setModifyDateTime(long modifyDateTime) {
            this.modifyDateTime = modifyDateTime;
        }
    }
}
