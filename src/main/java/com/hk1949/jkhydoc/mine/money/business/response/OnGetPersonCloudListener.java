/*
 * Person cloud callback: success hands over the raw result String, and failure an Exception.
 */
package com.hk1949.jkhydoc.mine.money.business.response;

public interface OnGetPersonCloudListener {
    void onGetPersonCloudSuccess(String result);

    void onGetPersonCloudFail(Exception e);
}
