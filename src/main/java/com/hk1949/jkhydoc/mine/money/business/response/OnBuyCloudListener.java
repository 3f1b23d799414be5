/*
 * Callback pair for a cloud purchase: success delivers a CloudRecord, failure the Exception.
 */
package com.hk1949.jkhydoc.mine.money.business.response;

import com.hk1949.jkhydoc.mine.money.data.model.CloudRecord;

public interface OnBuyCloudListener {
    void onGetCloudSuccess(CloudRecord record);

    void onGetCloudFail(Exception e);
}
