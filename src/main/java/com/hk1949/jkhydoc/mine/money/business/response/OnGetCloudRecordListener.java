/*
 * Callback for cloud record queries: success passes a long total separately from the CloudRecord
 * list.
 */
package com.hk1949.jkhydoc.mine.money.business.response;

import com.hk1949.jkhydoc.mine.money.data.model.CloudRecord;

import java.util.List;

public interface OnGetCloudRecordListener {
    void onGetCloudRecordSuccess(long total, List<CloudRecord> cloudRecordList);

    void onGetCloudRecordFail(Exception e);
}
