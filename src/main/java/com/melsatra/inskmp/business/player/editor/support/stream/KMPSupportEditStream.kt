/*
 * Answers which editing features the player offers for the current work, and builds the parameter
 * objects that hand the current edit over to quick edit or to story creation. Every capability
 * check reads the work through the dependency stored by init, and answers false once get() returns
 * null. Most checks first reject the work when cloud grace limit mode applies, and only then weigh
 * panorama support and per-work exclusions. The two builders read the project edit bean and the
 * per-clip edit modules from the given PlayerV2EditModule, and use fresh default beans wherever a
 * clip module or its bean is missing.
 */
package com.melsatra.inskmp.business.player.editor.support.stream

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.player.bean.PlayerEditBean
import com.melsatra.inskmp.business.player.editmodule.PlayerV2EditModule
import com.melsatra.inskmp.business.player.editor.support.PlatformFeatureSupport
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickEditProjectConfig
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickProjectEditBeanParam
import com.melsatra.inskmp.business.story.data.create.KMPStoryClipCreateData
import com.melsatra.inskmp.business.story.data.create.KMPStoryEditBeanCreateData
import com.melsatra.inskmp.business.story.data.create.KMPStoryNodeCreateData
import com.melsatra.inskmp.business.themetemplate.utils.isThemeTemplateUnsupportedMaterial
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.is3072SquareVideo
import com.melsatra.inskmp.editsdk.work.v2.is586Lens5_3kVideo
import com.melsatra.inskmp.editsdk.work.v2.is586Lens5_4kVideo
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAbove8k
import com.melsatra.inskmp.editsdk.work.v2.isAce6kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAce8kVideo
import com.melsatra.inskmp.editsdk.work.v2.isNonVR3608kVideo
import com.melsatra.inskmp.editsdk.work.v2.isX4Lens11kOrHigherVideo
import com.melsatra.inskmp.editsdk.work.v2.isOneTake
import com.melsatra.inskmp.editsdk.work.v2.isTimeLapse
import com.melsatra.inskmp.editsdk.work.v2.isTimeShift
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.slowMotionType
import com.melsatra.inskmp.editsdk.work.v2.starModeType

class KMPSupportEditStream : IKMPSupportEditStream {

    /**
     * This is lateinit, so init must run before any query, or the read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dependencyWeakRef: EditWeakRef<ISupportEditStreamDependency>

    /**
     * A later call rebinds the stream to the new dependency.
     */
    override fun init(dependency: ISupportEditStreamDependency) {
        dependencyWeakRef = EditWeakRef(dependency)
    }

    override fun supportQuickCaptureType(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        return when {
            // The grace-limit check comes first, so it overrides panorama support.
            PlatformFeatureSupport.isCloudGraceLimitMode(work) -> false
            else -> dependency.supportPanoramaVideoFeature()
                    && !work.isOneTake
                    && !(work as IWorkV2).is586Lens6kVideo()
        }
    }

    override fun supportToQuickEdit(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        if (PlatformFeatureSupport.isCloudGraceLimitMode(work)) {
            return false
        }
        // Time-lapse X4Lens11k-or-higher works are rejected unless enableBMGX4Lens11k() is true;
        // for example, a non-time-lapse 11k work passes without the flag.
        return dependency.supportPanoramaVideoFeature()
                && (!work.isTimeLapse || !(work as IWorkV2).isX4Lens11kOrHigherVideo() || PlatformFeatureSupport.enableBMGX4Lens11k())
    }

    override fun supportScreenshotFlat(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        // Flat screenshots need only a video work; the grace-limit check is not applied here.
        return dependency.work.isVideo
    }

    override fun supportScreenshotPanorama(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        // Unlike quick capture, this also rejects time-shift works.
        return dependency.supportPanoramaVideoFeature()
                && !work.isOneTake
                && !work.isTimeShift
                && !(work as IWorkV2).is586Lens6kVideo()
    }

    override fun supportScreenshot(): Boolean {
        // The flat check runs first, so the panorama check only runs when flat is false; each
        // check reads the dependency again.
        return supportScreenshotFlat() || supportScreenshotPanorama()
    }

    override fun supportScreenshotLivePhoto(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        // Works that are already live photos are excluded.
        return work.isVideo && !work.isLivePhoto && PlatformFeatureSupport.supportLivePhotoExport()
    }

    override fun getToQuickEditParams(
        curId: String,
        clipIndex: Int,
        currentEditModule: PlayerV2EditModule,
        currentTimeMs: Double
    ): QuickEditProjectConfig {
        // This can be null; every per-clip value below then falls back to a default: track id 0,
        // an empty mark list, new default beans and the watermark off.
        val clipEditModule = currentEditModule.getClipEditModule(clipIndex)

        val segmentEditMode = currentEditModule.getSegmentEditMode()
        // This is true for every mode except SEGMENT_EDIT_MODE_SEGMENT_CUT.
        val notSegmentMode =
            segmentEditMode != KMPSegmentEditModeEditor.Companion.SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_CUT.value

        val apeiTrackId = clipEditModule?.getAPEITrackId() ?: 0
        val markPointList = (clipEditModule?.getMarkPointList() ?: emptyList())

        val curEditBeanValue = currentEditModule.getEditBean()
        val curClipEditBeanValue = clipEditModule?.getEditBean()
        val curBasicEditBean = curEditBeanValue.basicEditBean
        // This is the same lookup as clipEditModule, and it supplies the current clip's pov as
        // bottomPovType.
        val povType = currentEditModule.getClipEditModule(clipIndex)?.povTypeValue
        // In segment cut mode every clip's pov type is passed along
        val povTypeList = if (notSegmentMode) {
            // Outside segment cut mode only bottomPovType carries a pov.
            emptyList()
        } else {
            // There is one entry per clip metadata, in list order; a null metadata list gives an
            // empty list.
            currentEditModule.editMetaDataListValue?.map { m ->
                m.povTypeValue
            } ?: emptyList()
        }
        // Jump cut is on only in segment cut mode.
        val projectEditBeanParam = QuickProjectEditBeanParam(
            curBasicEditBean,
            povTypeList,
            hasJumpCut = !notSegmentMode,
            bottomPovType = povType
        )
        // When the clip bean is absent, each of these falls back to a default value: new beans,
        // ORIGINAL and URL_ORIGINAL.
        val curStabTypeEditBean = curClipEditBeanValue?.stabTypeEditBean ?: StabTypeEditBean()
        val curOffsetType = curClipEditBeanValue?.offsetType ?: OffsetType.ORIGINAL
        val curUrlType = curClipEditBeanValue?.urlType ?: UrlType.URL_ORIGINAL
        val curUnderwater3EditBean =
            curClipEditBeanValue?.underwater3EditBean ?: Underwater3EditBean()
        val curAeFilterEditBean = curClipEditBeanValue?.aeFilterEditBean ?: AeFilterEditBean()
        return QuickEditProjectConfig(
            curId, projectEditBeanParam, currentTimeMs,
            apeiTrackId = apeiTrackId, marks = markPointList,
            stabTypeEditBean = curStabTypeEditBean,
            offsetType = curOffsetType,
            urlType = curUrlType,
            underwater3EditBean = curUnderwater3EditBean,
            aeFilterEditBean = curAeFilterEditBean,
            timeWatermarkParam = TimeWatermarkParams(
                clipEditModule?.isTimeWatermarkOn() ?: false
            )
        )
    }

    override fun getToStoryEditBeanCreateData(
        curId: String,
        currentEditModule: PlayerV2EditModule,
        needOpenDashBoard: Boolean,
        isCreateByRecommend: Boolean
    ): KMPStoryEditBeanCreateData {
        val editBean = currentEditModule.getEditBean()
        val basicEditBean = editBean.basicEditBean
        // Create source code of the story
        val createSource = when {
            // The branches are tested in order, so a recommended creation wins even when
            // needOpenDashBoard is also true; both true yields 34.
            isCreateByRecommend -> 34
            needOpenDashBoard -> 30
            else -> 19
        }
        val storyData = createStoryData(currentEditModule, editBean)
        // Each clip gets its own node holding just that clip and an empty second list.
        val storyNodeData = storyData.map { clipData ->
            KMPStoryNodeCreateData(listOf(clipData), emptyList())
        }
        return KMPStoryEditBeanCreateData(curId, basicEditBean, createSource, storyNodeData)
    }

    private fun createStoryData(
        currentEditModule: PlayerV2EditModule,
        editData: PlayerEditBean
    ): List<KMPStoryClipCreateData> {
        val storyData = mutableListOf<KMPStoryClipCreateData>()
        // A null metadata list yields a story with no clips.
        currentEditModule.editMetaDataListValue?.forEachIndexed { index, it ->
            val recordData = it.getIRecordList().firstOrNull()
            val videos: MutableList<RecordSectionEditBean> = ArrayList()
            val apeiTrackId = it.getAPEITrackId()
            recordData?.let { record ->
                val povType = it.povTypeValue
                // The section uses the record's primary id, the template type mapped from the
                // clip's pov, and the normal angle; the track id is set after construction.
                val recordEditBean = RecordSectionEditBean(
                    record.getPrimaryId(),
                    RecordTemplateType.mapToTemplateType(povType),
                    RecordSectionType.NORMAL_ANGLE
                ).apply {
                    this.apeiTrackId = apeiTrackId
                }
                videos.add(recordEditBean)
            }


            // This indexes directly, so playerClipEditBeanList needs an entry for every metadata
            // index, or it throws IndexOutOfBoundsException.
            val originClipEditBean = editData.playerClipEditBeanList[index]
            // Stabilization, offset and url types come from the edit bean list, while underwater,
            // AE filter and watermark come from the clip module with defaults; the dashboard data
            // is new, and the three flags are false.
            val storyClipCreateData = KMPStoryClipCreateData(
                editData.workName,
                videos,
                originClipEditBean.stabTypeEditBean,
                originClipEditBean.offsetType,
                originClipEditBean.urlType,
                DashBoardEditData(
                ),
                it.getMarkPointList() ?: emptyList(),
                false,
                false,
                false,
                underwater3EditBean = currentEditModule.getClipEditModule(index)?.getEditBean()?.underwater3EditBean ?: Underwater3EditBean(),
                aeFilterEditBean = currentEditModule.getClipEditModule(index)?.getEditBean()?.aeFilterEditBean ?: AeFilterEditBean(),
                timeWaterMarkParams = TimeWatermarkParams(
                    currentEditModule.getClipEditModule(index)?.getEditBean()?.isTimeWaterMarkOn ?: false)
            )

            storyData.add(storyClipCreateData)
        }
        return storyData
    }

    override fun supportAiFilter(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        return when {
            PlatformFeatureSupport.isCloudGraceLimitMode(work) -> false
            else -> dependency.supportPanoramaVideoFeature()
                    && !work.isTimeShift
                    && !work.isTimeLapse
                    && work.slowMotionType == AssetConstants.SlowMotionType.NONE
        }
    }

    override fun supportAiFilterV2(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        return when {
            PlatformFeatureSupport.isCloudGraceLimitMode(work) -> false
            else -> {
                // V2 is limited to VR360 videos and does not consult panorama feature support.
                work.isVideo && work.getFileType() == FileType.VR360
            }
        }
    }

    override fun supportFlatAIFilter(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        return when {
            PlatformFeatureSupport.isCloudGraceLimitMode(work) -> false
            else -> {
                // This covers the non-VR360 videos V2 leaves out, minus several exclusions;
                // above-8k is rejected only for time-lapse, so an above-8k normal video passes
                // that term.
                work.isVideo
                        && work.getFileType() != FileType.VR360
                        && !(work.isTimeLapse && (work as IWorkV2).isAbove8k())
                        && !(work as IWorkV2).is586Lens6kVideo()
                        && !work.is586Lens5_4kVideo()
                        && !work.is586Lens5_3kVideo()
                        && !(work as IWorkV2).isNonVR3608kVideo()
                        && work.getFileType() != FileType.SPECIAL_SELFIE
                        && work.starModeType != StarModeType.STAR_LAPSE_VIDEO
            }
        }
    }

    override fun supportJumpToStory(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        return when {
            PlatformFeatureSupport.isCloudGraceLimitMode(work) -> false
            else -> {
                // Ace 8k and 6k videos are always rejected, while 11k time-lapse and 3072 square
                // videos each depend on their own enable flag.
                !(work as IWorkV2).isAce8kVideo()
                        && !(work as IWorkV2).isAce6kVideo()
                        && (!work.isTimeLapse || !(work as IWorkV2).isX4Lens11kOrHigherVideo() || PlatformFeatureSupport.enableBMGX4Lens11k())
                        && (!work.is3072SquareVideo() || PlatformFeatureSupport.enableBMG3072SquareVideo())
            }
        }
    }

    override fun supportShowKeyFrameItem(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        return when {
            PlatformFeatureSupport.isCloudGraceLimitMode(work) -> false
            else -> {
                // This needs a video work with panorama support, under the same 11k time-lapse
                // gate as quick edit.
                work.isVideo && dependency.supportPanoramaVideoFeature()
                        && (!work.isTimeLapse || !(work as IWorkV2).isX4Lens11kOrHigherVideo() || PlatformFeatureSupport.enableBMGX4Lens11k())
            }
        }
    }

    override fun supportThemeTemplate(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        return when {
            PlatformFeatureSupport.isCloudGraceLimitMode(work) -> false
            else -> {
                // The material decision is delegated wholly to isThemeTemplateUnsupportedMaterial.
                !work.isThemeTemplateUnsupportedMaterial()
            }
        }
    }
}
