/*
 * Source of per-time camera Transforms, together with an aspect ratio, bottom play states, a
 * prepare step that returns an int status, and a force-control query.
 */
package com.melsatra.inskmp.editsdk.vision.provider

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState

interface ITransformProvider{
    val ratio:Float
    fun getTransform(srcProgressTime:Double,srcFrameTime: Double,srcRepeatTime:Double=0.0): Transform
    val bottomPlayState: List<IPlayState>
    fun prepared(prepareCallback: IStatePointProvider.IRecordCallbackPrepareCallback?): Int
    fun isForceControl(srcTime:Double):Boolean
}
