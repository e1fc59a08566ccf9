/*
 * Holds a pov result's status and records. A null status reads as NONE, the default record list is
 * empty, and isAvailable needs SUCCESS plus at least one record.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

interface IPovResult<T> {

    var mPovResultStatus: PovResultStatus?

    fun getPovResultStatus(): PovResultStatus {
        return mPovResultStatus ?: PovResultStatus.NONE
    }

    fun setPovResultStatus(status: PovResultStatus) {
        mPovResultStatus = status
    }

    fun getIRecordList(): List<T> {
        return emptyList()
    }

    /**
     * 数据是否可用
     */
    fun isAvailable(): Boolean =
        getPovResultStatus() == PovResultStatus.SUCCESS && !getIRecordList().isEmpty()

    fun release()

    enum class PovResultStatus {
        NONE, LOADING, SUCCESS, CANCEL, ERROR
    }
}
