/*
 * Holds the inputs for one music request together with a mutable output map and an optional error
 * result; the pack-callback handler and the task-input builder both write into these. The handler
 * type decides which builder does the work, and the other builder returns its default value.
 */
package com.melsatra.inskmp.business.oneclickfilm.algorithm

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateInfoV2
import com.melsatra.inskmp.editsdk.algorithm.pack.PackCallbackResult
import kotlinx.serialization.json.JsonElement

class OneClickFilmMusicCallbackContext(
    val handlerType: MusicHandlerType,
    val template: TemplateInfoV2?,
    val hardBeatLoop: Boolean,
    val hasSwitchMusic: Boolean,
    val ugcInfo: UgcMusicPointInfo?,
    val templatePackageDir: String?,
    val templateCapabilityMask: Int?,
    val musicJson: String? = null,
    val musicPath: String? = null,
    val defaultMusicPath: String? = null,
    val scene: String = "",
    val output: MutableMap<String, JsonElement> = LinkedHashMap()
) {
    var done: Boolean = false
    /**
     * Set by the default-music branch on failure, and then returned by the pack callback in place
     * of the encoded output.
     */
    var result: PackCallbackResult? = null

    /**
     * Clears output and result so that a reused context does not carry fields or an error from an
     * earlier build; the task-input builder calls this before writing.
     */
    fun resetTaskInputState() {
        output.clear()
        done = false
        result = null
    }

    companion object {
        fun buildPackCallback(ctx: OneClickFilmMusicCallbackContext): PackCallbackResult {
            return OneClickFilmCallbackHandler.build(ctx)
        }

        fun buildTaskInputJson(ctx: OneClickFilmMusicCallbackContext): String {
            return OneClickFilmMusicTaskInputBuilder.build(ctx)
        }
    }

    enum class MusicHandlerType {
        PACK_CALLBACK,
        TASK_INPUT_JSON
    }

    data class UgcMusicPointInfo(
        val hasHead: Boolean,
        val hasTail: Boolean,
        val points: List<Double>
    )

}
