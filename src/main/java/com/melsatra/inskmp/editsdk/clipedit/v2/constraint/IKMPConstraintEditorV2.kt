package com.melsatra.inskmp.editsdk.clipedit.v2.constraint

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * Constraint 操作 v2 版本对外接口
 *
 * afterRotate: 标记对constraint旋转后的内部数据和用户看到的constraint数据进行数据处理
 * false - 处理旋转前的数据, 即 KMPClipEditV2 modifyAluiData xml 中解析的数据, 这部分数据在 constraintRatioFloatArray 中在没有旋转的情况下使用，仅供 aluiRecordObj 向 KMPRecord 转换时使用
 * true - 处理旋转后的数据, final结果是用户最终能看到的数据, 在 constraintRatioFloatArray 中有旋转情况下使用
 */
interface IKMPConstraintEditorV2 {

    /**
     * constraint 比率列表
     *
     * @param constraintRatio 对应的比率, 如果为空默认取 getConstraintRatioMode, getConstraintRatioMode 也为空取基础支持的比率
     * @param afterRotate 是否旋转后的数据, 仅供 aluiRecordObj 向 KMPRecord 转换时使用
     * @param targetFileType 目标文件特征，若为 null则为源特征
     */
    fun getConstraintList(
        constraintRatio: IntArray? = null,
        afterRotate: Boolean = true,
        targetFileType: FileType? = null
    ): List<Constraint>


    /**
     * constraint 比率列表
     *
     * @param afterRotate 是否旋转后的数据, 仅供 aluiRecordObj 向 KMPRecord 转换时使用
     * @param targetFileType 目标文件特征，若为 null则为源特征
     */
    fun getConstraintRatioList(
        afterRotate: Boolean = true,
        targetFileType: FileType? = null
    ): List<IntArray>

    /**
     * 获取 constraint
     */
    fun getSupportConstraintByName(
        constraintRatio: IntArray?,
        afterRotate: Boolean = true,
        constraintName: String,
        targetFileType: FileType? = null
    ): Constraint?

    /**
     * 默认比率
     *
     * @param afterRotate 是否旋转后的数据, 仅供 aluiRecordObj 向 KMPRecord 转换时使用
     * @param targetFileType 目标文件特征，若为 null则为源特征
     */
    fun getConstraintRatioDefault(
        screenRatio: IntArray? = null,
        afterRotate: Boolean = true,
        targetFileType: FileType? = null
    ): Ratio?

    /**
     * 默认 constraint
     *
     * @param afterRotate 是否旋转后的数据, 仅供 aluiRecordObj 向 KMPRecord 转换时使用
     * @param targetFileType 目标文件特征，若为 null则为源特征
     */
    fun getConstraintDefault(
        constraintRatio: IntArray? = null,
        afterRotate: Boolean = true,
        targetFileType: FileType? = null
    ): Constraint?

    fun supportChangeConstraint(): Boolean

    /**
     * Asked separately from supportChangeConstraint, so the two answers are independent. The ratio
     * getter and setter below default afterRotate to true, the rotated user-visible data; pass
     * false only for the unrotated data used when converting aluiRecordObj to KMPRecord.
     */
    fun supportChangeRatio(): Boolean

    /**
     * 设置 constraint 数据
     */
    fun setConstraint(
        constraintName: String,
        resetToDefaultWhenInvalid: Boolean = true
    )

    /**
     * 设置 constraint ratio, 这部分影响最终用户选择到的数据
     *
     * @param afterRotate 是否旋转后的数据, 仅供 aluiRecordObj 向 KMPRecord 转换时使用
     */
    fun setConstraintRatio(ratio: Ratio, afterRotate: Boolean = true)

    /**
     * 获取 constraint ratio, 这部分是用户可感知的数据
     *
     * @param afterRotate 是否旋转后的数据, 仅供 aluiRecordObj 向 KMPRecord 转换时使用
     */
    fun getConstraintRatio(afterRotate: Boolean = true): Ratio?

}
