/*
 * Contract through which the draft view model persists a QuickProject.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.draft

import com.melsatra.inskmp.business.quickedit.data.bean.QuickProject

interface IQuickEditDraftDependency {
    fun saveQuickProject(quickProject: QuickProject)
}
