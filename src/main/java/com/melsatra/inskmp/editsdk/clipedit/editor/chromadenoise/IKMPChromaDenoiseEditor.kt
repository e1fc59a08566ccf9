/*
 * Declares access to chroma denoise settings: a nullable current value, a setter taking a non-null
 * value, and a nullable default.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.chromadenoise

import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo

interface IKMPChromaDenoiseEditor {

    val chromaDenoiseInfo: ChromaDenoiseInfo?

    fun setChromaDenoiseInfo(chromaDenoiseInfo: ChromaDenoiseInfo)

    val chromaDenoiseInfoDataDefault: ChromaDenoiseInfo?

}
