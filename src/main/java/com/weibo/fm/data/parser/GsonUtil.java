/*
 * One shared Gson, built once in the static block, maps underscored JSON keys to camel-case
 * fields, so item_name fills itemName.
 */
package com.weibo.fm.data.parser;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
    private static GsonBuilder builder = new GsonBuilder();
    private static Gson gson = null;
    static {
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gson = builder.create();
    }

    public static <T> T fromJson(String json, Class<T> clasz) {
        return gson.fromJson(json, clasz);
    }
}
