/*
 * Builds preview stream parameters for a clip, and substitutes a fallback work when the current
 * work is not valid. Call init before toClipPreviewStream, because init sets the lateinit
 * dependency that toClipPreviewStream reads, and it also passes the same dependency to the wrapped
 * SimpleClipPreviewStream. If setInvalidWork was called and the dependency's work fails isValid, a
 * separate preview module is built around the fallback work, and its trim and duration are forced
 * from invalidDuration. In every other case the call goes unchanged to the wrapped stream.
 */
package com.melsatra.inskmp.business.quickedit.stream

import com.melsatra.inskmp.business.quickedit.data.bean.PreviewClipEditBean
import com.melsatra.inskmp.business.quickedit.module.preview.KMPPreviewClipEditModuleConfig
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewClipModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isValid

/**
 * 作品无效且设置了 invalidWork 时，用 invalidWork 生成预览参数；否则交给 SimpleClipPreviewStream 处理
 */
class QuickEditClipPreviewStream(
    private val isEnableLrv: Boolean? = null,
    private val isEnableMain: Boolean? = null,
    private val simpleClipPreviewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(
        isEnableLrv,
        isEnableMain
    )
) : IClipPreviewStream {

    /**
     * Set only by init; reading it before init throws UninitializedPropertyAccessException, so
     * toClipPreviewStream must not run first.
     */
    private lateinit var clipEditMetaData: IClipStreamDependency

    /**
     * Stays null until setInvalidWork is called; while null, the fallback path is never taken.
     */
    private var invalidWork: IPairWorkV2? = null

    /**
     * Used only on the fallback path, both as the end of the trim Section starting at 0.0 and as
     * the stream duration; at the default 0.0 the fallback stream gets a zero-length trim.
     */
    var invalidDuration: Double = 0.0

    fun setInvalidWork(invalidWork: IPairWorkV2) {
        this.invalidWork = invalidWork
    }

    fun init(clipEditMetaData: IClipStreamDependency) {
        this.clipEditMetaData = clipEditMetaData
        simpleClipPreviewStream.init(clipEditMetaData)
    }

    override fun toClipPreviewStream(isEnableLrv: Boolean?, isEnableMain: Boolean?): KMPClipStreamParams? {
        // Copied to a local so the null check below smart-casts; the property itself is a mutable
        // var.
        val invalidWork = invalidWork
        // Both conditions are needed: a fallback work alone does nothing while the real work is
        // still valid.
        if (invalidWork != null && !clipEditMetaData.work.isValid()) {
            return createInvalidWorkVideoParams(invalidWork)
        }
        // On the fallback path above, the isEnableLrv and isEnableMain arguments are not used at
        // all.
        return simpleClipPreviewStream.toClipPreviewStream(isEnableLrv, isEnableMain)
    }

    private fun createInvalidWorkVideoParams(invalidWork: IPairWorkV2): KMPClipStreamParams? {
        // Fresh metadata pairs the current basic clip bean with the fallback work, so the real
        // work's metadata is left untouched.
        val data = BasicClipEditMetaData(
            recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
        )
        data.init(clipEditMetaData.basicClipEditBean, invalidWork)
        val module = KMPQuickEditPreviewClipModule(data)
        val bean = PreviewClipEditBean()
        val moduleConfig = KMPPreviewClipEditModuleConfig(bean, invalidWork, null)
        module.initAndVerifyClipEditModule(moduleConfig)
        val clipPreviewStream = module.toClipPreviewStream()
        // Overrides whatever trim and duration the module produced; if the module returns null,
        // both assignments are skipped and null is returned.
        clipPreviewStream?.trim = Section(0.0, invalidDuration)
        clipPreviewStream?.duration = invalidDuration
        return clipPreviewStream
    }
}
