/*
 * Holds one filter parameter exactly as parsed from JSON, with no type conversion.
 */
package com.melsatra.arvbmg.effect;

/**
 * 滤镜参数值对象，用于滤镜参数的动态类型传递
 */
public class INSFilterParamValue {
    
    /**
     * 参数值，根据类型可以是不同的对象
     */
    public Object value;
    
    public INSFilterParamValue(Object value) {
        this.value = value;
    }
}
