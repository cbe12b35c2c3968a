/*
 * Wraps a response whose result stays as raw JSON and is read on demand: as text, as a JSONObject,
 * mapped to a class with Gson, or by key when the result is an object. Keyed reads return null,
 * empty text, an empty list or zero when the result is not an object or the key is absent.
 */
package com.zenlenix.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回的统一结构：{"code":..,"message":..,"result":{..}}
 */
public class BaseData {
    private static final Gson GSON = new Gson();

    private int code;
    private String message;
    private JsonElement result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        // A string primitive yields its bare text, while objects and arrays yield their JSON text;
        // for example "abc" gives abc and {"a":1} gives {"a":1}.
        return result == null ? null : result.isJsonPrimitive() ? result.getAsString() : result.toString();
    }

    public JSONObject getResultJson() throws JSONException {
        return new JSONObject(getResult());
    }

    public <T> T getResultInfo(Class<T> clazz) {
        return GSON.fromJson(result, clazz);
    }

    public <T> List<T> getDataList(String key, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        JsonElement array = get(key);
        // A missing key or a value that is not an array gives an empty list, not null.
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                list.add(GSON.fromJson(item, clazz));
            }
        }
        return list;
    }

    public <T> T getItemInfo(String key, Class<T> clazz) {
        return GSON.fromJson(get(key), clazz);
    }

    public String getStringData(String key) {
        JsonElement value = get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public int getTotal() {
        JsonElement total = get("total");
        // getAsInt also accepts a number given as text, such as "12".
        return total == null || total.isJsonNull() ? 0 : total.getAsInt();
    }

    private JsonElement get(String key) {
        if (result == null || !result.isJsonObject()) {
            return null;
        }
        return result.getAsJsonObject().get(key);
    }
}
