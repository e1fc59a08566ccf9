package com.melsatra.inskmp.editsdk.notifiy

import com.melsatra.inskmp.editsdk.field.EditTriggerSource

/**
 * With SimpleEditNotifier, each collectChangeNotify call first gives every observer
 * onBeforeChanged, then onChanged to all, then onAfterChanged to all. The array starts with the
 * innermost trigger source.
 */
interface IEditObserver {

    /**
     * Callback before onChanged , you can do some calculation before onChanged called
     *
     * @param triggerSource The detail source of what triggerSource changed.
     */
    fun onBeforeChanged(triggerSource: Array<EditTriggerSource>) {}

    /**
     * Callback after EditNotifier changed due to operation.
     *
     * @param triggerSource The detail source of what triggerSource changed.
     */
    fun onChanged(triggerSource: Array<EditTriggerSource>)

    /**
     * Callback after onChanged , you can do some calculation after onChanged called
     *
     * @param triggerSource The detail source of what triggerSource changed.
     */
    fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {}

}
