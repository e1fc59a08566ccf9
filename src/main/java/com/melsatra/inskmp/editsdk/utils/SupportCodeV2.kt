package com.melsatra.inskmp.editsdk.utils

/**
 * 0 means supported, negative codes are general reasons, and codes from 10001 up name a specific
 * node, music, entity or view-angle conflict.
 */
enum class SupportCodeV2(val code: Int) {

    /** 可用 */
    SUPPORT(0),
    /** 默认不支持 */
    // 请尽量用后面具体的转化处理逻辑
    // 如果无法在这边用 SupportCodeV2 进行语义化的处理逻辑 则用默认
    UN_SUPPORT_COMMON_DEFAULT(-1),
    /** 默认文件类型不支持处理 */
    UN_SUPPORT_COMMON_FILE(-2),
    /** 性能     */
    UN_SUPPORT_COMMON_PERFORMANCE_PROBLEM(-3),
    /** 文件不可用 */
    UN_SUPPORT_COMMON_FILE_NOT_VALID(-4),
    /** 未实现     */
    UN_SUPPORT_COMMON_NOT_IMPLEMENTED(-5),

    // Node
    /** 动作 ViewAngle 冲突 */
    UN_SUPPORT_VIEW_ANGLE_RECORD_CONFLICT(10001),
    /** 动作 FlowState 关闭 */
    UN_SUPPORT_VIEW_ANGLE_FLOWSTATE_CLOSE(10002),
    /** Node 已经最少一个了 无法删除 */
    UN_SUPPORT_NODE_DELETE_ONLY_ONE(10003),
    /** Photo 暂时无法 分裁 */
    UN_SUPPORT_NODE_SPLIT_PHOTO_NOT_SUPPORT(10004),

    // Music
    /** Music 冲突 */
    UN_SUPPORT_MUSIC_CONFLICT(10005),
    /** Music 未选中 */
    UN_SUPPORT_MUSIC_NOT_SELECTED(10006),
    /** Music 当前位置无法添加 */
    UN_SUPPORT_MUSIC_CURRENT_POSITION_NOT_ADD(10007),

    // Entity
    /** Text 已达到添加上限 */
    UN_SUPPORT_MEISHE_TEXT_ADD_ERROR_ALREADY_MAX_COUNT(10008),
    /** Effect 已达到添加上限 */
    UN_SUPPORT_MEISHE_EFFECT_ADD_ERROR_ALREADY_MAX_COUNT(10009),
    /** Entity 无法添加 时长过小 */
    UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL(10010),
    /** Entity 无法添加 时间点不在范围内 */
    UN_SUPPORT_MEISHE_SPLIT_ERROR_TIME_NOT_IN_RANGE(10011),

    // ViewAngleConfig
    /** ViewAngle 在 MultiViewCar 模式下无法配置 */
    UN_SUPPORT_VIEW_ANGLE_IN_MULTIVIEW_CAR_MODE(10012),
    /** MultiViewCar 模式下 Ar Dashboard 无法配置 */
    UN_SUPPORT_MULTIVIEW_AR_DASHBOARD(10014)

}
