/*
 * Defines what a camera-movement editor depends on. It is one interface that merges clip metadata
 * with the record-section, record, speed-section, constraint, trim and performance-support editor
 * contracts, and it adds one query about whole-clip speed.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2

/**
 * An implementer must satisfy every inherited editor contract; isClipWholeSpeed is the only member
 * declared here itself.
 */
interface IKMPCameraMovementDependencyV3 :
    IClipEditMetaData,
    IKMPRecordSectionEditorV2,
    /**
     * 记录时间段
     * 主要解决：运镜与记录段的联结关系
     *
     */
    IRecordEditor,
    IKMPSpeedSectionEditorV2,
    /**
     * 约束型编辑器
     * 主要解决：多时间轴元素类型的约束问题
     * 比如多段变速，多段记录等功能，单独作为一个时间轴和其他时间轴存在同/切约束
     *
     */
    IKMPConstraintEditorV2,
    /**
     * 裁剪功能
     *
     */
    IKMPTrimEditorV2,
    IKMPPerformanceSupportEditor {

    /**
     * 片段是否全体变速（包含裁剪，延时等）
     *
     */
    fun isClipWholeSpeed(): Boolean
}
