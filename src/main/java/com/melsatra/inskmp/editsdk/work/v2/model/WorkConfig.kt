/*
 * Models where a piece of editing work comes from: a local source, one of five remote device
 * kinds, or the cloud. Each variant fixes a WorkLocation key, and that key alone drives isLocal,
 * isSameType and toKey. Local and Remote variants wrap a WorkSourceInfo holding urls, assets and
 * usage, and the remote ones add a RemoteWorkConfig holding httpPrefix and netId. The companion
 * factories take flat arguments and pack them into these holders. The processing strategy is
 * looked up through WorkStrategyFactory each time it is read and is not cached.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser

sealed class WorkConfig(
    val location: WorkLocation,
    open val usage: String?
) {
    /**
     * Only the Local location counts as local, so isRemote is also true for Cloud even though
     * Cloud does not extend Remote.
     */
    val isLocal: Boolean
        get() = location == WorkLocation.Local

    val isRemote: Boolean
        get() = !isLocal

    /**
     * Only the location is compared, so two Camera configs with different urls match, while Camera
     * and SDCamera do not.
     */
    fun isSameType(other: WorkConfig): Boolean {
        return location == other.location
    }

    /**
     * The key is the location alone, so every config sharing a location maps to the same key.
     */
    fun toKey(): WorkLocation = location

    // Debug builds fail fast when no strategy is registered; release builds fall back to an empty one.
    val workStrategy: IWorkStrategy
        get() = WorkStrategyFactory.create(this)
            ?: if (INSKMPEditSDKMgr.isEnableDebug) {
                // The message prints this config's toString, which for the data subclasses lists
                // all of their constructor properties.
                error("No strategy registered for $this")
            } else {
                EmptyStrategy()
            }

    /**
     * Both properties call WorkStrategyFactory.create again on every read; keep the result if one
     * call site needs a single instance.
     */
    val strategy: IWorkStrategy
        get() = workStrategy

    /**
     * Base for device-backed sources. The usage passed up comes from source.usage when the object
     * is constructed. The data subclasses override source, remote and isFmgHint, so the urls,
     * assets, httpPrefix and netId getters below read the subclass values.
     */
    sealed class Remote(
        key: WorkLocation,
        open val source: WorkSourceInfo,
        open val remote: RemoteWorkConfig,
        open val isFmgHint: Boolean?
    ) : WorkConfig(key, source.usage) {
        val urls: List<String> get() = source.urls
        val assets: List<Asset>? get() = source.assets

        val httpPrefix: String? get() = remote.httpPrefix
        val netId: Long? get() = remote.netId
    }

    /**
     * Unlike the remote variants, this carries isFmg rather than isFmgHint and has no
     * RemoteWorkConfig.
     */
    data class Local(
        val source: WorkSourceInfo,
        val isFmg: Boolean? = null
    ) : WorkConfig(WorkLocation.Local, source.usage) {
        val urls: List<String> get() = source.urls
        val assets: List<Asset>? get() = source.assets
    }

    data class Camera(
        override val source: WorkSourceInfo,
        override val remote: RemoteWorkConfig = RemoteWorkConfig(),
        override val isFmgHint: Boolean? = null
    ) : Remote(WorkLocation.Camera, source, remote, isFmgHint)

    data class SDCamera(
        override val source: WorkSourceInfo,
        override val remote: RemoteWorkConfig = RemoteWorkConfig(),
        override val isFmgHint: Boolean? = null
    ) : Remote(WorkLocation.CameraSd, source, remote, isFmgHint)

    data class InternalCamera(
        override val source: WorkSourceInfo,
        override val remote: RemoteWorkConfig = RemoteWorkConfig(),
        override val isFmgHint: Boolean? = null
    ) : Remote(WorkLocation.CameraInternal, source, remote, isFmgHint)

    data class Usb(
        override val source: WorkSourceInfo,
        override val remote: RemoteWorkConfig = RemoteWorkConfig(),
        override val isFmgHint: Boolean? = null
    ) : Remote(WorkLocation.Usb, source, remote, isFmgHint)

    data class UsbCamera(
        override val source: WorkSourceInfo,
        override val remote: RemoteWorkConfig = RemoteWorkConfig(),
        override val isFmgHint: Boolean? = null
    ) : Remote(WorkLocation.UsbCamera, source, remote, isFmgHint)

    /**
     * Has no WorkSourceInfo and overrides usage directly. Because parser is a var on a data class,
     * reassigning it changes equals and hashCode.
     */
    data class Cloud(
        val mediaId: String? = null,
        var parser: IAssetParser? = null,
        val delegate: ICloudWorkDelegate? = null,
        override val usage: String? = null
    ) : WorkConfig(WorkLocation.Cloud, usage)

    companion object {
        fun local(
            urls: List<String>,
            assets: List<Asset>? = null,
            isFmg: Boolean? = null,
            usage: String? = null
        ): Local {
            return Local(
                source = WorkSourceInfo(urls, assets, usage),
                isFmg = isFmg
            )
        }

        fun camera(
            urls: List<String>,
            httpPrefix: String? = null,
            netId: Long? = null,
            assets: List<Asset>? = null,
            isFmgHint: Boolean? = null,
            usage: String? = null,
        ): Camera {
            // For example, camera(listOf("a"), netId = 3) builds Camera(WorkSourceInfo([a], null,
            // null), RemoteWorkConfig(null, 3), null). The usage argument ends up both in source
            // and in the base usage.
            return Camera(
                source = WorkSourceInfo(urls, assets, usage),
                remote = RemoteWorkConfig(httpPrefix, netId),
                isFmgHint = isFmgHint
            )
        }

        fun sdCamera(
            urls: List<String>,
            httpPrefix: String? = null,
            netId: Long? = null,
            assets: List<Asset>? = null,
            isFmgHint: Boolean? = null,
            usage: String? = null,
        ): SDCamera {
            return SDCamera(
                source = WorkSourceInfo(urls, assets, usage),
                remote = RemoteWorkConfig(httpPrefix, netId),
                isFmgHint = isFmgHint
            )
        }

        fun internalCamera(
            urls: List<String>,
            httpPrefix: String? = null,
            netId: Long? = null,
            assets: List<Asset>? = null,
            isFmgHint: Boolean? = null,
            usage: String? = null,
        ): InternalCamera {
            return InternalCamera(
                source = WorkSourceInfo(urls, assets, usage),
                remote = RemoteWorkConfig(httpPrefix, netId),
                isFmgHint = isFmgHint
            )
        }

        fun usb(
            urls: List<String>,
            httpPrefix: String? = null,
            netId: Long? = null,
            assets: List<Asset>? = null,
            isFmgHint: Boolean? = null,
            usage: String? = null,
        ): Usb {
            return Usb(
                source = WorkSourceInfo(urls, assets, usage),
                remote = RemoteWorkConfig(httpPrefix, netId),
                isFmgHint = isFmgHint
            )
        }

        fun usbCamera(
            urls: List<String>,
            httpPrefix: String? = null,
            netId: Long? = null,
            assets: List<Asset>? = null,
            isFmgHint: Boolean? = null,
            usage: String? = null,
        ): UsbCamera {
            return UsbCamera(
                source = WorkSourceInfo(urls, assets, usage),
                remote = RemoteWorkConfig(httpPrefix, netId),
                isFmgHint = isFmgHint
            )
        }

        fun cloud(
            mediaId: String? = null,
            parser: IAssetParser? = null,
            delegate: ICloudWorkDelegate? = null,
            usage: String? = null,
        ): Cloud {
            // Every argument defaults to null, so cloud() yields a Cloud whose fields are all null
            // and whose location is Cloud.
            return Cloud(
                mediaId = mediaId,
                parser = parser,
                delegate = delegate,
                usage = usage
            )
        }
    }
}
