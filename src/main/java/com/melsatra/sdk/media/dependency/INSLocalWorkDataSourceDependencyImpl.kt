/*
 * Implements ILocalWorkDataSourceDependency with two methods. pathsRequiringSystemDelete maps
 * paths plus works to a path list. executeSystemDelete takes paths, an onSuccess callback and an
 * onError callback that receives an Int.
 */
package com.melsatra.sdk.media.dependency

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.workkit.datasource.ILocalWorkDataSourceDependency

class INSLocalWorkDataSourceDependencyImpl : ILocalWorkDataSourceDependency {

    override fun pathsRequiringSystemDelete(paths: List<String>, works: List<IWorkV2>): List<String> {
        TODO("Not yet implemented")
    }

    override fun executeSystemDelete(
        paths: List<String>,
        onSuccess: () -> Unit,
        onError: (Int) -> Unit
    ) {
        TODO("Not yet implemented")
    }
}
