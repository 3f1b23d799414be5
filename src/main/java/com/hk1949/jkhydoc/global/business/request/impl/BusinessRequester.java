/*
 * Base for feature-specific requesters: each instance builds its own async requester, sync
 * requester and data parser, so cancelling through it affects only requests started by that
 * instance's async requester.
 */
package com.hk1949.jkhydoc.global.business.request.impl;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;

public abstract class BusinessRequester {

    protected AsyncBusinessRequester asyncBusinessRequester;
    protected SyncBusinessRequester syncBusinessRequester;

    protected DataParser dataParser;

    public BusinessRequester() {
        asyncBusinessRequester = new AsyncBusinessRequester();
        syncBusinessRequester = new SyncBusinessRequester();

        dataParser = DataParserFactory.getDataParser();
    }


    /**
     * Wraps a message in a BusinessException so subclasses can hand it to a listener's failure
     * callback.
     */
    protected Exception getErrorException(String errorMsg) {
        Exception error = new BusinessException(errorMsg);
        return error;
    }

    /**
     * 取消请求
     *
     * @param requestId 取消哪个请求，用请求id来确定
     */
    public void cancelRequest(String requestId) {
        asyncBusinessRequester.cancelRequest(requestId);
    }

    /**
     * 取消所有的请求
     */
    public void cancelAllRequest() {
        asyncBusinessRequester.cancelAllRequest();
    }
}
