/*
 * Holds one static String-to-String map that starts empty.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.model;

import java.util.HashMap;

public class RecordTypeMap {
    /**
     * A single map shared by every user of the class; nothing in this class fills it.
     */
    public static HashMap<String, String> recordTypeMap = new HashMap<>();
}
