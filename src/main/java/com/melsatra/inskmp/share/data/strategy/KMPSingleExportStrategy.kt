/*
 * Groups twelve boolean switches for a single export; as a data class it gets equals, hashCode and
 * copy over all of them, and its var switches can be changed after construction.
 */
package com.melsatra.inskmp.share.data.strategy

/**
 * None has a default, so each construction must pass all twelve.
 */
data class KMPSingleExportStrategy (
    val isUseCloudExport : Boolean, //是否使用云导出
    val needClearListenerOnFinish : Boolean, // 导出完成时，是否清除监听
    var isShowNewExportCancelDialog : Boolean, // 导出过程中是否显示取消导出弹框
    var isShowExportCarouselTips : Boolean, // 导出等待页面是否显示轮播提示语
    var isSupportReconnectionButton : Boolean, // 导出等待页面是否支持重新导出按钮
    var isLoadQuestionnaire : Boolean, // 导出成功页面 是否加载自定义问卷
    var isLoadQuestionnaireV2 : Boolean, // 导出成功页面 是否加载自定义问卷V2
    var isLoadExportConfigInfo : Boolean, // 是否展示总进度及已导出条数
    val isShowRemainingTime : Boolean,  // 导出页面是否展示预计导出时间
    val needExportOrigin: Boolean,      // 是否有原图选项
    val showShareSuccessView: Boolean,  // 是否展示分享成功页面/问卷页面
    var isSupportExportResume: Boolean // 导出过程中是否支持暂停和继续
)
