package com.hk1949.jkhydoc.home.electrocardio.data;

/**
 * One ST value paired with its date, which is kept as text.
 */
public class STData {
    private static final long serialVersionUID = 1L;

    public String date;
    public double st;
}
