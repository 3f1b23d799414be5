package com.hk1949.jkhydoc.home.electrocardio.data;

/**
 * One heart rate reading paired with its date, which is kept as text.
 */
public class HeartRateData {
    private static final long serialVersionUID = 1L;

    public String date;
    public int heartRate;
}
