package com.melsatra.inskmp.editsdk.notifiy

import com.melsatra.inskmp.editsdk.field.EditTriggerSource

class ProjectTriggerSource(
    /**
     * track index. When track is editing,use id , not index. If id is not exist, index will be use
     */
    val index: Int,
    /**
     * edit start by
     */
    val triggerSource: EditTriggerSource,
    /**
     * index , not id
     */
    val trackIndex: Int = 0,
) {

    /**
     * Equality and hashCode use only index and triggerSource. trackIndex is ignored, so sources
     * that differ only in trackIndex are equal and collide as set or map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProjectTriggerSource

        if (index != other.index) return false
        if (triggerSource != other.triggerSource) return false

        return true
    }

    override fun hashCode(): Int {
        var result = index
        result = 31 * result + triggerSource.hashCode()
        return result
    }


    companion object {

        /**
         * project 时
         */
        const val INDEX_PROJECT = -1
    }
}
