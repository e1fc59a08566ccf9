/*
 * Computes the pixel size and margins of a share card from the screen size and an image aspect
 * ratio. calculateCardLayout caps the height at the screen height minus 510dp. It then sends the
 * photo-to-flat case to calculatePhotoToFlatSize and every other case to calculateOtherTypesSize.
 * Each helper fits the ratio to a default size, and if the height passes the cap it shrinks to the
 * cap while keeping the ratio. Dp values are converted through the injected dependency's dp2px, so
 * every result is in pixels.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency

/**
 * 卡片大小和布局参数计算工具类
 *
 */
class KMPCardSizeCalculator(val dependency: IKMPExportShareDependency) {

    /**
     * Every fixed dimension in this class passes through here, so results scale with whatever
     * dp2px returns.
     */
    private fun getDp(dp: Float) = dependency.dp2px(dp)

    /**
     * Result of calculateCardLayout. cardViewContainerPadding stays null unless a
     * non-photo-to-flat card shows the success view, where it becomes 0.
     */
    data class CardLayoutParams(
        val width: Int,                           // 卡片宽度
        val height: Int,                          // 卡片高度
        val topMargin: Int,                       // 顶部边距
        val shareStateDesTopMargin: Int,          // 分享状态描述顶部边距
        val cardViewContainerPadding: Int? = null,// 容器内边距
        val shouldSetPlaceholderImage: Boolean = false // 是否设置占位图
    )

    /**
     * Both arrays are read as index 0 = width and index 1 = height and need at least two elements.
     * The optional margins only matter for landscape non-photo-to-flat cards, and portraitHeight
     * only for portrait ones.
     */
    data class CalculationParams(
        val screenSize: IntArray,                 // 屏幕尺寸 [width, height]
        val screenRatio: IntArray,                // 图片比例 [width, height]
        val isPhoto: Boolean,                     // 是否为照片
        val isToFlat: Boolean,                    // 是否转为平面
        val showSuccessView: Boolean = false,     // 是否显示成功视图
        val horizontalMargin: Int? = null,        // 横屏水平边距
        val viewHorizontalMargin: Int? = null,    // 视图水平边距
        val cardViewHorizontalPadding: Int? = null, // 卡片水平内边距
        val leftRightMargin: Int? = null,         // 左右边距
        val portraitHeight: Int? = null           // 竖屏高度
    )

    /**
     * 计算卡片布局参数
     */
    fun calculateCardLayout(params: CalculationParams): CardLayoutParams {
        // 各参数计算
        val maxHeight = params.screenSize[1] - getDp(510f)
        // These 16dp defaults are kept unchanged in the non-photo-to-flat branch.
        var shareStateDesTopMargin = getDp(16f)
        var topMargin = getDp(16f)
        var cardViewContainerPadding: Int? = null
        var shouldSetPlaceholderImage = false

        // Only when both isPhoto and isToFlat are true. Every other combination goes to
        // calculateOtherTypesSize.
        val (width, height) = if (params.isPhoto && params.isToFlat) {
            // 情况1：照片转平面
            shouldSetPlaceholderImage = !params.showSuccessView
            // A placeholder image is requested only when the success view is hidden.
            calculatePhotoToFlatSize(
                screenRatio = params.screenRatio,
                maxHeight = maxHeight
            ).also { (_, newHeight) ->
                // 重新计算边距
                if (newHeight != getDp(250f)) {
                    // Since 125dp is half of 250dp, this keeps a shorter card's vertical centre at
                    // 16dp + 125dp, the centre a full 250dp card would have. For example, if dp2px
                    // doubled values and newHeight were 300, then 250 - 150 + 32 = 132.
                    topMargin = getDp(125f) - newHeight / 2 + getDp(16f)
                    shareStateDesTopMargin = topMargin
                } else {
                    // A card exactly 250dp tall keeps the 16dp top margin but gets a 24dp
                    // description margin.
                    shareStateDesTopMargin = getDp(24f)
                }
            }
        } else {
            // 情况2：其他类型
            if (params.showSuccessView) {
                cardViewContainerPadding = 0
            }

            calculateOtherTypesSize(
                screenSize = params.screenSize,
                screenRatio = params.screenRatio,
                showSuccessView = params.showSuccessView,
                horizontalMargin = params.horizontalMargin,
                viewHorizontalMargin = params.viewHorizontalMargin,
                cardViewHorizontalPadding = params.cardViewHorizontalPadding,
                leftRightMargin = params.leftRightMargin,
                portraitHeight = params.portraitHeight,
                maxHeight = maxHeight
            )
        }

        return CardLayoutParams(
            width = width,
            height = height,
            topMargin = topMargin,
            shareStateDesTopMargin = shareStateDesTopMargin,
            cardViewContainerPadding = cardViewContainerPadding,
            shouldSetPlaceholderImage = shouldSetPlaceholderImage
        )
    }

    /**
     * 计算照片转平面类型的卡片大小
     *
     */
    private fun calculatePhotoToFlatSize(
        screenRatio: IntArray,
        maxHeight: Int
    ): Pair<Int, Int> {
        // The longer side is set to 250dp and the other side is scaled by the ratio with integer
        // division. For example, if getDp(250) = 500 and the ratio is [16, 9], the height is 500 *
        // 9 / 16 = 281.
        var width: Int
        var height: Int

        val ratioWidth = screenRatio[0]
        val ratioHeight = screenRatio[1]

        if (ratioWidth > ratioHeight) {
            // 宽大于高
            width = getDp(250f)
            height = getDp(250f) * ratioHeight / ratioWidth
            // Over the cap, the height becomes maxHeight and the width is derived from it. With
            // maxHeight 200 and ratio [16, 9], the width is 200 * 16 / 9 = 355.
            if (height > maxHeight) {
                height = maxHeight
                width = maxHeight * ratioWidth / ratioHeight
            }
        } else if (ratioWidth == ratioHeight) {
            width = getDp(250f)
            height = getDp(250f)
            if (height > maxHeight) {
                width = maxHeight
                height = width
            }
        } else {
            // 宽小于高
            width = getDp(250f) * ratioWidth / ratioHeight
            height = getDp(250f)
            // Portrait cards are always 250dp tall before capping, so any maxHeight below that
            // triggers this branch.
            if (height > maxHeight) {
                height = maxHeight
                width = maxHeight * ratioWidth / ratioHeight
            }
        }

        return Pair(width, height)
    }

    /**
     * 其他类型卡片大小计算
     *
     * @return 宽度和高度的Pair
     */
    private fun calculateOtherTypesSize(
        screenSize: IntArray,
        screenRatio: IntArray,
        showSuccessView: Boolean,
        horizontalMargin: Int?,
        viewHorizontalMargin: Int?,
        cardViewHorizontalPadding: Int?,
        leftRightMargin: Int?,
        portraitHeight: Int?,
        maxHeight: Int
    ): Pair<Int, Int> {
        // The landscape width comes from the screen width minus margins.
        var width: Int
        var height: Int

        val ratioWidth = screenRatio[0]
        val ratioHeight = screenRatio[1]

        if (ratioWidth > ratioHeight) {
            // 宽大于高（横屏）
            val defaultWidth = if (horizontalMargin != null) {
                // Priority order: success view with viewHorizontalMargin, then
                // cardViewHorizontalPadding with viewHorizontalMargin, then horizontalMargin
                // alone. This applies only when horizontalMargin is non-null.
                if (showSuccessView && viewHorizontalMargin != null) {
                    screenSize[0] - horizontalMargin * 2 - viewHorizontalMargin * 2
                } else if (cardViewHorizontalPadding != null && viewHorizontalMargin != null) {
                    screenSize[0] - viewHorizontalMargin * 2 - cardViewHorizontalPadding * 2
                } else {
                    screenSize[0] - horizontalMargin * 2
                }
            } else if (leftRightMargin != null) {
                // leftRightMargin is subtracted once, not doubled like the other margins.
                screenSize[0] - leftRightMargin
            } else {
                screenSize[0]
            }

            width = defaultWidth
            // For example, a width of 1000 with ratio [4, 3] gives a height of 750.
            height = defaultWidth * ratioHeight / ratioWidth

            if (height > maxHeight) {
                height = maxHeight
                // After capping, the width is derived again from the capped height so the ratio is
                // kept.
                width = ratioWidth * height / ratioHeight
            }
        } else if (ratioWidth == ratioHeight) {
            // 宽等于高（正方形）
            width = getDp(320f)
            // Square cards use a fixed 320dp, independent of screen width.
            height = getDp(320f)

            if (height > maxHeight) {
                height = maxHeight
                width = height
            }
        } else {
            // 宽小于高（竖屏）
            height = portraitHeight ?: if (showSuccessView) {
                // A non-null portraitHeight overrides both defaults. Otherwise the card is shorter
                // while the success view shows.
                getDp(240f)
            } else {
                getDp(400f)
            }
            width = height * ratioWidth / ratioHeight

            if (height > maxHeight) {
                height = maxHeight
                width = maxHeight * ratioWidth / ratioHeight
            }
        }

        return Pair(width, height)
    }
}
