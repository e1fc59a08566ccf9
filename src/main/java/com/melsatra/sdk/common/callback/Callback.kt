package com.melsatra.sdk.common.callback

/** Answer of one asynchronous request: a value or a failure. */
interface Callback<T> {
    fun onSuccess(value: T)

    fun onThrowable(throwable: Throwable)
}

/** Builds a [Callback] from `success { }` and `throwable { }` blocks. */
class CallbackBuilder<T> : Callback<T> {
    private var onSuccess: ((T) -> Unit)? = null
    private var onThrowable: ((Throwable) -> Unit)? = null

    fun success(block: (T) -> Unit) {
        onSuccess = block
    }

    fun throwable(block: (Throwable) -> Unit) {
        onThrowable = block
    }

    override fun onSuccess(value: T) {
        onSuccess?.invoke(value)
    }

    override fun onThrowable(throwable: Throwable) {
        onThrowable?.invoke(throwable)
    }
}
