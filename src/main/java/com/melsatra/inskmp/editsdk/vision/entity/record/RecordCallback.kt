/*
 * Base for record callbacks. Subclasses supply the saved state, a prepare result code, preparation
 * and an accuracy switch. The point, duration, offset and point-list queries simply call IRecord's
 * defaults. The one-argument prepare forwards to the full version with no callback and
 * accurateSuggest false.
 */
package com.melsatra.inskmp.editsdk.vision.entity.record

import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider

abstract class RecordCallback : IRecord {

    abstract fun getSavedState(): SavedState

    abstract fun getPrepareResultCode(): Int

    abstract fun prepare(
        videoParams: ITransformDelegateParams?,
        prepareCallback: IStatePointProvider.IRecordCallbackPrepareCallback?,
        accurateSuggest: Boolean
    )

    abstract fun setAccurate(accurate: Boolean)

    /**
     * Deprecated with a pointer to a constraintRatio variant. The body only delegates to IRecord.
     */
    @Deprecated("Use with constraintRatio")
    override fun getFirstPoint(): StatePoint? {
        return super.getFirstPoint()
    }

    @Deprecated("Use with constraintRatio")
    override fun getLastPoint(): StatePoint? {
        return super.getLastPoint()
    }

    /**
     * Re-declares IRecord's default without adding behaviour, so subclasses override it from here.
     */
    override fun getDuration(): Double {
        return super.getDuration()
    }

    override fun getWholeRecordOffset(): StatePointOffset? {
        return super.getWholeRecordOffset()
    }

    override fun getStatePointListWithoutBottom(): List<StatePoint>? {
        return super.getStatePointListWithoutBottom()
    }

    fun prepare(videoParams: ITransformDelegateParams?) {
        prepare(videoParams, null, false)
    }

}
