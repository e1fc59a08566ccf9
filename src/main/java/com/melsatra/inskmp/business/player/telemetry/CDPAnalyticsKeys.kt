/*
 * Holds the event names, field names and fixed field values for two telemetry events, a start
 * event and a finish event, as compile-time string constants. The fields are grouped by use: base
 * fields shared by both events, start-only fields and finish-only fields, followed by the allowed
 * status, boolean and result-source values. Only formatResultDataReuse holds logic; everything
 * else is a plain string.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * CDP 上报常量管理类
 * 集中管理所有上报的字段名和固定值
 */
object CDPAnalyticsKeys {

    // ============================================================================
    // 事件名称
    // ============================================================================

    /**
     * CDP Player 开始事件
     */
    const val EVENT_START = "cdp_sc_s"

    /**
     * CDP Player 结束事件
     */
    const val EVENT_FINISH = "cdp_sc_r"

    // ============================================================================
    // 基础字段名（所有事件通用）
    // ============================================================================

    /**
     * 页面唯一键（新版）
     */
    const val FIELD_PAGE_KEY_NEW = "page_key_new"

    /**
     * RID 版本
     */
    const val FIELD_RID_VERSION = "rid_version"

    /**
     * RID 策略
     */
    const val FIELD_RID_STRATEGY = "rid_strategy"

    /**
     * 当前RID
     */
    const val FIELD_RID = "rid"

    /**
     * 当前RID列表
     */
    const val FIELD_RIDS = "rids"
    // ============================================================================
    // 开始事件字段名
    // ============================================================================

    /**
     * 文件ID
     */const val FIELD_FILE_ID = "file_id"
    /**
     * Start-event field for the list of file ids, next to the single file_id field above.
     */
    const val FIELD_FILE_ID_LIST = "file_id_list"

    /**
     * 文件数量
     */
    const val FIELD_NUM = "num"

    // ============================================================================
    // 结束事件字段名
    // ============================================================================

    /**
     * 等待分析任务所占时长
     */
    const val FIELD_ANALYZED_DURATION = "analyzed_duration"

    /**
     * Back 分析任务所占时长
     */
    const val FIELD_BACK_ANALYZED_DURATION = "back_analyzed_duration"

    /**
     * 播放器分析任务所占时长
     */
    const val FIELD_PLAYER_ANALYZED_DURATION = "player_analyzed_duration"

    /**
     * 当前分析轮流程分析任务所占时长
     */
    const val FIELD_PHASE_ANALYZED_DURATION = "phase_analyzed_duration"

    /**
     * 分析任务总时长
     */
    const val FIELD_TOTAL_ANALYZED_DURATION = "total_analyzed_duration"

    /**
     * 分析RIDs总数
     */
    const val FIELD_TOTAL_NUM = "total_num"

    /**
     * 分析结果来源
     */
    const val FIELD_RESULT_SOURCE = "result_source"

    /**
     * 分析结果标签 是否可复用其他版本RID的结果
     */
    const val FIELD_RESULT_DATA_REUSE = "result_data_reuse"

    /**
     * 状态
     */
    const val FIELD_STATUS = "status"

    /**
     * 错误码
     */
    const val FIELD_ERROR_CODE = "error_code"

    /**
     * 错误信息
     */
    const val FIELD_ERROR_MSG = "error_msg"

    // ============================================================================
    // 字段值常量
    // ============================================================================

    /**
     * 状态值：成功
     */
    const val STATUS_SUCCESS = "success"

    /**
     * 状态值：失败
     */
    const val STATUS_FAIL = "fail"

    /**
     * 布尔值：true
     */
    const val VALUE_TRUE = "true"

    /**
     * 布尔值：false
     */
    const val VALUE_FALSE = "false"

    /**
     * 转换布尔值为字符串
     */
    fun formatResultDataReuse(value: Boolean): String {
        // Gives the reuse flag as the string "true" or "false" instead of a Boolean, using the two
        // boolean value constants so the text stays the same wherever it is built.
        return if (value) VALUE_TRUE else VALUE_FALSE
    }

    /**
     * 分析结果来源：Back 设备
     */
    const val SOURCE_BACK = "back"

    /**
     * 分析结果来源：播放器本地
     */
    const val SOURCE_PLAYER = "new_media_player"

    /**
     * Third allowed value for the result_source field, next to SOURCE_BACK and SOURCE_PLAYER.
     */
    const val SOURCE_BOTH = "both"
}
