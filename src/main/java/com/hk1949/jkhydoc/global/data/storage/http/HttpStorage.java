/*
 * Sends a JSON body by POST or GET through JsonRequestProxy and reports each reply to one
 * OnHttpStorageListener. Both public methods build a new proxy per call and attach a listener. A
 * proxy error maps to onHttpFail with a bare HttpException. A result is tested by isPassedOn to
 * pick success or failure, and a failed reply passes the server's "message" field on as the
 * exception text. A null or empty body is sent as "{}" via getParams. The only state the methods
 * share is dataParser, used to read reply fields.
 */
package com.hk1949.jkhydoc.global.data.storage.http;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.request.JsonRequestProxy;

public class HttpStorage {

    /**
     * Used only to read single fields ("result", "errorcode", "message") out of the reply text.
     */
    private DataParser dataParser = DataParserFactory.getDataParser();

    /**
     * The outcome is delivered only through the listener, never as a return value; the listener
     * must be non-null, as every callback uses it without a check.
     */
    public void post(String url, String content, final OnHttpStorageListener onHttpStorageListener) {
        // Each call gets its own proxy and listener, so two requests never share callback state.
        JsonRequestProxy jsonRequestProxy = new JsonRequestProxy(url);
        jsonRequestProxy.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseError(String erroMessage) {
                // The proxy's error text is not passed on; the listener receives an HttpException
                // with no message.
                onHttpStorageListener.onHttpFail(new HttpException());
            }

            @Override
            public void onResult(String result) {
                // Any reply that isPassedOn rejects is a failure carrying the "message" field.
                if (isPassedOn(result)) {
                    //请求成功
                    onHttpStorageListener.onHttpSuccess(result);
                } else {
                    //请求失败
                    onHttpStorageListener.onHttpFail(
                            new HttpException(dataParser.getValue(result, "message", String.class)));
                }

            }

            // Left empty: only onResult and onResponseError reach the listener.
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseLocal(String response) {
            }
        });
        // The listener is attached before the request is sent, so the proxy already holds it when
        // a reply comes back.
        jsonRequestProxy.post(getParams(content));
    }

    /**
     * Same flow as post but issues a GET; the success test and failure mapping are identical.
     */
    public void get(String url, String content, final OnHttpStorageListener onHttpStorageListener) {
        JsonRequestProxy jsonRequestProxy = new JsonRequestProxy(url);
        jsonRequestProxy.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseError(String erroMessage) {
                onHttpStorageListener.onHttpFail(new HttpException());
            }

            @Override
            public void onResult(String result) {
                // Example: {"result":"fail","message":"x"} fails isPassedOn and reaches onHttpFail
                // with text "x".
                if (isPassedOn(result)) {
                    //请求成功
                    onHttpStorageListener.onHttpSuccess(result);
                } else {
                    //请求失败
                    onHttpStorageListener.onHttpFail(
                            new HttpException(dataParser.getValue(result, "message", String.class)));
                }

            }

            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseLocal(String response) {
            }
        });
        jsonRequestProxy.get(getParams(content));
    }

    /**
     * A "result" field equal to "success" counts as success, and so does the session-expired error
     * code, which the requester turns into a jump to login.
     */
    private boolean isPassedOn(String result) {
        // Example: result "error" with errorcode "ESYS0001" still returns true and goes to
        // onHttpSuccess; a missing result with any other code returns false.
        return "success".equals(dataParser.getValue(result, "result", String.class))
                || "ESYS0001".equals(dataParser.getValue(result, "errorcode", String.class));
    }

    /**
     * Null or "" becomes "{}"; any other string, whitespace-only included, is sent unchanged; the
     * null test runs first so length() is never called on null.
     */
    private String getParams(String content) {
        if (content == null || content.length() == 0) {
            return "{}";
        } else {
            return content;
        }
    }
}
