/*
 * Declares a creator that is bound to clip metadata through init and then turns saved record
 * states, with optional per-state fov converts, into record callbacks.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.recordcallback

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

interface IRecordCallbackCreator {
    /**
     * Implementations may read the metadata later, so call this before creating callbacks.
     */
    fun init(clipEditMetaData: IClipEditMetaData)

    /**
     * @param savedStateList 需要转换为RecordCallback的SaveState列表
     * @param converts fov插值
     */
    fun createRecordCallbackList(
        savedStateList: List<SavedState>,
        converts: List<IStatePointConvert>? = null
    ): List<RecordCallback>
}
