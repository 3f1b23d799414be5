/*
 * Success delivers SysDict lists grouped under String keys; failure passes the exception that
 * ended the request.
 */
package com.hk1949.jkhydoc.global.business.response;

import com.hk1949.jkhydoc.global.data.model.SysDict;

import java.util.List;
import java.util.Map;

/**
 * 获取字典列表的回调接口
 */
public interface OnGetSysDictListener {
    void onGetSysDictSuccess(Map<String, List<SysDict>> sysDictMap);
    void onGetSysDictFail(Exception e);
}
