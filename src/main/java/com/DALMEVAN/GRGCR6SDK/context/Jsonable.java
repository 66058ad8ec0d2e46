/*
 * Default methods give implementers JSON conversion through the Gson instance returned by
 * GsonUtil.
 */
package com.DALMEVAN.GRGCR6SDK.context;

import com.DALMEVAN.GRGCR6SDK.util.GsonUtil;

public interface Jsonable {
    default String toJson() {
        return GsonUtil.getGson().toJson(this);
    }

    default <T> String toJson(Class<T> clazz) {
        return GsonUtil.getGson().toJson(this,clazz);
    }

    /**
     * Ignores this instance and returns a newly parsed object of the given class.
     */
    default <T> T fromJson(String json,Class<T> clazz) {
        return GsonUtil.getGson().fromJson(json,clazz);
    }
}
