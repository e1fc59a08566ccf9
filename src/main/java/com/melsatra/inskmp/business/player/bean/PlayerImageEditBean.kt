/*
 * Holds the editing data for an image-only playback work: its id, work name, shared basic edit
 * settings, one image clip entry per node, and a playback mode. The IEditBean getters hand out
 * basicEditBean and the clip list as they are held. fromPlayerEditBean converts a PlayerEditBean
 * by keeping only its first node and first clip. The result always has exactly one node and one
 * clip.
 */
package com.melsatra.inskmp.business.player.bean

import com.melsatra.inskmp.business.player.cameramovement.bean.PlayerPlaybackMode
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.base.bean.INodeEditBean
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 图片编辑配置 Bean（纯图片方案）。
 *
 * 与 [PlayerEditBean] 对偶，但专用于图片运镜：
 * - [basicEditBean] 的 basicNodeEditBeanList 由 [PlayerEditBean.basicEditBean] 的第一条派生
 * - [playerImageClipEditBeanList] 是图片片段编辑配置列表，调试模式下校验其数量与 basicNodeEditBeanList 一致
 */
class PlayerImageEditBean(

    var uuid: String = generateUUID(),

    var workName: String = "",

    var basicEditBean: BasicEditBean = BasicEditBean(),

    var playerImageClipEditBeanList: List<PlayerImageClipEditBean> = mutableListOf(),

    var playbackMode: PlayerPlaybackMode = PlayerPlaybackMode.LIVE_PHOTO
) : IEditBean {

    /**
     * This check runs only at construction and only with the SDK debug flag on. Later reassignment
     * of basicEditBean or playerImageClipEditBeanList is not rechecked.
     */
    init {
        if (INSKMPEditSDKMgr.isEnableDebug) {
            check (basicEditBean.basicNodeEditBeanList.size == playerImageClipEditBeanList.size) {
                "PlayerImageEditBean invariant violated: " +
                    "basicNodeEditBeanList.size=${basicEditBean.basicNodeEditBeanList.size}, " +
                    "playerImageClipEditBeanList.size=${playerImageClipEditBeanList.size}, " +
                    "must be equal (图片业务一一对应)"
            }
        }
    }

    override fun getInsBasicEditBean(): BasicEditBean {
        return basicEditBean
    }

    override fun getNodeEditBeanList(): List<INodeEditBean> {
        return super.getNodeEditBeanList()
    }

    override fun getClipEditBeanList(): List<IClipEditBean> {
        return playerImageClipEditBeanList
    }

    override fun toString(): String {
        // Converting the list to an array and calling contentToString prints each clip entry's own
        // toString inside brackets.
        return "PlayerImageEditBean: \n" +
                "uuid = $uuid,\n" +
                "workName = $workName,\n" +
                "basicEditBean = $basicEditBean,\n" +
                "playbackMode = $playbackMode,\n" +
                "playerImageClipEditBeanList = ${playerImageClipEditBeanList.toTypedArray().contentToString()}"
    }

    companion object {

        /**
         * 从 [PlayerEditBean]（外部单入口）派生出 [PlayerImageEditBean]（图片编辑层数据）。
         * 仅保留第一段。
         */
        fun fromPlayerEditBean(bean: PlayerEditBean): PlayerImageEditBean {
            // A source with no nodes falls back to a freshly built BasicNodeEditBean, so the node
            // list built below is never empty.
            val inputNode = bean.basicEditBean.basicNodeEditBeanList.firstOrNull() ?: BasicNodeEditBean()
            val inputClip = bean.playerClipEditBeanList.firstOrNull()
            // The uuid and workName carry over unchanged. basicEditBean is a copy of the source's
            // with its node list replaced by the single kept node.
            return PlayerImageEditBean(
                uuid = bean.uuid,
                workName = bean.workName,
                basicEditBean = bean.basicEditBean.copy(basicNodeEditBeanList = listOf(inputNode)),
                playerImageClipEditBeanList = listOf(
                    inputClip?.let {
                        // Only offsetType, urlType, recordEditBean and stabTypeEditBean come from
                        // the first source clip, and other settings keep PlayerImageClipEditBean
                        // defaults. The whole entry is a default one when the source has no clips.
                        PlayerImageClipEditBean(
                            offsetType = it.offsetType,
                            urlType = it.urlType,
                            recordEditBean = it.recordEditBean,
                            stabTypeEditBean = it.stabTypeEditBean
                        )
                    } ?: PlayerImageClipEditBean()
                )
            )
        }
    }
}
