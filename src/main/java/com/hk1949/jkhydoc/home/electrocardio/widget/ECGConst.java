package com.hk1949.jkhydoc.home.electrocardio.widget;

/**
 * Shared, mutable cell sizes in pixels, read by both grid views; ECGBackgroudView also writes
 * GRID_HEIGHT.
 */
public class ECGConst {
    public static int GRID_HEIGHT=50;
    public static int GRID_HEIGHT2=50;
}
