package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.common.KMPCommonImage
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform

/**
 * 导出分享器事件
 * 用于描述分享器内部发生的所有事件
 */
sealed class KMPExportShareEvent {
    /**
     * 配置进度更新
     * @param msg 配置信息列表
     */
    data class OnConfigStep(val msg: List<String>) : KMPExportShareEvent()

    /**
     * 配置完成
     * @param totalParams 配置结果
     */
    data class OnConfigReady(val totalParams: KMPTotalExportShareParams) : KMPExportShareEvent()

    /**
     * 开始 pipeline
     * @param index pipeline 索引
     */
    data class OnExportPipelineStart(val index: Int) : KMPExportShareEvent()

    /**
     * Task pipeline 开始
     * @param taskModel 任务 Model
     * @param index 任务索引
     */
    data class OnExportTaskStart(val taskModel: KMPExportTaskModel, val index: Int) : KMPExportShareEvent()

    /**
     * 任务连接成功
     */
    object OnExportTaskConnected : KMPExportShareEvent()

    /**
     * 任务断连
     * @param curProgress 当前进度
     * @param pauseDuration 此次停顿时长
     */
    data class OnExportTaskDisconnect(val curProgress: Int, val pauseDuration: Long) : KMPExportShareEvent()

    /**
     * 任务 pipeline 发来通知
     * @param taskModel 任务 model
     * @param msgCode 消息 code
     */
    data class OnExportNotify(val taskModel: KMPExportTaskModel, val msgCode: Int) : KMPExportShareEvent()

    /**
     * 开始拉起原文件导出任务
     * @param taskModel 任务 model
     */
    data class OnExportOriginTaskStarted(val taskModel: KMPExportTaskModel) : KMPExportShareEvent()

    /**
     * 原文件导出任务进度更新
     * @param taskModel 任务 model
     */
    data class OnExportOriginTaskProgressUpdate(
        val taskModel: KMPExportTaskModel,
        val progress: Double,
        val pauseDuration: Long,
        val mediaTimeMs: Double,
        val totalDuration: Double,
    ) : KMPExportShareEvent()

    /**
     * 原文件导出任务完成
     * @param result 结果
     */
    data class OnExportOriginTaskFinish(
        val taskModel: KMPExportTaskModel,
        val result: KMPExportShareResult,
        val pauseDuration: Long
    ) : KMPExportShareEvent()

    /**
     * 开始拉起原文件移动任务
     * @param taskModel 任务 model
     * @param progress 进度
     */
    data class OnExportFileMoveStarted(val taskModel: KMPExportTaskModel, val progress: Double) : KMPExportShareEvent()

    /**
     * 原文件移动任务完成
     * @param result 结果
     */
    data class OnExportFileMoveFinish(val result: Pair<Int, List<String>>) : KMPExportShareEvent()

    /**
     * 开始拉起导出封面任务
     * @param taskModel 任务 model
     */
    data class OnExportThumbnailTaskStart(val taskModel: KMPExportTaskModel) : KMPExportShareEvent()

    /**
     * 导出封面任务完成
     * @param image 封面图片
     * @param result 结果
     * @param index 任务索引
     */
    data class OnExportThumbnailTaskFinish(val image: KMPCommonImage?, val result: KMPExportShareResult, val index: Int) :
        KMPExportShareEvent()

    /**
     * 需要更新封面
     * @param image 封面图片
     */
    data class OnNeedUpdateExportThumbnail(val image: KMPCommonImage) : KMPExportShareEvent()

    /**
     * 导出结束
     * @param result 结果
     */
    data class OnExportFinish(val result: KMPExportShareResult) : KMPExportShareEvent()

    /**
     * 任务需要用户配置
     */
    data class OnNeedConfig(val totalParams: KMPTotalExportShareParams, val configType: ConfigType) : KMPExportShareEvent() {
        // Nested inside OnNeedConfig, so callers refer to it as OnNeedConfig.ConfigType. Adding a
        // value breaks any exhaustive `when` over it at compile time until a branch is added.
        enum class ConfigType {
            VIDEO, IMAGE
        }
    }

    /**
     * 开始分享
     */
    data class OnStartShare(val totalParams: KMPTotalExportShareParams, val platformList: List<KMPSharePlatform>) : KMPExportShareEvent()

    /**
     * Carries only the platform that requires login.
     */
    data class OnNeedLogin(val sharePlatform: KMPSharePlatform) : KMPExportShareEvent()
    /**
     * The login state travels with the event, so the handler does not need to look it up.
     */
    data class OnNeedUploadNote(val isLogin: Boolean, val sharePlatform: KMPSharePlatform) : KMPExportShareEvent()

    /**
     * 需要显示分享默认弹窗
     * @param callback 回调
     */
    data class OnNeedShowShareDefaultDialog(val callback: (Boolean) -> Unit) : KMPExportShareEvent()

    /**
     * 通知需要隐私协议
     */
    data class OnNeedPrivacyPolicy(val sharePlatform: KMPSharePlatform) : KMPExportShareEvent()

    /**
     * 选择分享平台
     * @param platformId 平台 ID
     * @param shareParams 分享参数
     * @param suppressSilentUploadEnqueue 为 true 时不加入静默上传队列
     */
    data class OnPerformShare(
        val platformId: String,
        val shareParams: KMPShareTaskModel,
        val suppressSilentUploadEnqueue: Boolean = false,
    ) : KMPExportShareEvent()
    /**
     * Progress value as a Double; the same form is used by the cover export and upload progress
     * events.
     */
    data class OnShareTranscodeProgressUpdate(val progress: Double) : KMPExportShareEvent()
    /**
     * Reports a raw error code and message pair instead of a KMPExportShareResult, unlike
     * OnShareUploadComplete. Handlers must convert it themselves if they need a common result
     * type.
     */
    data class OnShareTranscodeComplete(val errorCode: Int, val errorMsg: String) : KMPExportShareEvent()
    data class OnShareCoverExportProgressUpdate(val progress: Double) : KMPExportShareEvent()
    /**
     * Same raw code and message shape as OnShareTranscodeComplete, for the cover export step.
     */
    data class OnShareCoverExportComplete(val errorCode: Int, val errorMsg: String) : KMPExportShareEvent()
    data class OnShareUploadProgress(val progress: Double) : KMPExportShareEvent()
    data class OnShareUploadComplete(val result: KMPExportShareResult) : KMPExportShareEvent()
    /**
     * Carries only an error code with no message or result object.
     */
    data class OnShareCheckFailed(val errorCode: Int) : KMPExportShareEvent()

    /**
     * 分享上传结束，带结果
     */
    data class OnShareFinish(val result: KMPExportShareResult) : KMPExportShareEvent()

    /**
     * 整个分享阶段结束
     */
    data class OnExportShareFinish(val result: KMPExportShareResult) : KMPExportShareEvent()

    /**
     * 通知需要填写描述
     * @param totalParams 导出分享参数
     */
    data class OnNeedDescription(val totalParams: KMPTotalExportShareParams) : KMPExportShareEvent()

    /**
     * 坏帧通知
     * @param clipIndex 片段索引
     * @param badAudioFrameCount 损坏的音频帧数量
     * @param badVideoFrameCount 损坏的视频帧数量
     */
    data class OnBadFrameNotify(val clipIndex: Int, val badAudioFrameCount: Long, val badVideoFrameCount: Long) : KMPExportShareEvent()

    /**
     * Carries the export id alongside the params and result, so a failed start can be tied to a
     * specific export.
     */
    data class OnExportOriginStartTaskStartFail(val totalParams: KMPTotalExportShareParams, val exportId: String, val shareResult: KMPExportShareResult) : KMPExportShareEvent()
    /**
     * Declared as an object, so it carries no data and there is a single instance. Match it with
     * `is` or plain equality; a handler needing more context must get it elsewhere.
     */
    object OnPrivacyPolicyFinishSilentUpload : KMPExportShareEvent()
    object OnCreateSilentUploadCommunityTask : KMPExportShareEvent()
    data class OnSilentUploadCreateResult(val result: KMPExportShareResult) : KMPExportShareEvent()
    object OnEnqueueDecodeTaskToSilentUpload : KMPExportShareEvent()

    /**
     * Carries only the task model whose parameters are being prepared.
     */
    data class OnExportCompleteParamsPrepare(val taskModel: KMPExportTaskModel) : KMPExportShareEvent()

    /**
     * Singleton with no payload; two occurrences of this event are always equal.
     */
    object OnStartExportSharePipeline : KMPExportShareEvent()
}
