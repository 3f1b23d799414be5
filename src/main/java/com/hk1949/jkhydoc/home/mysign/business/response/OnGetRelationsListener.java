/*
 * Callback pair for a relations lookup: success hands over a List of Relation, failure an
 * Exception.
 */
package com.hk1949.jkhydoc.home.mysign.business.response;

import com.hk1949.jkhydoc.home.mysign.data.model.Relation;

import java.util.List;

public interface OnGetRelationsListener {

    void onGetRelationsSuccess(List<Relation> relations);
    void onGetRelationsFail(Exception e);
}
