/*
 * Posts a private doctor sign-up record to the save endpoint and tells the listener only whether
 * the server accepted it.
 */
package com.hk1949.jkhydoc.home.mysign.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.home.mysign.business.response.OnGetPrivateSignListener;
import com.hk1949.jkhydoc.home.mysign.data.net.PrivateOrderUrl;

public class PrivateSignRequester extends BusinessRequester {

    /**
     * object is sent as the request body as given and the token goes into the URL; the return
     * value is whatever the async requester returns.
     */
    public String savePrivateSign(String token, String object, final OnGetPrivateSignListener onGetPrivateSignListener) {

        return asyncBusinessRequester.postViaHttp(PrivateOrderUrl.savePrivateSign(token),
                object,
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String response) {
                        // No data is parsed on success. A result other than success becomes an
                        // exception built from the message field, and transport failures are
                        // passed on unchanged.
                        if ("success".equals(dataParser.getValue(response, "result", String.class))) {
                            onGetPrivateSignListener.onGetGetPrivateSignSuccess();
                        } else {
                            onGetPrivateSignListener.onGetGetPrivateSignFail(getErrorException(dataParser.getValue(response, "message", String.class)));
                        }
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        onGetPrivateSignListener.onGetGetPrivateSignFail(error);
                    }
                });
    }
}
