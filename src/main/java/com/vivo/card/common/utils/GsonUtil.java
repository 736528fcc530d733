package com.vivo.card.common.utils;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class GsonUtil {
    
    private static final String TAG = "GsonUtil";
    /**
     * Shared instance. HTML characters such as < and & are written unescaped. Any field named
     * verifyFilePath or downloadId, in any class, is skipped both when writing and when reading.
     */
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            String fileName = f.getName();
            return TextUtils.equals(fileName, "verifyFilePath") || TextUtils.equals(fileName, "downloadId");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private GsonUtil() {
        // Nothing to do
    }

    public static <T> T json2Bean(String jsonString, Class<T> clazz) {
        if (gson == null) {
            return null;
        }

        T bean = null;

        try {
            // Malformed JSON is logged and gives null, and Gson also returns null for null or
            // empty input. Other Gson exceptions propagate.
            bean = gson.fromJson(jsonString, clazz);
        } catch (JsonSyntaxException e) {
            LogUtils.e(TAG, "json2Bean error:" + e.getMessage());
        }
        return bean;
    }

    public static <T> ArrayList<T> json2List(String json, Class<T> clazz) {
        if (gson == null) {
            return null;
        }

        ArrayList<T> list = null;
        // Describes ArrayList<clazz> so Gson gets the element type that erasure would otherwise
        // hide.
        ParameterizedType type = new ParameterizedTypeImpl(clazz);
        try {
            list = new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtils.e(TAG, "json2List error:" + e.getMessage());
        }
        return list;
    }

    /**
     * 实体类转json
     */
    public static String bean2Json(Object object) {
        // Returns "" instead of throwing when serialization fails.
        if (gson == null) {
            return "";
        }
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            LogUtils.e(TAG, "bean2Json err:" + e.getMessage());
            return "";
        }
    }

    /**
     * 用于json转T 非配置类型
     * 原理：ParameterizedType getRawType()是ArrayList，getActualTypeArguments()是T的Type
     */
    private static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        public ParameterizedTypeImpl(Class clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            // Null because ArrayList is a top-level class.
            return null;
        }
    }

    public static class RawStringJsonAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // The string is written verbatim, so it must already be valid JSON.
            out.jsonValue(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonParser parser = new JsonParser();
            // Any JSON value, whether object, array or primitive, comes back as its compact JSON
            // text. A string value keeps its quotes.
            return parser.parse(in).toString();
        }
    }
}
