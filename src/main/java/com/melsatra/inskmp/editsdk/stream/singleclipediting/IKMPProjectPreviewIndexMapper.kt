package com.melsatra.inskmp.editsdk.stream.singleclipediting

/**
 * Maps indices between preview state and source state
 */
interface IKMPProjectPreviewIndexMapper {

    /**
     * Given a source index, returns the corresponding preview index, or null if not in preview
     */
    fun mapToPreviewIndex(sourceIndex: Int): Int?

    /**
     * Given a preview index, returns the corresponding source index, or null if not in preview
     */
    fun mapToSourceIndex(previewIndex: Int): Int?

}
