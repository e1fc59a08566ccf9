package com.melsatra.inskmp.business.cache.type.stab.res

import com.melsatra.inskmp.hybridcache.config.ICacheKeyMatcher

/**
 * 裁切原子的 ICacheKeyMatcher 实现。
 *
 * 模糊匹配的契约：candidate 的区间必须完全包含 request 的区间。因此
 * 当多个 candidate 都能覆盖请求时，应优先使用区间最长的那个（包含信息更多），
 * 这也是 [compare] 要优先比较 trimmed 长度的原因。
 */
object StabResKeyMatcher : ICacheKeyMatcher<StabResKey> {

    /**
     * Both bounds are inclusive: candidate 0–10 covers request 2–10, and paths must match exactly.
     */
    override fun contains(candidate: StabResKey, request: StabResKey): Boolean {
        return candidate.path == request.path &&
            candidate.trimStart <= request.trimStart &&
            candidate.trimEnd >= request.trimEnd
    }

    override fun compare(a: StabResKey, b: StabResKey): Int {
        // 比较裁切区间长度（越长数据越多，优先使用）
        val lenA = a.trimEnd - a.trimStart
        val lenB = b.trimEnd - b.trimStart
        // The arguments are reversed so longer spans sort first, putting length 8 before length 5.
        return lenB.compareTo(lenA)
    }
}
