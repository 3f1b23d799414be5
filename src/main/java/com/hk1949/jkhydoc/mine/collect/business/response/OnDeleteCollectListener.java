/*
 * Receives the result of cancelling a collection item, either success or the exception that
 * stopped it.
 */
package com.hk1949.jkhydoc.mine.collect.business.response;

public interface OnDeleteCollectListener {
    void onDeleteCollectSuccess();

    void onDeleteCollectFail(Exception e);
}
