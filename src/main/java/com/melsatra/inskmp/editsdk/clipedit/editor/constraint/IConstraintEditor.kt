/*
 * Declares constraint and target-ratio queries and setters for a clip, along with their defaults
 * and whether each can be changed. Ratios appear either as pixel IntArrays or as Ratio objects.
 * Most calls take an afterRotate flag that defaults to true, and some also take an optional target
 * FileType.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.constraint

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * 编辑器列表
 */
@Deprecated("This interface is deprecated, use IKMPConstraintEditor instead")
interface IConstraintEditor {

    /**
     * Unlike getConstraintList, constraintRatio has no default here, so callers must pass it
     * explicitly, even as null, ahead of constraintName.
     */
    fun getSupportConstraintByName(
        constraintRatio: IntArray?,//pixel
        afterRotate: Boolean = true,
        constraintName: String,
        targetFileType: FileType? = null,
    ): Constraint?

    fun getConstraintList(
        constraintRatio: IntArray? = null,//pixel
        afterRotate: Boolean = true,
        targetFileType: FileType? = null,
    ): List<Constraint>

    /**
     * Returns the current ratio, or null when none is available.
     */
    fun getConstraintRatio(
        afterRotate: Boolean = true
    ): Ratio?

    fun getConstraintRatioList(
        afterRotate: Boolean = true,
        targetFileType: FileType? = null,
    ): List<IntArray>

    /**
     * Takes a Ratio object, while the list queries return pixel IntArrays.
     */
    fun setConstraintRatio(
        ratio: Ratio,
        afterRotate: Boolean = true
    )

    fun setConstraint(constraintName: String, resetToDefaultWhenInvalid: Boolean = true)

    //是否能改变类型
    fun supportChangeConstraint(): Boolean
    //是否能改变ratio
    fun supportChangeRatio(): Boolean

    //获取默认类型
    fun getConstraintDefault(
        constraintRatio: IntArray? = null,
        afterRotate: Boolean = true,
        targetFileType: FileType? = null,
    )  : Constraint?
    //获取默认类型的目标比例
    fun getConstraintRatioDefault(
        screenRatio: IntArray? = null,
        afterRotate: Boolean = true,
        targetFileType: FileType? = null
    ): Ratio?

}
