/*
 * Wraps a serializable LinkedList of Hospital records in a public field that starts null.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.model;

import java.io.Serializable;
import java.util.LinkedList;

public class HospitalHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    public LinkedList<Hospital> mHistory;
}
