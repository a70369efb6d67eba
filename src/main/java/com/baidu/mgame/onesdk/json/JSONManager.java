/*
 * Serializes a string map into JSON text through one shared instance that is created eagerly.
 */
package com.baidu.mgame.onesdk.json;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数转JSON
 */
public class JSONManager {
    private static final JSONManager builder = new JSONManager();

    public static JSONManager getJsonBuilder() {
        return builder;
    }

    /**
     * Each map entry becomes a string field of one flat JSON object.
     */
    public String buildSimpleRequest(Map<String, String> params) {
        return new JSONObject(params).toString();
    }
}
