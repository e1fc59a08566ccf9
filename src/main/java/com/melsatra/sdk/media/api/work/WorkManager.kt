/*
 * A singleton that delegates every WorkOperations call to one WorkOperationsImpl instance.
 */
package com.melsatra.sdk.media.api.work

import com.melsatra.sdk.media.service.work.WorkOperationsImpl

object WorkManager :WorkOperations by WorkOperationsImpl() {

}
