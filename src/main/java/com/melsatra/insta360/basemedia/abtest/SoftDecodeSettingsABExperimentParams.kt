package com.melsatra.insta360.basemedia.abtest

/**
 * substrate/SoftDecodeSettings 实验参数
 */
class SoftDecodeSettingsABExperimentParams {
    /** 是否强制软解 */
    var forceSoftDecode: Boolean = false

    /** 解码器线程数，默认为 -1 */
    var decodeThreads: Int = -1
}
