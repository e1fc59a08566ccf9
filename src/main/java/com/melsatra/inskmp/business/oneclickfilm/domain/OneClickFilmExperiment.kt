/*
 * Holds one resolved experiment configuration: switches for whole analysis, long-slot insertion,
 * expand-count reset and V3 parameter passing, plus the nested short-video flags.
 */
package com.melsatra.inskmp.business.oneclickfilm.domain

data class OneClickFilmExperiment(
    val useApeiWholeAnalyze: Boolean,
    val shortVideoFlags: ShortVideoAbFlags,
    val insertLongSlot: Boolean,
    val resetExpandCount: Boolean,
    val isV3LongSlotVariant: Boolean = false,
    /** 是否透传 V3 推荐参数：命中长槽场景或命中 flag=3 短视频实验时为 true */
    val shouldPassV3RecommendParams: Boolean = false
) {
    companion object {
        /**
         * Baseline with every switch false; the resolver returns this shared instance whenever no
         * variant applies.
         */
        val CONTROL = OneClickFilmExperiment(
            useApeiWholeAnalyze = false,
            shortVideoFlags = ShortVideoAbFlags.ALL_DISABLED,
            insertLongSlot = false,
            resetExpandCount = false,
            isV3LongSlotVariant = false,
            shouldPassV3RecommendParams = false
        )
    }
}
