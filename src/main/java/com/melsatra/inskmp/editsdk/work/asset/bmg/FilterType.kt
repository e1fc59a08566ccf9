/*
 * Integer codes for filter and optimization methods: -1 for unknown, 0 for Mahony and 1 to 10 for
 * the rest.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

object FilterType {
    /**
     * 互补滤波
     */
    const val INS_COMPLEMENT_FILTER = 1

    const val INS_MADGWICK_FILTER = 2

    /**
     * 卡尔曼
     */
    const val INS_KALMAN_FILTER = 3

    const val INS_CARDBOARD_EKF = 4

    const val INS_MIXED_FILTER = 5

    const val INS_AKF_FILTER = 6

    const val INS_UKF_FILTER = 7

    /**
     * 批量优化
     */
    const val INS_BATCH_OPTIMIZE = 8

    /**
     * 分段批量优化
     */
    const val INS_BLOCK_OPTIMIZE = 9

    /**
     * AKF plus and both brute-integrate codes all equal 10, so a comparison on the value cannot
     * tell them apart.
     */
    const val INS_AKF_FILTER_PLUS = 10

    /**
     * 批量积分
     */
    const val INS_BRUTE_INTEGRATE = 10

    /**
     * 批量积分，取消重力修饰
     */
    const val INS_BRUTE_INTEGRATE_NO_GRAVITY_ADJUST = 10

    const val INS_MAHONY_FILTER = 0

    const val INS_UNKOWN = -1
}
