package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.data.bean.FilmEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

    internal suspend fun KMPQuickEditFilmViewModel.loadWorksForFilmProject(
        filmProject: FilmEditBean,
        works: MutableList<IPairWorkV2>,
    ) {
        // Clips whose work is not found are logged and skipped, so works can be shorter than
        // filmClipEditBeans and no longer index-aligned.
        filmProject.filmClipEditBeans.forEach {
            // A null provider also counts as a missing work.
            val work = quickEditViewModel.provider?.getWorkById(it.workId)
            if (work != null) {
                works.add(work)
            } else {
                LogUtil.e(
                    "KMPQuickEditFilmViewModel",
                    " work is null try loadWork, filmClip.workId=${it.workId}"
                )
                val loadWork = quickEditViewModel.provider?.getWorkById(it.workId)
                if (loadWork != null) {
                    works.add(loadWork)
                } else {
                    LogUtil.e(
                        "KMPQuickEditFilmViewModel",
                        "Fatal Error work is null filmClip.workId=${it.workId}"
                    )
                }
            }
        }
    }
