/*
 * Runs view frame analysis for VR360 clips and exposes its result. init must run first, as it sets
 * the dependency and the config. verifyData can take a result straight from the task cache, while
 * createApeiViewFrameTask builds the task from the dependency's AI stream and thumbnail params and
 * keeps it in task. Reads fall back from the stored result to the task cache, then to the default.
 * Writes store the raw result and hand display-reshaped frame groups to the dependency.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe

import com.melsatra.inskmp.business.player.smartcomposition.apei.KMPApeiViewFrameProvider
import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.getFileTypeNullable
import com.melsatra.inskmp.foundation.log.LogUtil

internal class KMPApeiViewFrameTaskEditor :
    BaseTaskDefaultConfigClipEditor<IKMPApeiViewFrameAnalyzeDependency, ApeiViewFrameAnalyzeResult>(),
    IKMPApeiViewFrameTaskEditor {

    private val tag = "KMPApeiViewFrameTaskEditor"

    /**
     * Replaced by init; until then the default keeps cache reading on.
     */
    private var viewFrameTaskConfig = KMPApeiViewFrameTaskEditorConfig()

    fun init(
        dependency: IKMPApeiViewFrameAnalyzeDependency,
        config: KMPApeiViewFrameTaskEditorConfig
    ) {
        super.init(dependency)
        viewFrameTaskConfig = config
    }

    override fun verifyData() {
        super.verifyData()
        // Reads the cache only when it is enabled, no result is stored yet and the clip is VR360;
        // a miss leaves analyzeResult null, though task is still set.
        if (viewFrameTaskConfig.readApeiViewFrameCache &&
            analyzeResult == null &&
            supportApeiViewFrameAnalyze()
        ) {
            val cached = createApeiViewFrameTask()?.getCachedResult()
            if (cached != null) {
                analyzeResult = cached
                LogUtil.i(
                    tag,
                    "verifyData: cache hit, frameGroupCount=${cached.frameGroupCount()}, " +
                        "frameCount=${cached.flattenedFrames.size}"
                )
            }
        }
    }

    override fun createApeiViewFrameTask(): IAnalyzeTask<ApeiViewFrameAnalyzeResult>? {
        // Returns null when there is no dependency or no AI stream; the dependency must also
        // implement IClipThumbnailStream.
        val dep = dependency ?: return null
        val clipAIStream = dep
        val aiStreamParams = clipAIStream.toAIStream() ?: return null
        val thumbnailStream = dep as IClipThumbnailStream
        val thumbnailImageParams = thumbnailStream.toThumbnailImageParams()
        val task = taskCreator.createApeiViewFrameAnalyzeTask(
            dep,
            dep.work,
            aiStreamParams,
            thumbnailImageParams
        )
        this.task = task
        return task
    }

    override var apeiViewFrameResult: ApeiViewFrameAnalyzeResult
        get() {
        // Tries the stored result first, then the task's cache, then EmptyFallback, so a read
        // never gives null.
        return analyzeResult
            ?: task?.getCachedResult()
            ?: apeiViewFrameResultDefault
    }
        set(apeiViewFrameResult) {
        val dep = dependency ?: return
        if (apeiViewFrameResult == null) return
        val ev2 = dep as IKMPConstraintEditorV2
        val constraintList = ev2.getConstraintList()
        // Takes the first constraint named TinyPlanet, or null if there is none.
        val tinyPlanetConstraint =
            constraintList.find { it.name == "TinyPlanet" }
        // Keeps the raw result; only the reshaped groups reach the dependency.
        analyzeResult = apeiViewFrameResult
        val displayResult =
            KMPApeiViewFrameProvider.reshapeForDisplay(
                apeiViewFrameResult,
                tinyPlanetConstraint,
                ev2.getConstraintDefault()
            )
        dep.updateApeiFrameGroupList(displayResult.frameGroups)
    }

    override fun supportApeiViewFrameAnalyze(): Boolean {
        // A null file type counts as unsupported.
        return work.getFileTypeNullable() == FileType.VR360
    }

    override val apeiViewFrameResultDefault: ApeiViewFrameAnalyzeResult get() {
        return ApeiViewFrameAnalyzeResult.EmptyFallback
    }
}
