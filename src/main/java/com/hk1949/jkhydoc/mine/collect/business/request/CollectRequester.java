/*
 * Sends the collection requests over HTTP and turns each reply into a listener callback.
 * queryCollectList fetches the saved items with GET, and cancelCollectList removes one item with
 * POST. Both parse the reply into a BusinessResponse. When it reports success they call the
 * listener's success method; otherwise they build an exception from the reply's error field.
 * Transport failures go to the same fail method. asyncBusinessRequester, dataParser and
 * getErrorException come from BusinessRequester.
 */
package com.hk1949.jkhydoc.mine.collect.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.mine.collect.business.response.OnDeleteCollectListener;
import com.hk1949.jkhydoc.mine.collect.business.response.OnGetCollectListener;
import com.hk1949.jkhydoc.mine.collect.data.model.CollectContent;
import com.hk1949.jkhydoc.mine.collect.data.net.CollectUrl;
import com.hk1949.jkhydoc.mine.collect.data.net.FavoriteUrl;

import java.util.ArrayList;
import java.util.List;

public class CollectRequester extends BusinessRequester{
    /**
     * Returns whatever getViaHttp returns. The collection list itself is delivered only through
     * the listener.
     */
    public String queryCollectList(String token, final OnGetCollectListener onGetCollectListener) {
        String url = CollectUrl.queryCollectList(token);
        return asyncBusinessRequester.getViaHttp(url, null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse businessResponse = dataParser.parseObject(response, BusinessResponse.class);
                if(businessResponse.success()){
                    List<CollectContent> collects = dataParser.parseList(businessResponse.getData(), CollectContent.class);
                    // A null parse result is replaced by an empty list, so onGetCollectSuccess
                    // never receives null from here.
                    if(collects == null){
                        collects = new ArrayList<>();
                    }
                    onGetCollectListener.onGetCollectSuccess(collects);
                }else{
                    // The error code is read from the raw reply text, not from businessResponse.
                    String errorCode = dataParser.getValue(response, "error", String.class);
                    onGetCollectListener.onGetCollectFail(getErrorException(errorCode));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onGetCollectListener.onGetCollectFail(error);
            }
        });
    }


    public String cancelCollectList(String token,String type,int favoriteId, final OnDeleteCollectListener onDeleteCollectListener) {
        // type is a code string mapped by CollectContent.getTypeName, so an unknown code gives an
        // empty type name. favoriteId is concatenated into a string, so 42 becomes "42". The
        // token, type and id all travel in the URL.
        String url = FavoriteUrl.cancelCollect(token, CollectContent.getTypeName(type), favoriteId+"");
        return asyncBusinessRequester.postViaHttp(url, null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                BusinessResponse businessResponse = dataParser.parseObject(response, BusinessResponse.class);
                // Nothing is parsed from the data on success; only the success flag decides the
                // callback.
                if(businessResponse.success()){
                    onDeleteCollectListener.onDeleteCollectSuccess();
                }else{
                    String errorCode = dataParser.getValue(response, "error", String.class);
                    onDeleteCollectListener.onDeleteCollectFail(getErrorException(errorCode));
                }
            }

            @Override
            public void onBusinessFail(Exception error) {
                onDeleteCollectListener.onDeleteCollectFail(error);
            }
        });
    }
}
