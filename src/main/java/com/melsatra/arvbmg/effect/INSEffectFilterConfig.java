/*
 * One entry of an effect's filter graph, filled in by INSEffectConfig.fromJson; filterId starts at
 * -1 and filterParam starts as an empty map that parsing fills.
 */
package com.melsatra.arvbmg.effect;

import java.util.HashMap;
import java.util.Map;

/**
 * 滤镜配置类
 */
public class INSEffectFilterConfig {
    
    /**
     * 滤镜ID
     */
    public int filterId = -1;
    
    /**
     * 滤镜名称（英文）
     */
    public String filterName;
    
    /**
     * 滤镜名称（中文）
     */
    public String filterCNName;
    
    /**
     * 滤镜参数字典 - key为参数名，value为参数值对象
     */
    public Map<String, INSFilterParamValue> filterParam;
    
    public INSEffectFilterConfig() {
        filterParam = new HashMap<>();
    }
}
