/*
 * Turns a JSON effect description into a mutable config object. fromJsonString turns null, empty
 * or malformed input into null, then fromJson copies the top-level fields, an optional resource
 * block and an optional filter array into INSEffectResource and INSEffectFilterConfig objects.
 * Missing keys fall back to defaults rather than failing: null strings, type 0, a mask short side
 * of 720 and a filter id of -1. The fields are public and have no locking, so the caller owns the
 * returned object.
 */
package com.melsatra.arvbmg.effect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频特效配置类
 */
public class INSEffectConfig {
    
    /**
     * 特效名称
     */
    public String effectName;
    
    /**
     * 特效版本
     */
    public String effectVersion;
    
    /**
     * 特效类型
     */
    public int effectType;
    
    /**
     * 特效资源配置
     */
    public INSEffectResource effectResource;
    
    /**
     * 滤镜配置列表
     */
    public List<INSEffectFilterConfig> filterGraph;
    
    /**
     * Both members are created up front so a default-built config never holds null here; fromJson
     * appends to filterGraph directly and may replace effectResource.
     */
    public INSEffectConfig() {
        effectResource = new INSEffectResource();
        filterGraph = new ArrayList<>();
    }
    
    /**
     * 将JSON字符串转换为INSEffectConfig对象
     * @param jsonStr JSON配置字符串
     * @return 特效配置对象，字符串为空或解析失败返回null
     */
    public static INSEffectConfig fromJsonString(String jsonStr) {
        // Returns null without parsing, the same result as a parse failure, so callers cannot tell
        // empty input from bad input.
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        
        try {
            // The constructor throws JSONException for malformed text or for a top-level value
            // that is not an object, such as "[1]", and that becomes null below.
            JSONObject jsonObject = new JSONObject(jsonStr);
            return fromJson(jsonObject);
        } catch (JSONException e) {
            return null;
        }
    }
    
    private static INSEffectConfig fromJson(JSONObject jsonObject) {
        INSEffectConfig config = new INSEffectConfig();
        
        // 解析effectName
        config.effectName = jsonObject.optString("effectName", null);
        
        // 解析effectVersion
        String versionStr = jsonObject.optString("effectVersion", null);
        config.effectVersion = versionStr;
        
        // 解析effectType
        config.effectType = jsonObject.optInt("effectType", 0);
        
        // 解析effectResource
        JSONObject resourceJson = jsonObject.optJSONObject("effectResource");
        // If effectResource is absent or not an object, the config keeps the constructor's empty
        // resource, with mask short side 720 and an empty path map.
        if (resourceJson != null) {
            INSEffectResource resource = new INSEffectResource();
            resource.resourceRootPath = resourceJson.optString("resourceRootPath", null);
            resource.maskResPath = resourceJson.optString("maskResPath", null);
            // The fallback of 720 matches the field default, so a missing key gives the same value
            // as a default-built resource.
            resource.maskTargetShortSide = resourceJson.optInt("maskTargetShortSide", 720);
            resource.eyePointPath = resourceJson.optString("eyePointPath", null);
            
            // 解析imageVideoResPath
            JSONObject imageVideoJson = resourceJson.optJSONObject("imageVideoResPath");
            if (imageVideoJson != null) {
                Iterator<String> keys = imageVideoJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each value is read as text, so a non-string value such as the number 5 is
                    // stored as "5".
                    String value = imageVideoJson.optString(key, "");
                    resource.imageVideoResPath.put(key, value);
                }
            }
            
            config.effectResource = resource;
        }
        
        // 解析filterGraph
        JSONArray filterGraphArray = jsonObject.optJSONArray("filterGraph");
        if (filterGraphArray != null) {
            for (int i = 0; i < filterGraphArray.length(); i++) {
                // optJSONObject returns null for elements that are not objects, so an entry such
                // as a number is skipped silently and the list can be shorter than the JSON array.
                JSONObject filterJson = filterGraphArray.optJSONObject(i);
                if (filterJson != null) {
                    INSEffectFilterConfig filterConfig = new INSEffectFilterConfig();
                    // -1 marks a filter without an id, the same as the field default in
                    // INSEffectFilterConfig.
                    filterConfig.filterId = filterJson.optInt("filterId", -1);
                    filterConfig.filterName = filterJson.optString("filterName", null);
                    filterConfig.filterCNName = filterJson.optString("filterCNName", null);
                    
                    // 解析filterParam
                    JSONObject paramJson = filterJson.optJSONObject("filterParam");
                    if (paramJson != null) {
                        Iterator<String> paramKeys = paramJson.keys();
                        while (paramKeys.hasNext()) {
                            String key = paramKeys.next();
                            // The raw value from opt is stored without conversion, so a param may
                            // hold a String, Number, Boolean, JSONObject, JSONArray or
                            // JSONObject.NULL, and readers must check its type.
                            Object value = paramJson.opt(key);
                            filterConfig.filterParam.put(key, new INSFilterParamValue(value));
                        }
                    }
                    
                    // Filters keep their array order.
                    config.filterGraph.add(filterConfig);
                }
            }
        }
        
        return config;
    }
}
