/*
 * Callback pair that reports whether a record deletion succeeded or failed with an exception.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.response;

public interface OnDeleteRecordListener {
    void onDeleteRecordSuccess();
    void onDeleteRecordFail(Exception e);
}
