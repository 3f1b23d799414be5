/*
 * Mutable holder of a URL list, empty at first, and a show-all flag, false by default.
 */
package com.hk1949.jkhydoc.bean;

import java.util.ArrayList;
import java.util.List;

public class TopicBean {
    public List<String> urlList = new ArrayList<>() ;
    public boolean isShowAll = false ;
}
