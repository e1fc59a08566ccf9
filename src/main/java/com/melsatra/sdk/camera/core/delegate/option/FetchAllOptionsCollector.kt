package com.melsatra.sdk.camera.core.delegate.option

import insta360.messages.OptionType

import kotlinx.coroutines.flow.FlowCollector

// Fetches each emitted option list with default retry/timeout and forwards the result downstream.
internal class FetchAllOptionsCollector<T>(
    private val collector: FlowCollector<Result<Unit>>,
    private val impl: OptionDelegateImpl
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each emitted value must be a list; a non-list throws here, while element types go
        // unchecked.
        val optionList = value as List<OptionType>
        collector.emit(impl.fetchOptions(optionList))
    }
}
