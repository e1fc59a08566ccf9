package com.melsatra.inskmp.business.themetemplate.autofill

import com.melsatra.inskmp.business.themetemplate.data.MediaItemTemplateInfo
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.data.TemplateSubType
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 标准化的自动填充算法
 *
 * 模板处理流程：
 * 1. normalUnlockedSlots — 筛选出可填充的 slot（type == 0 且未被锁定）
 * 2. MaterialCandidateProvider.buildCandidatesForSlots — 构建可用候选素材（上层实现）
 * 3. fillSlots — 逐 slot 遍历候选，选出时长足够且未占用的候选，并居中裁剪 section
 * 4. 最终实际充满 slot 数量 < 模板满 slot 配置 → 素材不足场景
 *
 * 使用方式：
 * ```
 * val items = autoFill(templateData, mediaTemplate, candidateProvider)
 * ```
 */
private const val TAG = "AutoFill"

/** 判断素材长度是否足够分配给多槽位的长度阈值（相对于模板总源时长的分配因子） */
private const val SPLIT_INTO_SLOTS_THRESHOLD = 1.5

// ----- 内部辅助扩展 -----

/** 有效的 speedFactor（未设置或不大于 0 时为 1.0） */
private fun MaterialCandidate.effectiveSpeedFactor(): Double =
    speedFactor?.takeIf { it > 0 } ?: 1.0

/** slot 实际需要的源素材时长（播放时长 × speedFactor） */
private fun MediaItemTemplateInfo.requiredSourceDuration(speedFactor: Double): Double =
    sourceDuration() * speedFactor

/** 判断当前模板是否为图片模板 */
private fun TemplateData.isPhotoTemplate(): Boolean =
    TemplateSubType.mapToEnum(templateSubType) == TemplateSubType.PHOTO

/** 将候选素材转换为填充结果 */
fun MaterialCandidate.toFilledItem(section: Section): MaterialItem {
    // speedFactor is not carried into the result.
    return MaterialItem(
        work = work,
        availableSection = availableSection,
        section = section,
        colorPlusEnabled = colorPlusEnabled,
        colorPlusIntensity = colorPlusIntensity,
        underwater3FilterData = underwater3FilterData
    )
}

// ----- 核心函数 -----

/**
 * 从所有 slot 中筛选出可填充的 slot。
 *
 * 排除条件：
 * - `type != 0`（非普通槽位）
 * - `isLockTemplate == true`（被锁定不可修改的槽位，取自 TemplateData#templateMaterialConfigs）
 */
fun normalUnlockedSlots(
    templateData: TemplateData,
    mediaTemplate: MediaTemplate
): List<MediaItemTemplateInfo> {
    // A null slot list gives an empty result. The filterIndexed index counts only type-0 slots, so
    // config i is matched with the i-th normal slot. A missing config entry counts as unlocked.
    return mediaTemplate.mediaItemInfoList
        ?.filter { it.type == 0 }
        ?.filterIndexed { index, _ ->
            val hasLock = templateData.templateMaterialConfigs?.getOrNull(index)?.isLockTemplate() == true
            !hasLock
        }
        .orEmpty()
}


/**
 * 将单个素材候选按槽位数量拆分为多段独立候选。
 *
 * 判断逻辑：素材可用时长 ≥ templateSourceDuration * threshold（默认 1.5）时拆分，
 * 即素材时长至少为所有 slot 所需源时长之和的 [threshold] 倍；否则返回不拆分的列表。
 * slot 数量不超过 1 时也不拆分。
 *
 * 拆分策略：将素材长度平均分为 [slots.size] 段，每段作为一个独立候选。
 *
 * @receiver 待拆分的素材
 * @param slots 该素材可用的 slot 列表
 * @param threshold 拆分判定阈值，默认使用 SPLIT_INTO_SLOTS_THRESHOLD
 * @return 拆分后的候选列表，或原候选不拆分
 */
fun MaterialCandidate.splitIntoSlots(
    slots: List<MediaItemTemplateInfo>,
    threshold: Double = SPLIT_INTO_SLOTS_THRESHOLD
): List<MaterialCandidate> {
    val slotCount = slots.size
    // A single slot gets the whole material; splitting needs at least two slots.
    if (slotCount <= 1) {
        LogUtil.i(TAG, "splitIntoSlots skip: slotCount=$slotCount")
        return listOf(this)
    }
    val materialDuration = availableSection.duration()
    val speedFactor = effectiveSpeedFactor()
    val templatePlaybackDuration = slots.sumOf { it.mediaDuration() }.toDouble()
    val templateSourceDuration = slots.sumOf { it.requiredSourceDuration(speedFactor) }
    // For example, two slots needing 2s of source each at speed 1 give 4s, so with the 1.5
    // threshold the material must be at least 6s to split.
    val requiredDuration = templateSourceDuration * threshold
    if (materialDuration < requiredDuration) {
        LogUtil.d(
            TAG,
            "splitIntoSlots skip: materialDuration=$materialDuration" +
                ", templatePlaybackDuration=$templatePlaybackDuration" +
                ", speedFactor=$speedFactor" +
                ", templateSourceDuration=$templateSourceDuration" +
                ", threshold=$threshold" +
                ", requiredDuration=$requiredDuration"
        )
        return listOf(this)
    }
    val start = availableSection.start
    val materialSection = availableSection.toString()
    // The segments are equal and ignore each slot's own duration. For example, 10s starting at 0
    // over two slots gives [0,5] and [5,10].
    val segLen = materialDuration / slotCount
    LogUtil.d(
        TAG,
        "splitIntoSlots split: slotCount=$slotCount" +
            ", materialSection=$materialSection" +
            ", materialDuration=$materialDuration" +
            ", templatePlaybackDuration=$templatePlaybackDuration" +
            ", speedFactor=$speedFactor" +
            ", templateSourceDuration=$templateSourceDuration" +
            ", threshold=$threshold" +
            ", segLen=$segLen"
    )
    return List(slotCount) { i ->
        val sec = Section(start + i * segLen, start + (i + 1) * segLen)
        LogUtil.d(TAG, "splitIntoSlots segment[$i]=$sec")
        // Each piece keeps the work, speed factor and color settings; only availableSection
        // changes.
        copy(availableSection = sec)
    }
}


/**
 * 逐 slot 遍历候选，选出时长足够的候选。
 *
 * 规则：
 * - 从左到右遍历 slot，对当前 slot 在候选中找出第一个"时长足够且未占用"的候选
 * - 成功匹配后，将该候选标记为已占用，避免复用
 * - 视频素材使用 section 居中裁剪，图片素材使用 0 起始的 section
 * - 遇到"无可用候选"即结束，返回当前已成功配对的素材
 *
 * @param templateSlots 模板所有可填充 slot
 * @param candidates 候选素材列表（按顺序尝试）
 * @param isPhotoTemplate 当前模板是否为图片模板（图片模板跳过时长判定）
 */
fun fillSlots(
    templateSlots: List<MediaItemTemplateInfo>,
    candidates: List<MaterialCandidate>,
    isPhotoTemplate: Boolean = false
): List<MaterialItem> {
    val candidateUsed = mutableSetOf<Int>()
    val result = mutableListOf<MaterialItem>()
    for (slot in templateSlots) {
        // Candidates are tried in list order and the first fit wins. Each candidate is used at
        // most once, and the required duration uses that candidate's own speed factor.
        val candidateIndex = candidates.indices.firstOrNull { i ->
            val candidate = candidates[i]
            val required = slot.requiredSourceDuration(candidate.effectiveSpeedFactor())
            i !in candidateUsed &&
                // 图片素材或图片模板跳过时长判定
                (candidate.work.isPhoto() ||
                    isPhotoTemplate ||
                    candidate.availableSection.duration() >= required)
        }
        // Stopping at the first slot without a match keeps the result a gap-free prefix: item i
        // belongs to slot i, and all later slots stay unfilled.
        if (candidateIndex == null) break
        candidateUsed.add(candidateIndex)
        val candidate = candidates[candidateIndex]
        val required = slot.requiredSourceDuration(candidate.effectiveSpeedFactor())
        // Photos have no timeline to center on, so the section starts at 0 and has the required
        // length.
        val sec = if (candidate.work.isPhoto()) {
            Section(0.0, required)
        } else {
            // This is a centered crop. With an available section of [2,12] and 4s required, mid is
            // 7 and the section is [5,9].
            val mid = (candidate.availableSection.start + candidate.availableSection.end) / 2.0
            Section(mid - required / 2.0, mid + required / 2.0)
        }
        result.add(candidate.toFilledItem(sec))
    }
    return result
}

/**
 * 一站式自动填充算法。
 *
 * 流程：可用 slots 筛选 → 构建候选 → fillSlots，组合输出可用槽位
 *
 * @param templateData 模板数据，用于提取锁定状态等
 * @param mediaTemplate 媒体模板，用于提取 slot 列表
 * @param candidateProvider 候选素材构造器
 * @return 填充完成的列表（成功填充的素材写入 [MaterialItem.section]）
 */
fun autoFill(
    templateData: TemplateData,
    mediaTemplate: MediaTemplate,
    candidateProvider: MaterialCandidateProvider
): List<MaterialItem> {
    // 1. 筛选可用 slots（type == 0 且未被锁定）
    val unlockedSlots = normalUnlockedSlots(templateData, mediaTemplate)

    // With no usable slot, the candidate provider is never called.
    if (unlockedSlots.isEmpty()) return emptyList()

    // 2. 构建候选素材
    val candidates = candidateProvider.buildCandidatesForSlots(unlockedSlots)
    if (candidates.isEmpty()) return emptyList()
    // 3. 填充：候选依次填入可用 slots
    return fillSlots(unlockedSlots, candidates, templateData.isPhotoTemplate())
}
