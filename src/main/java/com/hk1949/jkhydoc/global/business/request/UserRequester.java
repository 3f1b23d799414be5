/*
 * Registers IM login credentials with the backend: the IM id is sent as username, and the token is
 * sent as password and also builds the URL. The reply is parsed into a GenericBusinessResponse
 * with a String payload. success() selects the success callback; otherwise the error field of the
 * raw JSON becomes the failure exception.
 */
package com.hk1949.jkhydoc.global.business.request;

import com.hk1949.baselib.dataparse.json.GenericTypeWrapper;
import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.business.response.OnSetEaseMobTokenListener;
import com.hk1949.jkhydoc.global.data.model.GenericBusinessResponse;
import com.hk1949.jkhydoc.global.data.net.UserUrl;

import java.util.HashMap;
import java.util.Map;

public class UserRequester extends BusinessRequester {

    public String setEaseMobToken(String IMID,
                                  String token,
                                  final OnSetEaseMobTokenListener onSetEaseMobTokenListener) {
        Map<String, String> maps = new HashMap<>();
        maps.put("username", IMID);
        maps.put("password", token);
        final String params = dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(UserUrl.huanxinUserAuth(token), params, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String json) {
                // The unchecked cast relies on the GenericTypeWrapper type passed in the same
                // call, which tells parseObject which envelope type to build.
                GenericBusinessResponse<String> result = (GenericBusinessResponse<String>) dataParser.parseObject(json, new GenericTypeWrapper<GenericBusinessResponse<String>>(){}.getType());
                if (result.success()) {
                    onSetEaseMobTokenListener.onSetEaseMobTokenSuccess();
                } else {
                    // The failure text comes from the error key, not from the envelope's message
                    // as in PersonRequester.
                    onSetEaseMobTokenListener.onSetEaseMobTokenFail(getErrorException(dataParser.getValue(json, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onSetEaseMobTokenListener.onSetEaseMobTokenFail(error);
            }
        });
    }
}
