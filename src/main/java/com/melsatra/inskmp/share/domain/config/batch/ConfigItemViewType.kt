package com.melsatra.inskmp.share.domain.config.batch

/**
 * Each constant identifies one kind of entry in the batch configuration view.
 */
enum class ConfigItemViewType {
    TAB_ITEM,
    HEAD_ITEM,
    SWITCH_ITEM_COLOR_PLUS,  // 开关item，彩转普
    SWITCH_ITEM_DENOISE,     // 开关item，降噪
    SWITCH_ITEM_WATERMARK,   // 开关item，水印

    // 可选项
    SELECTABLE_ITEM_RESOLUTION,   //选择分辨率
    SELECTABLE_ITEM_FPS,   //选择帧率
    SELECTABLE_ITEM_BITRATE,   //选择码率
    SELECTABLE_ITEM_RATIO,   //选择比例，照片专用

    // 导出按钮
    EXPORT_BTN_ITEM,
    MORE_OPTION_ITEM,
    CLOUD_PUBLICITY_ITEM,
    SELECT_WATERMARK_ITEM //选择水印
}
