package com.melsatra.inskmp.business.quickedit

import com.melsatra.inskmp.business.dashBoard.data.model.IDashboardRepository
import com.melsatra.inskmp.business.quickedit.data.bean.QuickProject
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickEditProjectConfig
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickProjectEditBeanParam
import com.melsatra.inskmp.business.quickedit.viewmodel.IProjectFeatureProvider
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.IQuickEditDraftDependency
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.KMPQuickEditDraftViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.film.KMPQuickEditFilmViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.preview.KMPQuickEditPreviewViewModel
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeWork
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

/** A 360 video as the host hands it in: neutral answers where none is named. */
fun video(id: String, durationMs: Long): IPairWorkV2 = fakeWork(mapOf("getName" to "$id.insv", "getSerializedKey" to id,
    "getDurationInMs" to durationMs, "getFileType" to FileType.VR360, "getWidthResolution" to 5760, "getHeightResolution" to 2880,
    "getExpectedPanoRatio" to null, "isValid" to true))

/** The quick-edit host: it finds works by id. */
fun quickEditHost(works: Map<String, IPairWorkV2>) = object : IProjectFeatureProvider {
    override fun getWorkById(workId: String) = works.getValue(workId)
    override fun getInvalidWork() = video("invalid", 0)
    override fun getCameraMovementAnimationFileInfo(workName: String) = ""
}

/** Starts the edit SDK for the quick-edit pages: the SDK's own record callbacks; no floral border for any filter. */
fun initQuickEditSdk() {
    INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator(),
        "getDashBoardRepository" to fake(IDashboardRepository::class.java), "getFloralBorderBusinessDataByFilter" to FloralBorderFilterData()), ""))
}

/** An edit of one whole clip of the given length, as the player page or the album hands it in. */
fun wholeClip(durationMs: Double) =
    BasicEditBean(basicNodeEditBeanList = listOf(BasicNodeEditBean(tracks = listOf(BasicClipEditBean(duration = durationMs, trim = Section(0.0, durationMs))))))

/**
 * Opens quick edit on work "w1" of [works] from the player page (its whole [durationMs] clip), with the
 * preview and film pages started and ready, drafts saved to [drafts]; returns the film page.
 */
suspend fun openQuickEdit(works: Map<String, IPairWorkV2>, durationMs: Double, drafts: IQuickEditDraftDependency): KMPQuickEditFilmViewModel {
    val quickEdit = KMPQuickEditViewModel()
    quickEdit.init(quickEditHost(works), QuickProject.create("w1", "p1"),
        QuickEditProjectConfig("c1", QuickProjectEditBeanParam(wholeClip(durationMs), bottomPovType = null), marks = emptyList()))
    val draft = KMPQuickEditDraftViewModel(null, quickEdit).apply { init(drafts) }
    val preview = KMPQuickEditPreviewViewModel(null, quickEdit, draft)
    val film = KMPQuickEditFilmViewModel(null, quickEdit, preview, draft)
    preview.initPreviewProject()
    film.initFilmProject()
    withTimeout(10000) {
        quickEdit.awaitInit { it.isPreviewFinish && it.isFilmFinish }
        // The film page's three section collectors and the preview page's one listen once init is done.
        quickEdit.sectionCoordinator._sectionEvent.subscriptionCount.first { it == 4 }
    }
    return film
}

/** Waits (up to 10 s) until [condition] holds: the film page applies section events on its own coroutines. */
suspend fun eventually(condition: () -> Boolean) = withTimeout(10000) { while (!condition()) delay(10) }
