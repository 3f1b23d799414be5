/*
 * Callback for giving cloud: success returns a CloudRecord, and failure the Exception.
 */
package com.hk1949.jkhydoc.mine.money.business.response;

import com.hk1949.jkhydoc.mine.money.data.model.CloudRecord;

public interface OnGiveCloudListener {
    void onGiveCloudSuccess(CloudRecord cloudRecord);

    void onGiveCloudFail(Exception e);
}
