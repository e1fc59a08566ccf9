/*
 * Gives implementers a default whitelist provider, fetched from the SDK manager's dependency on
 * every access rather than stored.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.whitelist

import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider.IWhiteListProvider
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr

/**
 * desc: 白名单编辑器接口
 */
interface IWhiteListEditor {

    val whiteListProvider: IWhiteListProvider get() = INSKMPEditSDKMgr.getDependency().getWhiteListProvider()

}
