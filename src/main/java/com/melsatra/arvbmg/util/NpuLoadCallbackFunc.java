package com.melsatra.arvbmg.util;

/**
 * Progress runs from 0 to 100. Only 100 means loading is complete.
 */
public interface NpuLoadCallbackFunc {

    /**
     * 当前本地NPU模型的载入进度，percentage:0-100,100表示完成
     *
     * @param percentage 载入进度
     * @param msg        msg如果为空则代表正在加载
     *                   如果为porcessing × ms,代表模型加载时间
     *                   msg可能是其他文本信息，代表显示信息重要程度高
     */
    void onNpuLoad(int percentage, String msg);
}
