/*
 * Lists the integer render model codes 0 to 5 that PhotoExplodeInfo.renderModel holds and that its
 * sortIndex and ratio branch on.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType

/**
 * PhotoExplode的渲染模式
 */
class PhotoExplodeRenderType {
    /**
     * These are plain Int constants, so any other Int can still appear and reaches the else
     * branches.
     */
    companion object {
        /**
         * 小星球
         */
        const val ASTEROID: Int = 0

        /**
         * 横形宽幅画面
         */
        const val PEOPLEWIDEVIEW: Int = 1

        /**
         * 竖形宽幅画面
         */
        const val PEOPLEREVERSEWIDEVIEW: Int = 2

        /**
         * 人物超宽幅画面
         */
        const val PEOPLEULTRAWIDEVIEW: Int = 3

        /**
         * 显著性物体超宽幅画面
         */
        const val SALIENCYULTRAWIDEVIEW: Int = 4

        /**
         * 无主体超宽幅画面
         */
        const val NODETECTULTRAWIDEVIEW: Int = 5
    }
}
