/*
 * Project-level editing contract that joins metadata, project export, preview, thumbnail and
 * screen-ratio capabilities, and hands out per-clip modules by index.
 */
package com.melsatra.inskmp.business.player.editmodule.common

import com.melsatra.inskmp.business.player.stream.IKMPPlayerPreviewStream
import com.melsatra.inskmp.business.player.stream.IPlayerThumbnailStream
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream

/**
 * play sdk的编辑模块
 *
 */
interface IPlayerCommonEditModule : IEditMetaData, IProjectExportStream, IKMPPlayerPreviewStream,
    IPlayerThumbnailStream, IKMPScreenRatioEditor {

    /**
     * With no argument this targets index 0. The result is nullable, so callers must handle a
     * missing module.
     */
    fun getCommonClipEditModule(clipIndex: Int = 0): IPlayerCommonClipEditModule?

    fun release()

}
