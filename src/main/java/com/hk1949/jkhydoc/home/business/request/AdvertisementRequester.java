/*
 * Asks the server for the active advertisements at one location and hands the parsed list to an
 * OnGetAdvertisementListener. Both public entry points fix a location code and share
 * queryAdvertisement, which builds the JSON body, posts it through the inherited
 * asyncBusinessRequester and parses the reply's "data" field into Advertisement objects. The
 * String each method returns comes straight from postViaHttpPermanent.
 */
package com.hk1949.jkhydoc.home.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.home.business.response.OnGetAdvertisementListener;
import com.hk1949.jkhydoc.home.data.model.Advertisement;
import com.hk1949.jkhydoc.url.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisementRequester extends BusinessRequester {

    /**
     * 查询首页广告
     *
     * @param onGetAdvertisementListener
     * @return
     */
    public String queryHomeAdvertisement(OnGetAdvertisementListener onGetAdvertisementListener) {
        return queryAdvertisement(1, onGetAdvertisementListener);
    }


    /**
     * 查询处方预选广告
     *
     * @param onGetAdvertisementListener
     * @return
     */
    public String queryPreSelectAdvertisement(OnGetAdvertisementListener onGetAdvertisementListener) {
        return queryAdvertisement(3, onGetAdvertisementListener);
    }

    /**
     * @param location                   广告位置   1-首页广告 3-处方预选广告
     * @param onGetAdvertisementListener
     * @return
     */
    private String queryAdvertisement(int location, final OnGetAdvertisementListener onGetAdvertisementListener) {

        // Body fields: adLocation from the caller, currentStatus fixed at 1, adApp fixed at 8; for
        // example, location 3 sends these three keys with values 3, 1 and 8.
        Map<String, Object> params = new HashMap<>();
        params.put("adLocation", location);
        params.put("currentStatus", 1);
        params.put("adApp", 8);

        String paramsStr = dataParser.toDataStr(params);


        return asyncBusinessRequester.postViaHttpPermanent(URL.queryAdvertisement(), paramsStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String result) {
                // Even inside onBusinessSuccess, a reply whose result is not "success" goes to
                // onGetAdvertisementFail with the reply's message.
                if ("success".equals(dataParser.getValue(result, "result", String.class))) {
                    //请求成功
                    List<Advertisement> advertisements = dataParser.parseList(dataParser.getValue(result, "data", String.class), Advertisement.class);
                    // When parseList yields null, the listener receives an empty list instead, so
                    // the success callback never gets null.
                    if(advertisements==null) {
                        advertisements = new ArrayList<>();
                    }
                    onGetAdvertisementListener.onGetAdvertisementSuccess(advertisements);
                } else {
                    //请求失败
                    onGetAdvertisementListener.onGetAdvertisementFail(getErrorException(dataParser.getValue(result, "message", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                // Failures from the lower layer are forwarded as they are, not wrapped.
                onGetAdvertisementListener.onGetAdvertisementFail(e);
            }
        });

    }

}
