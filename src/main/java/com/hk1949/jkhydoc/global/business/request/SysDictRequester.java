/*
 * Fetches system dictionary entries for a list of type names and delivers them grouped by type.
 * The type list itself is serialized as the request body. The reply is deserialized asynchronously
 * into a generic envelope whose data maps each type name to its list of SysDict entries, and the
 * listener receives either that map or an exception.
 */
package com.hk1949.jkhydoc.global.business.request;

import com.hk1949.baselib.dataparse.json.GenericTypeWrapper;
import com.hk1949.baselib.dataparse.json.OnAsyncDeserializeListener;
import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.business.response.OnGetSysDictListener;
import com.hk1949.jkhydoc.global.data.model.GenericBusinessResponse;
import com.hk1949.jkhydoc.global.data.model.SysDict;
import com.hk1949.jkhydoc.global.data.net.SysDictUrl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SysDictRequester extends BusinessRequester{

    /**
     * 根据类型获取数据字典
     */
    public String queryByType(List<String> types, final OnGetSysDictListener onGetSysDictListener) {
        String params = dataParser.toDataStr(types);
        return asyncBusinessRequester.postViaHttp(SysDictUrl.query(), params, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String json) {

                // The anonymous GenericTypeWrapper subclass lets getType() describe the full
                // generic envelope type, GenericBusinessResponse<Map<String, List<SysDict>>>,
                // which a plain class literal cannot express.
                dataParser.asyncParseObject(json, new GenericTypeWrapper<GenericBusinessResponse<Map<String, List<SysDict>>>>() {
                }.getType(), new OnAsyncDeserializeListener() {
                    @Override
                    public void onAsyncDeserializeSuccess(Object abstractT) {
                        // This unchecked cast matches the type passed to asyncParseObject above.
                        GenericBusinessResponse<Map<String, List<SysDict>>> res = (GenericBusinessResponse<Map<String, List<SysDict>>>) abstractT;
                        if(res != null && res.success()){
                            Map<String, List<SysDict>> dicts = res.getData();
                            // A successful reply with no data becomes an empty map, so
                            // onGetSysDictSuccess never receives null.
                            if (dicts == null) {
                                dicts = Collections.emptyMap();
                            }
                            onGetSysDictListener.onGetSysDictSuccess(dicts);
                        }else{
                            // A null parse result is reported as a failure with a null message
                            // instead of being dereferenced.
                            onGetSysDictListener.onGetSysDictFail(getErrorException(res == null ? null : res.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onBusinessFail(Exception exception) {
                onGetSysDictListener.onGetSysDictFail(exception);
            }
        });
    }
}
