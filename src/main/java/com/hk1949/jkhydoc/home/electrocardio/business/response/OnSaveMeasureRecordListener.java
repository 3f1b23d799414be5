/*
 * Callback reporting whether a measure record save succeeded or failed.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.response;

public interface OnSaveMeasureRecordListener {
    void onSaveMeasureRecordSuccess();
    void onSaveMeasureRecordFail(Exception e);
}
