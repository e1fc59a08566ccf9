/*
 * Resource paths and mask settings for an effect, filled from the effectResource JSON block. The
 * image and video path map starts empty so parsing can add to it directly, and the mask short side
 * defaults to 720 pixels.
 */
package com.melsatra.arvbmg.effect;

import java.util.HashMap;
import java.util.Map;

/**
 * 特效资源配置类
 */
public class INSEffectResource {
    
    /**
     * 资源根路径
     */
    public String resourceRootPath;
    
    /**
     * 蒙版资源路径
     */
    public String maskResPath;
    
    /**
     * 图像/视频资源路径字典
     */
    public Map<String, String> imageVideoResPath;
    
    /**
     * 蒙版目标短边像素数
     */
    public int maskTargetShortSide = 720;
    
    /**
     * 眼点文件路径
     */
    public String eyePointPath;
    
    public INSEffectResource() {
        imageVideoResPath = new HashMap<>();
    }
}
