package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo

/**
 * View-model contract for the silent upload row and community one-click posting.
 */
interface ISilentUploadRowVm {
    /**
     * True when a silent upload task may be enqueued.
     */
    fun isSilentUploadEnqueueAllowed(): Boolean

    /**
     * True when silent upload enqueue should be skipped for an active share.
     */
    fun shouldSuppressSilentUploadEnqueueForActiveShare(): Boolean

    /**
     * Whether one-click community posting is supported.
     */
    fun isOneClickPostSupported(): Boolean

    /**
     * Whether the one-click tip uses the post incentive style.
     */
    fun shouldOneClickTipUsePostIncentiveStyle(): Boolean

    /**
     * Config matching the reward-post incentive.
     */
    fun getMatchRewardPostIncentiveConfig(): KMPShareConfigInfo?

    fun createSilentUploadCommunityTask()
    /**
     * Each setter receives the target state as a Boolean rather than toggling the current one.
     */
    fun changeSilentUploadCommunityChecked(checked: Boolean)
    fun showSilentTipBubble(isShow: Boolean)
    fun setEnableSilentUpload(enableSilentUpload: Boolean)
    fun oneClickToCommuniy(status: Boolean)
    fun trackClickSilentShareCommunity()

    /**
     * Whether the one-click post row should be offered.
     */
    fun shouldOfferOneClickPostRow(): Boolean

    /**
     * Invoked after a silent upload task succeeds, to refresh the share row without resetting the
     * one-click preference.
     */
    fun onSilentUploadTaskSucceededRefreshShareRowKeepOneClickPref()
}
