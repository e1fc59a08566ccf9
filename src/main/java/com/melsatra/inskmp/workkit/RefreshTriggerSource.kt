package com.melsatra.inskmp.workkit

/**
 * Trigger source for refreshAlbums() calls.
 */
enum class RefreshTriggerSource {
    /**
     * The constant name is reported as triggerSource in the refresh summary, so renaming one
     * changes the reported value.
     */
    UNKNOWN,
    AUTO,
    MANUAL,
    DEVICE_CONNECT,
    DEVICE_DISCONNECT,
    PAGE_ENTER,
    EVENT,
    LOAD_MORE,
}
