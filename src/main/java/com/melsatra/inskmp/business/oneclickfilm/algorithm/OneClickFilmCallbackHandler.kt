/*
 * Builds the music pack callback for one-click film. A shared context is run through an ordered
 * list of branch handlers, and each handler that writes clears the context's output map, fills it
 * with JSON fields and returns true to stop the loop. The companion holds the field writers that
 * the branches and the task-input builder share, so both outputs use the same keys and
 * template-type mapping. After the loop, an error result stored in the context takes precedence;
 * otherwise the output map is encoded as a JSON object and returned with code 0. Only a context
 * whose handler type is PACK_CALLBACK is processed.
 */
package com.melsatra.inskmp.business.oneclickfilm.algorithm

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateType
import com.melsatra.inskmp.business.oneclickfilm.editor.KmpTemplateCapability
import com.melsatra.inskmp.editsdk.algorithm.pack.PackCallbackResult
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray

/**
 * 一键成片 pack 回调构建器：按分支顺序生成音乐回调 JSON，
 * 任一分支处理成功即停止；全部失败时返回默认错误结果。
 */
internal class OneClickFilmCallbackHandler {

    companion object {
        private const val TAG = "OneClickFilmMusicCallback"

        /**
         * Error code used both when the handler type is wrong and when the default music file does
         * not exist.
         */
        private const val AI_FILM_MUSIC_NOT_EXISTS = -33061

        /**
         * A new handler is created for each call, so no state is kept between calls except what
         * the context itself carries.
         */
        fun build(ctx: OneClickFilmMusicCallbackContext): PackCallbackResult {
            return OneClickFilmCallbackHandler().build(ctx)
        }

        fun applyCallbackBaseFields(
            output: MutableMap<String, JsonElement>,
            hardBeatLoop: Boolean,
            templateType: String?,
            hasSwitchMusic: Boolean
        ) {
            output["hard_beat_loop"] = JsonPrimitive(hardBeatLoop)
            // A switched track forces 0 whatever the template is: a UGC template gives 2, but
            // gives 0 once hasSwitchMusic is true.
            output["template_type"] = JsonPrimitive(
                if (hasSwitchMusic) 0 else mapTemplateType(templateType)
            )
        }

        private fun mapTemplateType(type: String?): Int {
            // Any type other than the BEAT and UGC flags, null included, maps to 0.
            return when (type) {
                TemplateType.BEAT.flag -> 1
                TemplateType.UGC.flag -> 2
                else -> 0
            }
        }

        fun applyUgcFields(
            output: MutableMap<String, JsonElement>,
            ugcInfo: OneClickFilmMusicCallbackContext.UgcMusicPointInfo?
        ) {
            // With no UGC info nothing is written, so the ugc_* keys are simply absent from the
            // output.
            if (ugcInfo == null) return
            output["ugc_st"] = JsonPrimitive(ugcInfo.hasHead)
            output["ugc_ed"] = JsonPrimitive(ugcInfo.hasTail)
            // Cut points keep their list order, so points [1.5, 3.0] become
            // "ugc_cut_points":[1.5,3.0].
            val ugcPoints = buildJsonArray {
                ugcInfo.points.forEach { add(JsonPrimitive(it)) }
            }
            output["ugc_cut_points"] = ugcPoints
        }

        /**
         * Returns false and leaves output untouched unless a template, a package directory, the
         * camera-movement capability in the mask and a loadable pack are all present; on success
         * putAll overwrites any key the pack shares with fields already written.
         */
        fun applyCameraMovementFields(ctx: OneClickFilmMusicCallbackContext): Boolean {
            val template = ctx.template ?: return false
            val packageDir = ctx.templatePackageDir ?: return false
            val isCameraMovement =
                KmpTemplateCapability.isCameraMovementTemplate(ctx.templateCapabilityMask)
            if (!isCameraMovement) return false

            val pack = CameraMovementTemplatePack.fromTemplateInfo(template, packageDir)
                ?: return false
            ctx.output.putAll(pack.toMusicCallbackJsonFields())
            return true
        }

        private fun applyBaseFields(ctx: OneClickFilmMusicCallbackContext) {
            applyCallbackBaseFields(
                output = ctx.output,
                hardBeatLoop = ctx.hardBeatLoop,
                templateType = ctx.template?.templateType,
                hasSwitchMusic = ctx.hasSwitchMusic
            )
        }
    }

    fun build(ctx: OneClickFilmMusicCallbackContext): PackCallbackResult {
        val defaultResult = PackCallbackResult(
            "",
            AI_FILM_MUSIC_NOT_EXISTS,
            "default music file did not exists,path:${ctx.musicPath}, json:${ctx.musicJson}"
        )
        // A wrong handler type returns the error result without touching the context.
        if (ctx.handlerType != OneClickFilmMusicCallbackContext.MusicHandlerType.PACK_CALLBACK) {
            return defaultResult
        }

        // Order matters: the first branch that returns true ends the loop, and each writing branch
        // clears output first, so only the fields of the branch that stops the loop remain.
        for (branch in allBranches) {
            if (branch.handle(ctx)) break
        }
        // An error recorded by a branch, such as a missing default music file, is returned instead
        // of the JSON.
        ctx.result?.let { return it }
        val jsonStr = Json.encodeToString(JsonElement.Companion.serializer(), JsonObject(ctx.output))
        return if (jsonStr.isNotEmpty()) {
            PackCallbackResult(jsonStr, 0, "")
        } else {
            defaultResult
        }
    }

    /**
     * Camera-movement handling is not in this list; it is reached only through the UGC branch.
     */
    private val allBranches: List<IMusicCallbackBranchHandler> = listOf(
        BranchUgcTemplateHandler(),
        BranchMusicJsonHandler(),
        BranchBgmFileHandler(),
        BranchDefaultBgmHandler()
    )

    interface IMusicCallbackBranchHandler {
        fun handle(ctx: OneClickFilmMusicCallbackContext): Boolean
    }

    /**
     * Once the template is UGC, ugcInfo exists and the music was not switched, this always returns
     * true. Music json and path are then never used.
     */
    class BranchUgcTemplateHandler : IMusicCallbackBranchHandler {
        override fun handle(ctx: OneClickFilmMusicCallbackContext): Boolean {
            if (ctx.template?.templateType != TemplateType.UGC.flag) return false
            if (ctx.ugcInfo == null) return false
            // Within UGC, camera-movement templates come first; that handler returns true only
            // when the pack fields were actually written.
            if (BranchCameraMovementTemplateHandler().handle(ctx)) {
                LogUtil.i(TAG, "[getPackCallback] ugc cameraMovementTemplateHandler success")
                return true
            }
            // A failed camera-movement attempt may already have written base and UGC fields, so
            // output is rebuilt from scratch.
            ctx.output.clear()
            applyBaseFields(ctx)
            // A switched track is left to the music json and path branches.
            if (ctx.hasSwitchMusic) return false
            applyUgcFields(ctx.output, ctx.ugcInfo)
            return true
        }
    }

    class BranchCameraMovementTemplateHandler : IMusicCallbackBranchHandler {
        override fun handle(ctx: OneClickFilmMusicCallbackContext): Boolean {
            if (!KmpTemplateCapability.isCameraMovementTemplate(
                    ctx.templateCapabilityMask
                )
            ) {
                return false
            }
            ctx.output.clear()
            applyBaseFields(ctx)
            if (!ctx.hasSwitchMusic) {
                applyUgcFields(ctx.output, ctx.ugcInfo)
            }
            // The result depends only on the pack fields; on false, the base and UGC fields
            // written above stay in output until the caller clears them.
            return applyCameraMovementFields(ctx)
        }
    }

    class BranchMusicJsonHandler : IMusicCallbackBranchHandler {
        override fun handle(ctx: OneClickFilmMusicCallbackContext): Boolean {
            val musicJson = ctx.musicJson
            // Null or empty JSON is left to the path branches.
            if (musicJson.isNullOrEmpty()) return false
            LogUtil.i(TAG, "[getPackCallback] musicJson branch, length=${musicJson.length}")
            ctx.output.clear()
            applyBaseFields(ctx)
            if (!ctx.hasSwitchMusic) {
                applyUgcFields(ctx.output, ctx.ugcInfo)
            }
            ctx.output["order_music_json"] = JsonPrimitive(musicJson)
            // With no template or no template id, hard_beat_id is an empty string.
            ctx.output["hard_beat_id"] = JsonPrimitive(ctx.template?.templateId?.toString() ?: "")
            return true
        }
    }

    class BranchBgmFileHandler : IMusicCallbackBranchHandler {
        override fun handle(ctx: OneClickFilmMusicCallbackContext): Boolean {
            // Leaves the request to the JSON branch whenever musicJson is non-empty.
            if (!ctx.musicJson.isNullOrEmpty()) return false
            val musicPath = ctx.musicPath
            // The path must be non-empty and exist on disk; unlike in the JSON branch, no UGC
            // fields are added here.
            if (!musicPath.isNullOrEmpty() && FileUtils.isExist(musicPath)) {
                LogUtil.i(TAG, "[getPackCallback] musicPath branch, order_music_path=$musicPath")
                ctx.output.clear()
                applyBaseFields(ctx)
                ctx.output["order_music_path"] = JsonPrimitive(musicPath)
                return true
            }
            // An empty or missing path falls back to the default track here, and that handler
            // always returns true, so the loop stops at this branch.
            return BranchDefaultBgmHandler().handle(ctx)
        }
    }

    class BranchDefaultBgmHandler : IMusicCallbackBranchHandler {
        override fun handle(ctx: OneClickFilmMusicCallbackContext): Boolean {
            val defaultPath = ctx.defaultMusicPath
            if (!defaultPath.isNullOrEmpty() && FileUtils.isExist(defaultPath)) {
                LogUtil.i(TAG, "[getPackCallback] getDefaultPackResult, order_music_path=$defaultPath")
                ctx.output.clear()
                // The COMMON flag, not the template's own type, is what gets mapped to
                // template_type.
                applyCallbackBaseFields(
                    output = ctx.output,
                    hardBeatLoop = ctx.hardBeatLoop,
                    templateType = TemplateType.COMMON.flag,
                    hasSwitchMusic = ctx.hasSwitchMusic
                )
                ctx.output["order_music_path"] = JsonPrimitive(defaultPath)
                return true
            }
            LogUtil.i(TAG, "[getPackCallback] getDefaultPackResult failed,cause file not exist")
            // Returning true after setting result stops the loop, and build then returns this
            // error, so any output left from earlier is never encoded.
            ctx.result = PackCallbackResult(
                "",
                AI_FILM_MUSIC_NOT_EXISTS,
                "default music file did not exists,path:$defaultPath"
            )
            return true
        }
    }
}
