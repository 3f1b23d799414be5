package com.norvefen.tools.bp;

/**
 * The three measurement reservations of a cuff, each "HHMM", or "FFFF" when the slot is free.
 */
public class ReservationInfo {
    private String[] sTimes = {"FFFF", "FFFF", "FFFF"};

    /**
     * iZone is 1 to 3.
     */
    public void setReservationTime(int iZone, String sTime) {
        sTimes[iZone - 1] = sTime;
    }

    public String getReservationTime(int iZone) {
        return sTimes[iZone - 1];
    }
}
