package com.melsatra.inskmp.editsdk.projectedit.editor.bgm

import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2

/**
 * Indices in these methods refer to the list returned by getBgmTrimSectionList; adding a section
 * re-sorts that list by video position.
 */
public interface IKMPBgmEditor {

    /** 获取背景音乐信息列表 */
    public fun getBgmTrimSectionList(): List<BgmTrimSection>

    /** @param section 新的bgm信息 */
    public fun addBgmTrimSection(section: BgmTrimSection)

    /** 更新指定位置的背景音乐
     * @param replaceBgmTrimSection 新的bgm信息
     * @param replaceIndex 需要替换的编号
     * 新音乐的长度截取为不超过原音乐的长度，
     * 新音乐较短时按比例调整淡入淡出时长
     * @see getBgmTrimSectionList
     */
    public fun replaceBgmWithStruct(replaceBgmTrimSection: BgmTrimSection, replaceIndex: Int)

    /** 替代插入指定位置的背景音乐
     * @param bgmTrimSection 要替换的bgm信息
     * @param replaceIndex 替换的位置
     * 没有任何处理 适配和音量调整，直接替换trim section
     * @see replaceBgmWithStruct
     */
    public fun replaceBgmTrimSection(bgmTrimSection: BgmTrimSection, replaceIndex: Int)

    /** 删除指定位置的背景音乐
     * @param index 与 getBgmTrimSectionList 函数获取列表对应
     * @see getBgmTrimSectionList
     */
    public fun deleteBgmTrimSection(index: Int)

    /**
     * 删除全部背景音乐
     */
    public fun deleteAllBgmTrimSection()

    /** @return SUPPORT 支持添加，其他的根据枚举内容显示不支持提示 */
    public fun supportAddBgm(mediaTime: Double, mediaDuration: Double): SupportCodeV2
}
