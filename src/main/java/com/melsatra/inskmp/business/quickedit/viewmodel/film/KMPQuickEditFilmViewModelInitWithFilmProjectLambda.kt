package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.data.bean.FilmEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.workkit.PairWorkManager

    internal suspend fun KMPQuickEditFilmViewModel.loadWorksForFilmProject(
        filmProject: FilmEditBean,
        works: MutableList<IPairWorkV2>,
    ) {
        // A work the provider does not return is loaded from the clip's work key, so each clip
        // keeps its place in works.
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
                works.add(PairWorkManager.createByKey(it.workId))
            }
        }
    }
