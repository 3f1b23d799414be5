/*
 * Contract for turning objects and maps into strings and back, including typed lists, reading a
 * single key, and an asynchronous parse reported through a listener.
 */
package com.hk1949.baselib.dataparse;

import com.hk1949.baselib.dataparse.json.OnAsyncDeserializeListener;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public interface DataParser {
	String toDataStr(Object object);
	String toDataStr(Map keyValueMaps);
	<T> T parseObject(String data, Class<T> clsOfT);
	Object parseObject(String data, Type type);
	void asyncParseObject(String data, Type type, OnAsyncDeserializeListener listener);
	<T> List<T> parseList(String data, Class<T> clsOfT);
	<T> T getValue(String data, String key, Class<T> type);
}
