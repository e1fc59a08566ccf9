/*
 * Declares how a work's file is to be rendered: corrected and uncorrected render parse types, the
 * stitch-inside flag, lens type and torch type, either type possibly null.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.TorchType

interface FileRenderParseTypeProvider {

    fun getFileRenderParseType(): FileRenderParseType?

    /**
     * 未修正的类型
     */
    fun getOriginFileRenderParseType(): FileRenderParseType?

    fun isStitchInside(): Boolean

    fun getCameraLensType(): Int

    fun getTorchType(): TorchType?


}
