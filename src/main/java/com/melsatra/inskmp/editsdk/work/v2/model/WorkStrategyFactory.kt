/*
 * Builds an IWorkStrategy for a WorkConfig by looking up a creator lambda keyed on the config's
 * location and invoking it. Each default creator casts the config to its location's subtype and
 * assembles a CompositeWorkStrategy from behavior objects, so a config whose location and subtype
 * disagree throws ClassCastException. register writes into the same map, so a replaced creator
 * serves every later create call for that key. create returns null for a location with no entry.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.v2.cloud.CloudParser
import com.melsatra.inskmp.editsdk.work.v2.impl.playback.CloudPlaybackParamsBuilder

/**
 * WorkLocation → IWorkStrategy 工厂
 *
 * 通过注册 lambda 实现可插拔扩展：
 * - [register] 注册/覆盖某个 location 的创建逻辑
 * - [create] 根据 location 查表创建策略实例
 *
 * 默认注册：Local、Camera、CameraSd、CameraInternal、Usb、UsbCamera、Cloud
 */
object WorkStrategyFactory {

    /**
     * Creators run on every create call. Behaviors built with a constructor here are therefore
     * fresh for each strategy, while behaviors named without a call are the same instance in every
     * strategy. Constructor parameters an entry does not pass fall back to CompositeWorkStrategy's
     * defaults.
     */
    private val creators = mutableMapOf<WorkLocation, (WorkConfig) -> IWorkStrategy>(
        WorkLocation.Local to { config ->
            val localConfig = config as WorkConfig.Local
            // 文件系统行为同时供创建时间行为使用
            val fileSystemBehavior = LocalFileSystemBehavior(LocalUrlBehavior)
            // Local is the only entry with a real file system. The one fileSystemBehavior instance
            // fills both the file-system and creation-time slots, and the FMG behavior takes the
            // config's isFmg flag together with LocalUrlBehavior.
            CompositeWorkStrategy(
                urlBehavior           = LocalUrlBehavior,
                fileSystemBehavior    = fileSystemBehavior,
                nameBehavior          = LocalNameBehavior,
                parserBehavior        = LocalParserBehavior,
                fmgBehavior           = LocalFmgBehavior(localConfig.isFmg, LocalUrlBehavior),
                creationTimeBehavior  = DefaultCreationTimeBehavior(fileSystemBehavior),
                fileTypeBehavior      = LocalFileTypeBehavior,
                initBehavior          = LocalInitBehavior(localConfig),
            )
        },
        WorkLocation.Camera to { config ->
            val cameraConfig = config as WorkConfig.Camera
            // Remote URLs are built from the config's httpPrefix; Cloud is the one entry that
            // passes null here instead.
            val urlBehavior = RemoteUrlBehavior(cameraConfig.httpPrefix)
            // This is the remote shape shared by the camera and USB entries. With no file system,
            // creation time also gets NoFileSystemBehavior; the parser takes netId, and FMG gets
            // only a hint. Camera-family entries pass true to RemoteInitBehavior.
            CompositeWorkStrategy(
                urlBehavior           = urlBehavior,
                fileSystemBehavior    = NoFileSystemBehavior,
                nameBehavior          = RemoteNameBehavior,
                parserBehavior        = RemoteParserBehavior(cameraConfig.netId),
                fmgBehavior           = RemoteFmgBehavior(cameraConfig.isFmgHint),
                creationTimeBehavior  = DefaultCreationTimeBehavior(NoFileSystemBehavior),
                fileTypeBehavior      = RemoteFileTypeBehavior,
                initBehavior          = RemoteInitBehavior(cameraConfig.source, true),
            )
        },
        WorkLocation.CameraSd to { config ->
            val sdConfig = config as WorkConfig.SDCamera
            // Same shape as Camera; only the cast differs, here to WorkConfig.SDCamera.
            val urlBehavior = RemoteUrlBehavior(sdConfig.httpPrefix)
            CompositeWorkStrategy(
                urlBehavior           = urlBehavior,
                fileSystemBehavior    = NoFileSystemBehavior,
                nameBehavior          = RemoteNameBehavior,
                parserBehavior        = RemoteParserBehavior(sdConfig.netId),
                fmgBehavior           = RemoteFmgBehavior(sdConfig.isFmgHint),
                creationTimeBehavior  = DefaultCreationTimeBehavior(NoFileSystemBehavior),
                fileTypeBehavior      = RemoteFileTypeBehavior,
                initBehavior          = RemoteInitBehavior(sdConfig.source, true),
            )
        },
        WorkLocation.CameraInternal to { config ->
            val internalConfig = config as WorkConfig.InternalCamera
            // Same shape as Camera, with the config cast to WorkConfig.InternalCamera.
            val urlBehavior = RemoteUrlBehavior(internalConfig.httpPrefix)
            CompositeWorkStrategy(
                urlBehavior           = urlBehavior,
                fileSystemBehavior    = NoFileSystemBehavior,
                nameBehavior          = RemoteNameBehavior,
                parserBehavior        = RemoteParserBehavior(internalConfig.netId),
                fmgBehavior           = RemoteFmgBehavior(internalConfig.isFmgHint),
                creationTimeBehavior  = DefaultCreationTimeBehavior(NoFileSystemBehavior),
                fileTypeBehavior      = RemoteFileTypeBehavior,
                initBehavior          = RemoteInitBehavior(internalConfig.source, true),
            )
        },
        WorkLocation.Usb to { config ->
            val usbConfig = config as WorkConfig.Usb
            val urlBehavior = RemoteUrlBehavior(usbConfig.httpPrefix)
            // Differs from the camera entries only in RemoteInitBehavior. It gets no second
            // argument here or in UsbCamera, so that parameter's default applies.
            CompositeWorkStrategy(
                urlBehavior           = urlBehavior,
                fileSystemBehavior    = NoFileSystemBehavior,
                nameBehavior          = RemoteNameBehavior,
                parserBehavior        = RemoteParserBehavior(usbConfig.netId),
                fmgBehavior           = RemoteFmgBehavior(usbConfig.isFmgHint),
                creationTimeBehavior  = DefaultCreationTimeBehavior(NoFileSystemBehavior),
                fileTypeBehavior      = RemoteFileTypeBehavior,
                initBehavior          = RemoteInitBehavior(usbConfig.source),
            )
        },
        WorkLocation.UsbCamera to { config ->
            val usbCameraConfig = config as WorkConfig.UsbCamera
            // Same shape as Usb, with the config cast to WorkConfig.UsbCamera.
            val urlBehavior = RemoteUrlBehavior(usbCameraConfig.httpPrefix)
            CompositeWorkStrategy(
                urlBehavior           = urlBehavior,
                fileSystemBehavior    = NoFileSystemBehavior,
                nameBehavior          = RemoteNameBehavior,
                parserBehavior        = RemoteParserBehavior(usbCameraConfig.netId),
                fmgBehavior           = RemoteFmgBehavior(usbCameraConfig.isFmgHint),
                creationTimeBehavior  = DefaultCreationTimeBehavior(NoFileSystemBehavior),
                fileTypeBehavior      = RemoteFileTypeBehavior,
                initBehavior          = RemoteInitBehavior(usbCameraConfig.source),
            )
        },
        WorkLocation.Cloud to { config ->
            val cloudConfig = config as WorkConfig.Cloud
            val urlBehavior = RemoteUrlBehavior(null)
            // Cloud supplies six behaviors that the other entries leave to defaults. The name and
            // parser behaviors share cloudConfig.parser. The track-count and playback builders get
            // lambdas that read cloudConfig.parser only when invoked and recast it with as?, so a
            // parser that is not a CloudParser yields null instead of throwing. FMG gets a null
            // hint, and identity comes from mediaId.
            CompositeWorkStrategy(
                urlBehavior           = urlBehavior,
                fileSystemBehavior    = NoFileSystemBehavior,
                nameBehavior          = CloudNameBehavior(cloudConfig.parser),
                parserBehavior        = CloudParserBehavior(cloudConfig.parser),
                fmgBehavior           = RemoteFmgBehavior(null),
                creationTimeBehavior  = DefaultCreationTimeBehavior(NoFileSystemBehavior),
                fileTypeBehavior      = RemoteFileTypeBehavior,
                initBehavior          = CloudInitBehavior,
                bitrateBehavior       = CloudBitrateBehavior,
                identicalKeyBehavior  = CloudIdenticalKeyBehavior(cloudConfig.mediaId),
                durationBehavior      = CloudDurationBehavior,
                videoTrackCountBehavior = CloudVideoTrackCountBehavior { cloudConfig.parser as? CloudParser },
                playbackParamsBuilder = CloudPlaybackParamsBuilder { cloudConfig.parser as? CloudParser },
                metaDataValidBehavior = CloudWorkMetaDataValidBehavior,
            )
        },
    )

    /**
     * 注册/覆盖某个 location 的创建逻辑。
     */
    fun register(key: WorkLocation, creator: (WorkConfig) -> IWorkStrategy) {
        // Replaces any creator already stored for key, including a default one. Strategies created
        // earlier are not rebuilt, but every later create call for that location uses the new
        // lambda.
        creators[key] = creator
    }

    /** 根据 [WorkConfig] 创建对应的 [IWorkStrategy] 实例。未注册时返回 null */
    fun create(config: WorkConfig): IWorkStrategy? = creators[config.location]?.invoke(config)
}
