/*
 * Implements DataParser with fastjson. Parsing with a runtime Type builds an anonymous
 * TypeReference and overwrites its type by reflection. getValue and DeserializeTask both go
 * through that method.
 */
package com.hk1949.baselib.dataparse.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.hk1949.baselib.dataparse.DataParser;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonDataParser implements DataParser {
	@Override
	public String toDataStr(Object object) {
		// Circular reference detection is off, so an object reached twice is written out in full
		// instead of as a reference.
		return JSON.toJSONString(object, SerializerFeature.DisableCircularReferenceDetect);
	}
	
	@SuppressWarnings({ "rawtypes" })
	@Override
	public String toDataStr(Map keyValueMaps) {
		return JSON.toJSONString(keyValueMaps);
	}

	@Override
	public <T> T parseObject(String data, Class<T> clsOfT) {
		return JSONObject.parseObject(data, clsOfT);
	}

	@Override
	public Object parseObject(String data, Type type) {
		TypeReference<Object> typeReference = new TypeReference<Object>() {
		};
		
		// 通过反射替换 TypeReference 中的 type，以支持运行时传入的类型
		try{
			Class clazz = typeReference.getClass();
			Class superClazz = clazz.getSuperclass();
			// Targets the private type field declared on TypeReference, the superclass of the
			// anonymous subclass. If reflection fails, the error is only printed and parsing goes
			// on with Object as the type.
			Field field = superClazz.getDeclaredField("type");
			field.setAccessible(true);
			field.set(typeReference, type);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return JSONObject.parseObject(data, typeReference);
	}
	
	@Override
	public void asyncParseObject(String data, Type type, OnAsyncDeserializeListener listener) {
		DeserializeTask task = new DeserializeTask(this, data, type, listener);
		task.execute();
	}

	@Override
	public <T> List<T> parseList(String data, Class<T> clsOfT) {
		return JSONObject.parseArray(data, clsOfT);
	}

	@Override
	public <T> T getValue(String data, String key, Class<T> type) {
		Object returnValue = null;
		String value = null;
		try {
			// If this outer parse throws JSONException, value is still null and null is returned.
			JSONObject jsonData = JSONObject.parseObject(data);
			value = jsonData.getString(key);
			// If the key's text is not valid JSON for the type, the JSONException branch returns
			// that raw string. Any other failure gives null.
			returnValue = this.parseObject(value, type);
		} catch (JSONException e) {
			returnValue = value;
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = null;
		}
		return (T) returnValue;
	}
}
