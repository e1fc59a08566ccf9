/*
 * Wraps the algorithm library's MonoVideoAsset, but unlike the image and video wrappers it does
 * not extend Asset. Phone info is converted at the boundary in both directions: toPlatform and
 * toKMP on reading, toBMG on committing.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.OpenMode
import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.PhoneInfo
import com.melsatra.inskmp.editsdk.work.asset.toBMG
import com.melsatra.inskmp.editsdk.work.asset.toKMP
import com.melsatra.inskmp.editsdk.work.asset.toPlatform
import com.melsatra.algorithm.MonoVideoAsset as BMGMonoVideoAsset

open class MonoVideoAsset(val monoVideoAsset: BMGMonoVideoAsset)  {

    constructor(url: String) : this(BMGMonoVideoAsset(url))

    fun readPhoneInfo(openMode: OpenMode): PhoneInfo {
        val phoneInfo = monoVideoAsset.readPhoneInfo(openMode.toPlatform())
        return phoneInfo.toKMP()
    }

    /**
     * The Int status from the wrapped asset is returned unchanged.
     */
    fun commitPhoneInfo(phoneInfo: PhoneInfo): Int {
        return monoVideoAsset.commitPhoneInfo(phoneInfo.toBMG())
    }

}
