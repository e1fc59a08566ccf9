/*
 * Maps an A/B flag and the current editing operation to one experiment configuration. resolve logs
 * the inputs, hands them to resolveInternal, and logs every field of the result; resolveInternal
 * holds all the decision logic and keeps no state. Inputs pass three gates in order: the
 * experiment switch, a hit test, then a when that picks the variant by flag. Any input that fails
 * a gate, or matches no branch, yields the shared CONTROL instance.
 */
package com.melsatra.inskmp.business.oneclickfilm.domain

import com.melsatra.inskmp.foundation.log.LogUtil

object OneClickFilmExperimentResolver {

    private const val TAG = "OneClickFilmExperiment"

    fun resolve(
        abTestFlag: Int,
        isShortVideo: Boolean,
        experimentEnabled: Boolean,
        isFirst: Boolean,
        isAdd: Boolean,
        isSwitchTemplate: Boolean,
        isManualSectionReset: Boolean,
        currentAppliedTemplateIsLongSlot: Boolean,
        switchTemplateIsLongSlot: Boolean
    ): OneClickFilmExperiment {

        // Both log lines print every input and every output field, so a configuration can be
        // traced back to the call that produced it.
        LogUtil.i(TAG, "[resolve] input: abTestFlag=$abTestFlag, isShortVideo=$isShortVideo, experimentEnabled=$experimentEnabled, isFirst=$isFirst, isAdd=$isAdd, isSwitchTemplate=$isSwitchTemplate, isManualSectionReset=$isManualSectionReset, currentAppliedTemplateIsLongSlot=$currentAppliedTemplateIsLongSlot, switchTemplateIsLongSlot=$switchTemplateIsLongSlot")

        val result = resolveInternal(
            abTestFlag, isShortVideo, experimentEnabled, isFirst,
            isAdd, isSwitchTemplate, isManualSectionReset,
            currentAppliedTemplateIsLongSlot, switchTemplateIsLongSlot
        )

        LogUtil.i(TAG, "[resolve] output: useApeiWholeAnalyze=${result.useApeiWholeAnalyze}, enableApeiSelOpt=${result.shortVideoFlags.enableApeiSelOpt}, enableArrangeOpt=${result.shortVideoFlags.enableArrangeOpt}, enableSegmentOpt=${result.shortVideoFlags.enableSegmentOpt}, insertLongSlot=${result.insertLongSlot}, resetExpandCount=${result.resetExpandCount}, isV3LongSlotVariant=${result.isV3LongSlotVariant}, shouldPassV3RecommendParams=${result.shouldPassV3RecommendParams}")

        return result
    }

    private fun resolveInternal(
        abTestFlag: Int,
        isShortVideo: Boolean,
        experimentEnabled: Boolean,
        isFirst: Boolean,
        isAdd: Boolean,
        isSwitchTemplate: Boolean,
        isManualSectionReset: Boolean,
        currentAppliedTemplateIsLongSlot: Boolean,
        switchTemplateIsLongSlot: Boolean
    ): OneClickFilmExperiment {
        // 实验未启用，直接返回 CONTROL
        if (!experimentEnabled) {
            // A disabled experiment overrides every other input, so even abTestFlag=4 returns
            // CONTROL here.
            return OneClickFilmExperiment.CONTROL
        }

        // flag=3 特殊条件：加模板/切模板/手动重置 操作命中 V3 长槽逻辑
        val isAbFlag3 = abTestFlag == 3
        // Add and manual reset check the template already applied, while a switch checks the
        // template being switched to; every clause also requires flag 3, so this is false for all
        // other flags.
        val hasSpecialOperationForFlag3 =
            (isAdd && isAbFlag3 && currentAppliedTemplateIsLongSlot) ||
            (isSwitchTemplate && isAbFlag3 && switchTemplateIsLongSlot) ||
            (isManualSectionReset && isAbFlag3 && currentAppliedTemplateIsLongSlot)

        // 是否命中实验逻辑：首次、特殊操作、或 flag=4
        val hit = isFirst || hasSpecialOperationForFlag3 || abTestFlag == 4

        // 未命中，回归控制组
        if (!hit) {
            // Flags 1, 2 and 3 get past here only with isFirst or a flag-3 special operation,
            // while flag 4 passes on any call; for example, flag 1 with isFirst=false returns
            // CONTROL.
            return OneClickFilmExperiment.CONTROL
        }

        // 推荐参数透传：命中 flag=3 长槽场景，或 flag=3 短视频实验命中
        val shouldPassV3RecommendParams =
            (isAbFlag3 && isShortVideo) ||
                    hasSpecialOperationForFlag3

        // Branch order matters: the flag-3 special-operation case is tested before the flag-3
        // short-video case, so abTestFlag=3, isShortVideo=true, isAdd=true on a long-slot template
        // takes the segment-only V3 variant. The recommend-parameter value is true in both flag-3
        // branches and always false in the flag 1, 2 and 4 branches.
        return when {
            abTestFlag == 1 && isShortVideo -> {
                OneClickFilmExperiment(
                    useApeiWholeAnalyze = true,
                    shortVideoFlags = ShortVideoAbFlags(
                        enableApeiSelOpt = true,
                        enableArrangeOpt = true,
                        enableSegmentOpt = false
                    ),
                    insertLongSlot = false,
                    resetExpandCount = false,
                    isV3LongSlotVariant = false,
                    shouldPassV3RecommendParams = shouldPassV3RecommendParams
                )
            }

            // Same as the flag-1 branch except that useApeiWholeAnalyze is false.
            abTestFlag == 2 && isShortVideo -> {
                OneClickFilmExperiment(
                    useApeiWholeAnalyze = false,
                    shortVideoFlags = ShortVideoAbFlags(
                        enableApeiSelOpt = true,
                        enableArrangeOpt = true,
                        enableSegmentOpt = false
                    ),
                    insertLongSlot = false,
                    resetExpandCount = false,
                    isV3LongSlotVariant = false,
                    shouldPassV3RecommendParams = shouldPassV3RecommendParams
                )
            }

            // The only branch that sets isV3LongSlotVariant; it applies whether or not the video
            // is short.
            abTestFlag == 3 && hasSpecialOperationForFlag3 -> {
                OneClickFilmExperiment(
                    useApeiWholeAnalyze = true,
                    shortVideoFlags = ShortVideoAbFlags(
                        enableApeiSelOpt = false,
                        enableArrangeOpt = false,
                        enableSegmentOpt = true
                    ),
                    insertLongSlot = true,
                    resetExpandCount = false,
                    isV3LongSlotVariant = true,
                    shouldPassV3RecommendParams = shouldPassV3RecommendParams
                )
            }

            // Reached only on a first call with a short video and no special operation; all three
            // short-video flags are on.
            abTestFlag == 3 && isShortVideo -> {
                OneClickFilmExperiment(
                    useApeiWholeAnalyze = true,
                    shortVideoFlags = ShortVideoAbFlags(
                        enableApeiSelOpt = true,
                        enableArrangeOpt = true,
                        enableSegmentOpt = true
                    ),
                    insertLongSlot = true,
                    resetExpandCount = false,
                    isV3LongSlotVariant = false,
                    shouldPassV3RecommendParams = shouldPassV3RecommendParams
                )
            }

            // The only branch that sets resetExpandCount; it applies to short and non-short videos
            // on any call.
            abTestFlag == 4 -> {
                OneClickFilmExperiment(
                    useApeiWholeAnalyze = true,
                    shortVideoFlags = ShortVideoAbFlags(
                        enableApeiSelOpt = false,
                        enableArrangeOpt = false,
                        enableSegmentOpt = true
                    ),
                    insertLongSlot = false,
                    resetExpandCount = true,
                    isV3LongSlotVariant = false,
                    shouldPassV3RecommendParams = shouldPassV3RecommendParams
                )
            }

            else -> {
                // Reached by hits that fit no variant, such as flag 1 with isFirst=true on a
                // non-short video, or any flag outside 1 to 4 with isFirst=true.
                OneClickFilmExperiment.CONTROL
            }
        }
    }
}
