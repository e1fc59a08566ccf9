package com.melsatra.inskmp.business.themetemplate.editor.dependency

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.beauty.IBeautyEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.lutfilter.ILutFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.motionblur.IMotionBlurEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stylefilter.IStyleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.trim.ITrimEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.editor.workfeature.IClipFeatureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 剪辑画面编辑的数据依赖
 */
interface IThemeTemplateClipEditDependency :
        IClipEditMetaData,
        IKMPSpeedSectionEditorV2,
        ILutFilterEditor,
        IMotionBlurEditor,
        IStyleFilterEditor,
        ITrimEditor,
        IConstraintEditor,
        IBeautyEditor,
        IClipFeatureEditor,
        IUnderwater3FilterEditor,
        IClipExportStream {

    /**
     * 风格滤镜是否被用户修改过
     */
    fun isUserModifiedFilter(): Boolean

    /**
     * 获取滤镜素材列表
     */
    fun queryUnderwater3StyleList(work: IPairWorkV2): List<Underwater3BusinessData>

    /**
     * 设置水下三号滤镜（可在 suspend 协程中使用）
     */
    suspend fun runUnderwater3Task(
        clipEditMetaData: IClipEditMetaData,
        isEnableLrv: Boolean,
        exportSrcTimeInMs: Double
    ): Underwater3BusinessData?

    fun getStyleFilterByName(name: String): StyleFilter
}
