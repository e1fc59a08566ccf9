package com.melsatra.inskmp.share.data

/**
 * GPS数据类
 */
data class KMPGPSData(
    /**
     * 纬度
     */
    val latitude: Double,
    /**
     * 经度
     */
    val longitude: Double,
    /**
     * 当前 GPS 经纬度点的 UTC 时间
     */
    var UTCTime:Long = 0,
    /**
     * 地面速度
     */
    var groundSpeed:Double = 0.0,
    /**
     * 地面航向
     */
    var groundCrouse:Double = 0.0,
    /**
     * 大地水准面差距
     */
    var geoidUndulation:Double = 0.0
)
