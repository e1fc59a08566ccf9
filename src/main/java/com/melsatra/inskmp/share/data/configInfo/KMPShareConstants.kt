/*
 * Holds the integer and string codes for share incentive rewards, growth-award analytics, submit
 * entrances and topic modes, plus stateless helpers that read a KMPShareConfigInfo.
 * incentiveHasTypeAmountFromConfig first asks hasDisplayableIncentiveFromConfig whether the reward
 * type is displayable. Only then does it map the type to an awards type string and format the
 * amount. normalizeSubmitTopicMode and parseSubmitTriggerRule limit raw integers to the codes
 * declared here.
 */
package com.melsatra.inskmp.share.data.configInfo

/**
 * Centralized constants and helpers for share/community business.
 */
object KMPShareConstants {

    object IncentiveRewardType {
        const val NONE = 0
        const val POINT = 1
        const val DIAMOND = 2
        const val VOUCHER = 3
        const val CUSTOM = 4
        const val SHOP_VOUCHER = 5

        private val DISPLAYABLE_REWARD_TYPES = setOf(
            POINT,
            DIAMOND,
            VOUCHER,
            CUSTOM,
            SHOP_VOUCHER,
        )

        /**
         * Returns true only for codes 1 through 5, so null, NONE (0) and any unknown code such as
         * 9 all give false.
         */
        fun hasDisplayableReward(rewardType: Int?): Boolean {
            return rewardType != null &&
                    rewardType != NONE &&
                    rewardType in DISPLAYABLE_REWARD_TYPES
        }
    }

    object IncentiveRewardValueType {
        const val AMOUNT = 1
        const val DISCOUNT = 2
    }

    object GrowthAwards {
        const val HAS_YES = 1
        const val HAS_NONE = 0

        const val TYPE_POINT = "point"
        const val TYPE_DIAMOND = "diamond"
        const val TYPE_VOUCHER = "voucher"
        const val TYPE_SHOP_VOUCHER = "shop_voucher"

        /**
         * These event names go with the parameter keys in the nested Common, PublishAwards,
         * ShareAwards and Popup objects.
         */
        const val EVENT_POPUP = "show_growth_awards_popup"
        const val EVENT_SHOW = "show_growth_awards"
        const val EVENT_FINISH = "app_click_share_awards"

        object Common {
            const val KEY_EXPORT_ID = "export_id"
            const val KEY_TEMPLATE_ID = "template_id"
            const val KEY_TOPIC_ID = "topic_id"
            const val KEY_ENTER_FROM = "enter_from"
            const val KEY_EXPORT_SOURCE = "export_source"
            const val KEY_ICON_NAME = "icon_name"
        }

        object PublishAwards {
            const val KEY_HAS = "has_publish_awards"
            const val KEY_TYPE = "publish_awards_type"
            const val KEY_AMOUNT = "publish_awards_amount"
        }

        object ShareAwards {
            const val KEY_HAS = "has_share_awards"
            const val KEY_TYPE = "share_awards_type"
            const val KEY_AMOUNT = "share_awards_amount"
        }

        object Popup {
            const val KEY_ACTION = "growth_awards_popup_action"
            const val ACTION_THANKS_POP_UP = "thanks_pop_up"
            const val ACTION_THANKS_CLICK_ICON = "thanks_click_icon"
        }
    }

    object SubmitTriggerRule {
        //2 话题详情页
        //3 首页发布按钮
        //4 导出页
        const val TOPIC_PAGE = 2
        const val HOMEPAGE = 3
        const val EXPORT_PAGE = 4
    }

    object ShareAnalytics{
        const val KEY_TOPIC_ID = "topic_id"
        const val KEY_ICON_NAME = "icon_name"
    }

    /**
     * Values 2 to 4 match SubmitTriggerRule, but EMPTY (1) has no trigger-rule counterpart.
     */
    object KMPSubmitEntrance{
        const val EMPTY = 1 //（空状态的）实拍创作
        const val TOPIC_PAGE = 2
        const val HOMEPAGE = 3
        const val EXPORT_OR_OTHER = 4 //导出页或其他
    }

    object SubmitTopicMode {
        const val ALL = 0
        const val ANY_TOPIC = 1
        const val SPECIFIED_TOPIC = 2
    }

    const val EXPORT_SOURCE_UPLOAD_COMMUNITY = "upload_community"

    /**
     * A null config yields false before the reward type is looked at.
     */
    fun hasDisplayableIncentiveFromConfig(config: KMPShareConfigInfo?): Boolean {
        val data = config ?: return false
        return IncentiveRewardType.hasDisplayableReward(data.rewardType)
    }

    /**
     * The result is (has flag, type string, amount string), and every non-displayable case gives
     * (0, "", ""). For example, rewardType 2 with amount 50 gives (1, "diamond", "50"). CUSTOM (4)
     * passes the check but maps to an empty type string.
     */
    fun incentiveHasTypeAmountFromConfig(config: KMPShareConfigInfo?): Triple<Int, String, String> {
        val noHasTypeAmountTriple = Triple(KMPShareConstants.GrowthAwards.HAS_NONE, "", "")
        val data = config ?: return noHasTypeAmountTriple
        if (!hasDisplayableIncentiveFromConfig(data)) {
            return noHasTypeAmountTriple
        }
        // The assertion holds because hasDisplayableReward has already returned false for a null
        // type.
        val rewardType = data.rewardType!!
        return Triple(
            KMPShareConstants.GrowthAwards.HAS_YES,
            mapIncentiveRewardTypeToAwardsTypeString(rewardType),
            formatIncentiveRewardAmountForAnalytics(
                rewardType = rewardType,
                rewardValueType = data.rewardValueType,
                rewardUnit = data.rewardUnit,
                amount = data.rewardAmount,
            )
        )
    }

    private fun formatIncentiveRewardAmountForAnalytics(
        rewardType: Int?,
        rewardValueType: Int?,
        rewardUnit: String?,
        amount: Int?,
    ): String {
        // A missing, zero or negative amount yields an empty string whatever the reward type.
        if (amount == null || amount <= 0) return ""
        if (rewardType != IncentiveRewardType.SHOP_VOUCHER) {
            return amount.toString()
        }
        // Only shop vouchers use the value type. With AMOUNT, unit "$" and amount 10 give "$10",
        // and with DISCOUNT, unit "%" and amount 20 give "20%". Any other value type gives an
        // empty string.
        return when (rewardValueType) {
            KMPShareConstants.IncentiveRewardValueType.AMOUNT -> "$rewardUnit$amount"
            KMPShareConstants.IncentiveRewardValueType.DISCOUNT -> "${amount}${rewardUnit}"
            else -> ""
        }
    }

    /**
     * CUSTOM and any unlisted code fall to the else branch and map to an empty string.
     */
    private fun mapIncentiveRewardTypeToAwardsTypeString(rewardType: Int): String {
        return when (rewardType) {
            IncentiveRewardType.POINT -> KMPShareConstants.GrowthAwards.TYPE_POINT
            IncentiveRewardType.DIAMOND -> KMPShareConstants.GrowthAwards.TYPE_DIAMOND
            IncentiveRewardType.VOUCHER -> KMPShareConstants.GrowthAwards.TYPE_VOUCHER
            IncentiveRewardType.SHOP_VOUCHER -> KMPShareConstants.GrowthAwards.TYPE_SHOP_VOUCHER
            else -> ""
        }
    }

    /**
     * Null or unknown input falls back to ALL, so 7 becomes 0.
     */
    fun normalizeSubmitTopicMode(value: Int?): Int {
        return when (value) {
            SubmitTopicMode.ALL,
            SubmitTopicMode.ANY_TOPIC,
            SubmitTopicMode.SPECIFIED_TOPIC -> value
            else -> SubmitTopicMode.ALL
        }
    }

    /**
     * Unlike normalizeSubmitTopicMode, unknown input returns null, so 1 (the EMPTY entrance code)
     * or null gives null, not a default.
     */
    fun parseSubmitTriggerRule(value: Int?): Int? {
        return when (value) {
            KMPShareConstants.SubmitTriggerRule.TOPIC_PAGE,
            KMPShareConstants.SubmitTriggerRule.HOMEPAGE,
            KMPShareConstants.SubmitTriggerRule.EXPORT_PAGE -> value
            else -> null
        }
    }
}
