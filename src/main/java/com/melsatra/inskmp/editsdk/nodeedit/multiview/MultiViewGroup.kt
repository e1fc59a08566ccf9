/*
 * Models one picture-in-picture group: an ordered list of clip windows with a shared type, an
 * optional layout operation, an id, a corner radius, feathering values and its own trim range. The
 * range is first taken from windows[0], so a group needs at least one window or construction
 * throws. setTrimRange moves the range and passes each window to a caller-supplied trim function.
 * The copy methods build a new group from windows produced by a callback. The rect and ratio
 * getters forward the group's type and layout operation to KMPMultiViewCommonUtil.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiViewCommonUtil
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPIWindowLayoutOperation
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.objectEquals
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo

/**
 * equals, hashCode and toString are written by hand here. The data-class copy() reruns the
 * constructor, so startTime and endTime in a copy reset to the new first window's trim range and
 * do not carry over a trimmed range.
 */
data class MultiViewGroup(
    val windows: List<IClipEditMetaData>,
    val type: MultiViewType,
    var layoutOperation: KMPIWindowLayoutOperation? = null,
    var groupId: String = generateUUID(), // 分组ID
    var cornerRadius: KMPWindowCornerRadius? = null, // 圆角值
    var featheringRadius: List<Float> = emptyList(), // 羽化值
) {

    // 裁剪起止时间, 初始取第一个窗口的裁剪范围
    var startTime = windows[0].trimRangeValue.start

    /**
     * Both bounds are read once at construction. Later edits to the first window's trim range do
     * not move them; only setTrimRange or direct assignment does.
     */
    var endTime = windows[0].trimRangeValue.end

    /**
     * Computed once, on first access. Later changes to startTime or endTime are not reflected. For
     * example, if it is read at 0..5000 and the group is then trimmed to 1000..3000, it still
     * reports 5000.
     */
    val duration by lazy { endTime - startTime }

    /**
     * The group range is set before the callback runs once per window, in list order. The Section
     * itself is not passed to the callback, so the callback gets the range some other way.
     */
    fun setTrimRange(trimRange: Section, trimClipModule: (IClipEditMetaData) -> Unit) {
        startTime = trimRange.start
        endTime = trimRange.end
        windows.forEach {
            trimClipModule.invoke(it)
        }
    }

    /**
     * Windows for which the callback returns null are dropped. At least one must remain, because
     * the new group reads windows[0], and its range comes from that window rather than from this
     * group's startTime and endTime.
     */
    fun copyClipV1(
        newId: Boolean = false, // 复制时是否生成新的groupId
        createModuleCallBack: (IClipEditMetaData) -> NodeMultiViewBusinessEditor.IMultiViewClipModule?
    ): MultiViewGroup {
        // groupId is kept unless newId is true. featheringRadius is rebuilt as a new list, so the
        // two groups do not share it.
        return MultiViewGroup(
            windows.mapNotNull { createModuleCallBack.invoke(it) }, type,
            layoutOperation?.copyDeep(), if (newId) generateUUID() else groupId,
            this@MultiViewGroup.cornerRadius?.copy(),
            this@MultiViewGroup.featheringRadius.map { it }
        )
    }

    /**
     * Same construction as copyClipV1, but the callback yields the V2 editor's clip module type.
     */
    fun copyClip(
        newId: Boolean = false, // 复制时是否生成新的groupId
        createModuleCallBack: (IClipEditMetaData) -> KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule?
    ): MultiViewGroup {
        return MultiViewGroup(
            windows.mapNotNull { createModuleCallBack.invoke(it) }, type,
            layoutOperation?.copyDeep(), if (newId) generateUUID() else groupId,
            this@MultiViewGroup.cornerRadius?.copy(),
            this@MultiViewGroup.featheringRadius.map { it }
        )
    }

    /**
     * Customized equal
     *
     * 比较逻辑
     * 1. group
     *   a. size
     *   b. startTime
     *   c. endTime
     *   d. type
     * 2. child
     *   a. BMG::recordListValue
     *   b. CallbackRecordListValue
     *   c. fovInterpConfigValue
     * 3. layoutOperation
     * 4. cornerRadius
     * 5. featheringRadius
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // javaClass equality means an instance of a subclass never equals a plain MultiViewGroup.
        if (other == null || javaClass != other.javaClass) return false

        other as MultiViewGroup

        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (type != other.type) return false
        // groupId is never compared, so two groups that differ only by id are equal.
        if (this.windows.size != other.windows.size) return false

        val otherWindows = other.windows
        if (layoutOperation != other.layoutOperation) return false
        if (cornerRadius != other.cornerRadius) return false
        if (!objectEquals(featheringRadius, other.featheringRadius)) return false

        for (index in this.windows.indices) {
            val selfWindow = this.windows[index]
            val otherWindow = otherWindows.getOrNull(index) ?: continue
            // Only these three per-window values are compared, pairing windows by index; other
            // window fields do not affect equality.
            if (!objectEquals(otherWindow.recordListValue, selfWindow.recordListValue) ||
                !objectEquals(
                    otherWindow.recordCallbackListValue, selfWindow.recordCallbackListValue
                ) || otherWindow.fovInterpConfigValue != selfWindow.fovInterpConfigValue
            ) {
                return false
            }
        }

        return true
    }

    /**
     * Uses only group-level fields plus the window count, never window contents, so groups that
     * equals treats as equal hash alike.
     */
    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + windows.size
        result = 31 * result + type.hashCode()
        result = 31 * result + (layoutOperation?.hashCode() ?: 0)
        result = 31 * result + (cornerRadius?.hashCode() ?: 0)
        result = 31 * result + featheringRadius.hashCode()
        return result
    }

    /**
     * Prints the constructor values only; startTime and endTime are left out.
     */
    override fun toString(): String {
        return "MultiViewGroup(windows=$windows, type=$type, layoutOperation=$layoutOperation, groupId=$groupId, cornerRadius=$cornerRadius, featheringRadius=$featheringRadius)"
    }

    /**
     * All four getters pass the caller's originalRatio with this group's type and current
     * layoutOperation, so their results follow any later change to layoutOperation.
     */
    fun getSubRectInfo(originalRatio: IntArray): Array<RectInfo> {
        return KMPMultiViewCommonUtil.getSubRectInfo(originalRatio, type, layoutOperation)
    }

    fun getSubRatio(originalRatio: IntArray): IntArray {
        return KMPMultiViewCommonUtil.getSubRatio(originalRatio, type, layoutOperation)
    }

    fun getMainRectInfo(originalRatio: IntArray): RectInfo {
        return KMPMultiViewCommonUtil.getMainRectInfo(originalRatio, type, layoutOperation)
    }

    fun getMainRatio(originalRatio: IntArray): IntArray {
        return KMPMultiViewCommonUtil.getMainRatio(originalRatio, type, layoutOperation)
    }

}
