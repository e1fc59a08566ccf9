package com.melsatra.inskmp.editsdk.algorithm.pack

import com.melsatra.inskmp.editsdk.algorithm.IAnalyzeDataSource
import com.melsatra.inskmp.editsdk.algorithm.TimePosition

/**
 * KMP 版本的 PackConfig 回调接口
 * 
 * 用于处理算法包的各种回调事件，如下载音乐等。
 */
interface PackConfigCallback {
    /**
     * 回调请求类型枚举
     */
    enum class RequestType(val value: Int) {
        /**
         * 下载音乐
         */
        DOWNLOAD_MUSIC(1),
        
        /**
         * 动态防抖配置
         */
        DYNAMIC_STAB_CONFIG(2),
        
        /**
         * 阶段更新
         */
        ON_STAGE_UPDATE(12),
        
        /**
         * 素材就绪
         */
        ON_MATERIAL_READY(13),
        
        /**
         * 成片就绪
         */
        ON_FILM_READY(14),
        
        /**
         * 请求算法参数
         */
        REQUEST_ALGO_PARAMS(15);
        
        companion object {
            /**
             * 根据值获取对应的 RequestType
             */
            fun fromValue(value: Int): RequestType? {
                // Returns null for any value without a constant, such as 3 through 11.
                return entries.firstOrNull { it.value == value }
            }
        }
    }

    /**
     * 处理回调
     *
     * @param requestType 回调类型，对应 RequestType 的值
     * @param payloadJson 回调请求的 JSON 字符串
     * @return 回调响应结果
     */
    fun onCallback(requestType: Int, payloadJson: String): PackCallbackResult

    /**
     * 根据 DataID 获取数据
     *
     * @param dataIdStr DataID 字符串
     * @return 数据获取结果，默认返回 null
     */
    fun onFetchData(dataIdStr: String): PackDataFetchResult? {
        // Null here is passed to the Java side as null through the bridge.
        return null
    }
    
    /**
     * 根据时间范围获取数据源
     *
     * @param position 时间范围，表示需要获取数据的时间区间
     * @return 数据源对象，用于算法访问该时间范围内的数据
     */
    fun onGetDataSource(position: TimePosition): IAnalyzeDataSource
}
