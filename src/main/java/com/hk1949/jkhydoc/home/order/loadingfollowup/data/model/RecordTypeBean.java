/*
 * Pairs a record type's id with its name, both as public strings, in a Serializable bean.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.model;

import java.io.Serializable;

public class RecordTypeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String typeId;
    public String typeName;
}
