/*
 * Receives the collection list from CollectRequester, never null from there, or the exception that
 * stopped the fetch.
 */
package com.hk1949.jkhydoc.mine.collect.business.response;

import com.hk1949.jkhydoc.mine.collect.data.model.CollectContent;

import java.util.List;

public interface OnGetCollectListener {
    void onGetCollectSuccess(List<CollectContent> collects);

    void onGetCollectFail(Exception e);
}
