/*
 * Builds the task-input JSON string from the shared context and reuses the pack-callback field
 * writers, so the keys and the template-type mapping match. Unlike the pack callback, it does not
 * pick one branch: after a reset, fields are added in sequence into one map, music JSON is
 * preferred over a music path, and no check is made that the path exists on disk.
 */
package com.melsatra.inskmp.business.oneclickfilm.algorithm

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * 构建任务输入 JSON：基础字段、UGC 字段、音乐字段、scene 与 hard_beat_id；
 * 有 UGC 信息时额外追加运镜模板字段。
 */
object OneClickFilmMusicTaskInputBuilder {

    fun build(ctx: OneClickFilmMusicCallbackContext): String {
        // Any other handler type yields an empty string and leaves the context unchanged.
        if (ctx.handlerType != OneClickFilmMusicCallbackContext.MusicHandlerType.TASK_INPUT_JSON) return ""
        ctx.resetTaskInputState()

        val output = ctx.output
        OneClickFilmCallbackHandler.applyCallbackBaseFields(
            output = output,
            hardBeatLoop = ctx.hardBeatLoop,
            templateType = ctx.template?.templateType,
            hasSwitchMusic = ctx.hasSwitchMusic
        )
        if (!ctx.hasSwitchMusic) {
            OneClickFilmCallbackHandler.applyUgcFields(output, ctx.ugcInfo)
        }

        val musicJson = ctx.musicJson
        if (!musicJson.isNullOrEmpty()) {
            output["order_music_json"] = JsonPrimitive(ctx.musicJson)
        } else {
            val musicPath = ctx.musicPath
            if (!musicPath.isNullOrEmpty()) {
                output["order_music_path"] = JsonPrimitive(ctx.musicPath)
            }
        }

        output["scene"] = JsonPrimitive(ctx.scene)
        output["hard_beat_id"] = JsonPrimitive(
            ctx.template?.templateId?.toString() ?: ""
        )

        // Camera-movement fields are written into the same map last, so they overwrite any keys
        // they share with earlier fields; their return value is ignored.
        if (ctx.ugcInfo != null) {
            OneClickFilmCallbackHandler.applyCameraMovementFields(ctx)
        }

        return Json.encodeToString(JsonElement.Companion.serializer(), JsonObject(output))
    }
}
