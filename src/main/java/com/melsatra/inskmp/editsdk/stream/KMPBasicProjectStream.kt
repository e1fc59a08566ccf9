/*
 * Assembles project stream parameters from the edit metadata stored by init. toProjectStream
 * copies each non-null metadata value into a fresh params object and pulls effect params when the
 * metadata also provides video params. It also cleans the BGM list: a section with null trimInfo
 * makes debug builds throw and is dropped otherwise. The remaining sections are sorted by video
 * position, and reviseBgmList then drops empty and overlapping ones.
 */
package com.melsatra.inskmp.editsdk.stream

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.utils.EditWeakRef

class KMPBasicProjectStream {

    private lateinit var editMetaData: EditWeakRef<IEditMetaData>

    fun init(editMetaData: IEditMetaData) {
        this.editMetaData = EditWeakRef(editMetaData)
    }

    /**
     * A field keeps its KMPProjectStreamParams default when its metadata value is null. Every
     * field keeps its default when the reference yields no metadata.
     */
    fun toProjectStream(): KMPProjectStreamParams {
        val metaData = editMetaData.get()
        val params = KMPProjectStreamParams()
        metaData?.ratioValue?.also {
            params.ratio = it
        }
        (metaData as? IKMPMeisheVideoParamsProvider)?.also {
            val meisheVideoParams = it.createMeisheVideoParams()
            params.meisheEffectParamsV2 = meisheVideoParams.effectParams
        }
        metaData?.transitionMetaDataListValue?.also {
            params.transitionMetaDataList = it
        }
        metaData?.bgmListValue?.also {
            // Debug-only validation: throw exception if null trimInfo found
            if (INSKMPEditSDKMgr.isEnableDebug) {
                val nullTrimSections = it.filter { section -> section.trimInfo == null }
                if (nullTrimSections.isNotEmpty()) {
                    throw IllegalStateException(
                        "Found ${nullTrimSections.size} BGM section(s) with null trimInfo. " +
                        "This indicates a data integrity issue that should be fixed at the source."
                    )
                }
            }
            
            // Keep sections with trimInfo and sort by video position before revision
            val validBgmList = it.filter { section -> section.trimInfo != null }
            // Sorting first means reviseBgmList keeps the earliest-positioned section of each
            // overlapping run, because later sections are only compared against sections already
            // kept.
            val sortedBgmList = validBgmList
                .sortedBy { section -> section.trimInfo!!.videoPosition }
                
            params.bgmList = reviseBgmList(sortedBgmList).toMutableList()
        }
        metaData?.bgmClipWeightValue?.also {
            params.bgmClipWeight = it
        }
        metaData?.dolbyEnabledValue?.also {
            params.isDolbyEnabled = it
        }
        return params
    }

    /**
     * Walks the list in order and keeps a section only if its trim end is greater than its trim
     * start and it does not intersect, per isIntersect, any section already kept. Example: with
     * sorted A, B, C, where B intersects A and C intersects only B, B is removed and C is kept,
     * because B never entered resultList.
     */
    private fun reviseBgmList(oriList: List<BgmTrimSection>): List<BgmTrimSection> {
        val outList = oriList.toMutableList()
        val iterator =  outList.iterator()
        // Holds only the kept sections, so removed ones never block later ones; the returned list
        // is outList, pruned through the iterator.
        val resultList = mutableListOf<BgmTrimSection>()
        while (iterator.hasNext()) {
            val bgmSection = iterator.next()

            // Sections without trimInfo are skipped (or rejected in debug builds)
            val trimInfo = bgmSection.trimInfo
            if (trimInfo == null) {
                if (INSKMPEditSDKMgr.isEnableDebug) {
                    throw IllegalStateException(
                        "BGM section with null trimInfo found in reviseBgmList. " +
                        "This should have been filtered out earlier."
                    )
                }
                continue
            }

            // Check if intersect with result list
            val intersect = resultList.firstOrNull { it.trimInfo?.isIntersect(trimInfo) == true }

            // Remove empty or reversed sections
            if (trimInfo.trimEnd <= trimInfo.trimStart) {
                iterator.remove()
                continue
            }

            // Remove if intersect
            if (intersect != null) {
                iterator.remove()
                continue
            }

            resultList.add(bgmSection)
        }
        return outList
    }

}
