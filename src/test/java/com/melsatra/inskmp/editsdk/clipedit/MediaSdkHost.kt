package com.melsatra.inskmp.editsdk.clipedit

import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.sdk.media.InstaMediaSDK
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * Starts the media SDK (Robolectric tests) and leaves the edit SDK with the media SDK's own
 * dependency, but for the calls [answers] names, each answered from the call's arguments.
 */
fun mediaSdkHost(vararg answers: Pair<String, (Array<out Any?>) -> Any?>) {
    InstaMediaSDK.init(RuntimeEnvironment.getApplication())
    val sdk = INSKMPEditSDKMgr.dependency
    val byName = mapOf(*answers)
    INSKMPEditSDKMgr.init(Proxy.newProxyInstance(IINSEditDependency::class.java.classLoader, arrayOf(IINSEditDependency::class.java)) { _, m, a ->
        val args = a ?: emptyArray()
        if (m.name in byName) byName.getValue(m.name)(args) else m.invoke(sdk, *args)
    } as IINSEditDependency)
}
