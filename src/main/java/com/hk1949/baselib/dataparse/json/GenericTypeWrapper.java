package com.hk1949.baselib.dataparse.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 取泛型的完整类型：new GenericTypeWrapper&lt;List&lt;X&gt;&gt;(){}.getType()
 */
public abstract class GenericTypeWrapper<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
