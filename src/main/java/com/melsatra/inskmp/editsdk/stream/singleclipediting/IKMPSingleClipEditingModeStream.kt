package com.melsatra.inskmp.editsdk.stream.singleclipediting

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream

/**
 * Interface for managing single clip editing mode.
 */
interface IKMPSingleClipEditingModeStream : IProjectPreviewStream, IProjectExportStream, IKMPProjectPreviewIndexMapper {

    /**
     * Enters single clip editing mode and switches the stream to target single clip.
     * @return true if successfully entered editing mode, false otherwise
     */
    fun enterSingleClipEditingAt(index: Int, windowInfo: KMPMultiViewSingleClipEditingWindowInfo? = null): Boolean

    /**
     * Exits single clip editing mode and restores multi-clip stream mode.
     * @return the index of clip that was being edited, or null if not currently in editing mode
     */
    fun exitSingleClipEditing(): Int?

    /**
     * Gets the index of clip currently in single clip editing mode
     * @return index of editing clip, or null if not in editing mode
     */
    fun getEditingClipIndex(): Int?

    val editingWindowInfo: KMPMultiViewSingleClipEditingWindowInfo?

    /**
     * Checks if currently in single clip editing mode.
     * @return true if currently in editing mode, false otherwise
     */
    fun isInSingleClipEditingMode(): Boolean

    /**
     * Initialize the stream with the edit metadata dependency.
     */
    fun init(dependency: IEditMetaData)

}
