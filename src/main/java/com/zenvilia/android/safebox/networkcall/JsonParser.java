package com.zenvilia.android.safebox.networkcall;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson conversions for the web service: toJson keeps null fields, toJsonRemovingNull leaves them
 * out.
 */
public class JsonParser {

    private static final Gson GSON_WITH_NULLS = new GsonBuilder().serializeNulls().create();
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON_WITH_NULLS.toJson(object);
    }

    public static String toJsonRemovingNull(Object object) {
        return GSON.toJson(object);
    }
}
