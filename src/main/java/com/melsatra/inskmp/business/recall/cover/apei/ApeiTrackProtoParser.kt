package com.melsatra.inskmp.business.recall.cover.apei

/**
 * Apei track 中 videoSectionResult 的 protobuf 解析。
 */
interface ApeiTrackProtoParser {

    /**
     * 从 videoSectionResult 的 protobuf 字节解析出 ApeiVideoSectionResultKmp。
     * 字节为空或解析失败时返回 null。
     */
    fun parseVideoSectionResult(bytes: ByteArray): ApeiVideoSectionResultKmp?
}
