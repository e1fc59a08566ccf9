/*
 * Reads the dashboard template type from a config JSON string, or from the current type's entry in
 * DashBoardEditData; "3d" marks the AR template.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** 仪表盘模板类型解析。"3d" 表示 AR 模板。 */
object DashBoardTemplateTypeParser {
    const val AR_TEMPLATE_TYPE = "3d"

    /**
     * Lenient, unknown-key-tolerant parsing lets loosely formatted configs still yield a type.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /** 解析模板配置 JSON 的 `data.templateType`（为空时取顶层 `templateType`），解析失败返回空字符串。 */
    fun parse(configJson: String): String {
        if (configJson.isEmpty()) return ""
        return runCatching {
            val root = json.parseToJsonElement(configJson).jsonObject
            // A nested value is used only if non-empty, else the top-level one; a non-object root
            // or data throws inside runCatching, giving "".
            root["data"]?.jsonObject?.get("templateType")?.jsonPrimitive?.contentOrNull
                ?.takeIf { it.isNotEmpty() }
                ?: root["templateType"]?.jsonPrimitive?.contentOrNull
                ?: ""
        }.getOrDefault("")
    }

    fun parse(editData: DashBoardEditData?): String {
        val config = editData?.let {
            // A null editData or missing entry yields "", which parse returns unchanged.
            it.editDataMap[it.curDashBoardType]?.config
        } ?: ""
        return parse(config)
    }
}
