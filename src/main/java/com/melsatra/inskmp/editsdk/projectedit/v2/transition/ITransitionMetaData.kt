/*
 * Describes one transition's data, where validity depends only on the effect type: anything typed
 * None counts as invalid.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.transition

interface ITransitionMetaData {

    /**
     * It's the name of the transition material.
     */
    var transitionName: String?

    val type: TransitionEffectType

    companion object {
        /**
         * Shared None-typed instance whose uuid is fixed once created.
         */
        val INVALID = KMPInvalidTransitionMetaData()
    }

    val uuid: String

    fun isValid(): Boolean = !isNone()

    fun isNone(): Boolean = type == TransitionEffectType.None

    fun copyData(): ITransitionMetaData

    var duration: Double

    val extraInfo: Any?
}
