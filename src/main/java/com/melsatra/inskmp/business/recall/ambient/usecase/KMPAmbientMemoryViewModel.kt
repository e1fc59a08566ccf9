package com.melsatra.inskmp.business.recall.ambient.usecase

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel

import kotlinx.coroutines.Job

/**
 * Ambient Memory 的 ViewModel，直接复用 [KMPViewModel]。
 */
class KMPAmbientMemoryViewModel(viewModelLifecycleJob: Job? = null) : KMPViewModel(viewModelLifecycleJob)
