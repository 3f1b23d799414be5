/*
 * Receives the outcome of an advertisement query: a non-null list, or the exception for a failure.
 */
package com.hk1949.jkhydoc.home.business.response;

import com.hk1949.jkhydoc.home.data.model.Advertisement;

import java.util.List;

public interface OnGetAdvertisementListener {

    void onGetAdvertisementSuccess(List<Advertisement> datas);

    void onGetAdvertisementFail(Exception e);
}
