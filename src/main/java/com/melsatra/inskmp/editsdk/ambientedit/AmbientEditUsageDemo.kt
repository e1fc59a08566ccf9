/*
 * Shows one full ambient-edit run: it packs the work list, the idle snapshot, a fixed model hint
 * and default overrides into task parameters, starts the task, and sorts the final error code into
 * success, cancel or failure logging. While the task runs, it calls back through the object built
 * by createCallback. That object maps each integer request type to an enum entry and passes it to
 * a handler. Notification handlers only parse and log their JSON payload. The algorithm-parameter
 * request returns a JSON configuration string or an error code.
 */
package com.melsatra.inskmp.editsdk.ambientedit

import com.melsatra.inskmp.editsdk.algorithm.AnalyzeAlgoType
import com.melsatra.inskmp.editsdk.algorithm.IAnalyzeDataSource
import com.melsatra.inskmp.editsdk.algorithm.TimePosition
import com.melsatra.inskmp.editsdk.algorithm.pack.PackCallbackResult
import com.melsatra.inskmp.editsdk.algorithm.pack.PackConfigCallback
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoOverrides
import com.melsatra.inskmp.editsdk.ambientedit.model.ApeiModel
import com.melsatra.inskmp.editsdk.ambientedit.model.IdleBatch
import com.melsatra.inskmp.editsdk.ambientedit.task.AmbientEditParams
import com.melsatra.inskmp.editsdk.ambientedit.task.AmbientEditResult
import com.melsatra.inskmp.editsdk.ambientedit.task.AmbientEditTask
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * AmbientEdit 使用示例
 *
 * 演示完整的 AmbientEdit 调用流程：
 * 1. 定义 IPairWorkV2 列表
 * 2. 配置 APEI 模型
 * 3. 创建任务 + 注册回调
 * 4. 处理所有回调类型
 */
object AmbientEditUsageDemo {

    private const val TAG = "AmbientEdit_Demo"

    /**
     * 示例：启动 AmbientEdit 任务
     */
    fun startAmbientEdit(
        // === Step 1: 定义 IPairWorkV2 列表 ===
        works: List<IPairWorkV2>,
        // 空闲片段检测结果
        idleSnapshot: Map<String, List<IdleBatch>> = emptyMap(),
    ) {
        // === Step 2: 配置 APEI 模型 ===
        val apeiModel = ApeiModel.STANDARD

        // === Step 3: 创建任务 + 注册 PackConfigCallback ===
        val params = AmbientEditParams(
            works = works,
            idleSnapshot = idleSnapshot,
            apeiModelHint = apeiModel,
            overrides = AlgoOverrides.default(),
            callback = createCallback(),
        )

        val task = AmbientEditTask(params)

        // === Step 4: 启动 + 处理结果 ===
        task.run(
            progressCallback = { progress ->
                LogUtil.i(TAG, "总进度: ${(progress * 100).toInt()}%")
            },
            resultCallback = { taskResult ->
                val errorCode = taskResult.first
                val result = taskResult.second

                when (errorCode) {
                    // The task result is a pair of error code and result. Only 0 reaches
                    // onTaskSuccess, -34020 goes to the cancel handler, and any other value is
                    // logged as a failure.
                    0 -> {
                        // Task 正常完成
                        val r = result
                        // The second element is passed on as is and may be null; onTaskSuccess
                        // handles that with a safe call.
                        onTaskSuccess(r)
                    }
                    -34020 -> {
                        onTaskCancelled()
                    }
                    else -> {
                        onTaskError(errorCode)
                    }
                }
            },
        )
    }

    // ── PackConfigCallback 处理 ───────────────────────────────────────

    /**
     * 创建 PackConfigCallback 实例
     */
    private fun createCallback(): PackConfigCallback {
        return object : PackConfigCallback {
            override fun onGetDataSource(position: TimePosition): IAnalyzeDataSource {
                // Ambient Edit 不需要数据源，返回空实现
                LogUtil.w(TAG, "onGetDataSource 被调用但 Ambient Edit 不需要，返回空实现")
                // Each call returns a new object whose type is NONE and whose parameters getter
                // builds an empty map every time.
                return object : IAnalyzeDataSource {
                    override val type: AnalyzeAlgoType = AnalyzeAlgoType.NONE
                    override val parameters: Map<String, Any>
                        get() = emptyMap()
                }
            }

            override fun onCallback(requestType: Int, payloadJson: String): PackCallbackResult {
                // fromValue gives null for an integer with no matching enum entry. That case is
                // logged and answered with the empty result instead of throwing.
                val type = PackConfigCallback.RequestType.fromValue(requestType)
                LogUtil.i(TAG, "onCallback: type=$type, payload=$payloadJson")

                if (type == null) {
                    LogUtil.w(TAG, "未识别的回调类型: $requestType, 忽略")
                    return PackCallbackResult("", 0, "")
                }

                // NOTIFY 回调 —— 不需要返回值
                return when (type) {
                    // Each notification branch runs its handler only for logging and then returns
                    // the same result of two empty strings and code 0.
                    PackConfigCallback.RequestType.ON_STAGE_UPDATE -> {
                        handleStageUpdate(payloadJson)
                        PackCallbackResult("", 0, "")
                    }
                    PackConfigCallback.RequestType.ON_MATERIAL_READY -> {
                        handleMaterialReady(payloadJson)
                        PackCallbackResult("", 0, "")
                    }
                    PackConfigCallback.RequestType.ON_FILM_READY -> {
                        handleFilmReady(payloadJson)
                        PackCallbackResult("", 0, "")
                    }

                    // REQUEST 回调 —— 需要返回配置参数
                    PackConfigCallback.RequestType.REQUEST_ALGO_PARAMS -> {
                        // This is the only branch whose answer depends on the payload, and its
                        // result, including a nonzero code, goes straight back to the caller.
                        handleRequestAlgoParams(payloadJson)
                    }

                    else -> {
                        LogUtil.w(TAG, "未处理的回调类型: $type")
                        PackCallbackResult("", 0, "")
                    }
                }
            }
        }
    }

    // ── 各回调的处理逻辑 ──────────────────────────────────────────────

    private fun handleStageUpdate(payloadJson: String) {
        // 解析阶段更新 JSON 并记录日志
        val json = Json.parseToJsonElement(payloadJson)
        // parseToJsonElement throws on malformed text, and jsonObject throws if the root is not an
        // object. Neither is caught here, so the exception leaves onCallback.
        val obj = json.jsonObject
        // A missing key becomes an empty string. A value that is an object or array makes
        // jsonPrimitive throw.
        val materialId = obj["material_id"]?.jsonPrimitive?.content ?: ""
        val algoId = obj["algo_id"]?.jsonPrimitive?.content ?: ""
        val status = obj["status"]?.jsonPrimitive?.content ?: ""

        LogUtil.i(TAG, "StageUpdate: $materialId / $algoId → $status")
    }

    private fun handleMaterialReady(payloadJson: String) {
        val json = Json.parseToJsonElement(payloadJson)
        val materialId = json.jsonObject["material_id"]
            ?.jsonPrimitive?.content ?: ""
        LogUtil.i(TAG, "MaterialReady: $materialId")
    }

    private fun handleFilmReady(payloadJson: String) {
        // 成片就绪
        LogUtil.i(TAG, "FilmReady: $payloadJson")
    }

    private fun handleRequestAlgoParams(payloadJson: String): PackCallbackResult {
        val json = Json.parseToJsonElement(payloadJson)
        val algoId = json.jsonObject["algo_id"]?.jsonPrimitive?.content
        val phase = json.jsonObject["phase"]?.jsonPrimitive?.content

        // algo_id is tested before phase, so a payload with algo_id APEI_FRONT and phase
        // hybrid_edit_params gets the model configuration, not the edit one. A missing key leaves
        // its value null, which matches neither branch.
        return when {
            algoId == "APEI_FRONT" -> {
                // APEI 前端分析参数请求
                val materialId = json.jsonObject["material_id"]
                    ?.jsonPrimitive?.content ?: ""
                val params = buildApeiParams(materialId)
                PackCallbackResult(params, 0, "")
            }
            phase == "hybrid_edit_params" -> {
                // HybridEdit 编辑参数请求
                val params = buildHybridEditParams()
                PackCallbackResult(params, 0, "")
            }
            else -> {
                LogUtil.e(TAG, "未知的 RequestAlgoParams: $payloadJson")
                // Unmatched requests get an empty string, code -2412307 and a message; this is the
                // only nonzero code this callback produces.
                PackCallbackResult(
                    "",
                    -2412307,
                    "unknown algo params request",
                )
            }
        }
    }

    // ── 辅助构建方法 ──────────────────────────────────────────────────

    private fun buildApeiParams(materialId: String): String {
        // 示例：返回模型路径和帧率等配置
        return """{"model_path": "/path/to/apei_model", "frame_rate": 30}"""
    }

    private fun buildHybridEditParams(): String {
        // 示例：返回素材列表、输出路径和模板配置
        return """{"materials": [], "output_path": "/path/to/output", "template": "default"}"""
    }

    // ── 任务结果处理 ──────────────────────────────────────────────────

    private fun onTaskSuccess(result: AmbientEditResult?) {
        // The safe call prints "null" when code 0 arrives without a result object.
        LogUtil.i(TAG, "Task 成功完成! performance=${result?.performanceJson}")
    }

    private fun onTaskCancelled() {
        LogUtil.i(TAG, "Task 被取消")
    }

    private fun onTaskError(errorCode: Int) {
        LogUtil.e(TAG, "Task 失败, errorCode=$errorCode")
    }
}
