package com.DALMEVAN.GRGCR6SDK.util;

import com.google.gson.Gson;

/**
 * Holds the one Gson instance that every message is written and read with.
 */
public final class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    private GsonUtil() {
    }
}
