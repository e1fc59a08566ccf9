package com.melsatra.sdk.media.dependency

import com.melsatra.inskmp.workkit.datasource.CloudSearchPreconditionResult
import com.melsatra.inskmp.workkit.datasource.ICloudSearchPrecondition
import com.melsatra.inskmp.workkit.datasource.ICloudWorkDataSourceDependency

class INSCloudWorkDataSourceDependencyImpl : ICloudWorkDataSourceDependency {

    override val searchPrecondition: ICloudSearchPrecondition get() {
        // Each read of searchPrecondition builds a new anonymous precondition, so no result is
        // cached between calls.
        return object : ICloudSearchPrecondition {
            override fun check(): CloudSearchPreconditionResult {
                // check() always returns a new NotReady and never any other
                // CloudSearchPreconditionResult.
                return CloudSearchPreconditionResult.NotReady()
            }
        }
    }

}
