package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.v2.impl.playback.DefaultPlaybackParamsBuilder

/**
 * 统一策略构造器
 *
 * 接收 8 个必选策略和 6 个有默认值的通用行为策略，实现全部 14 个策略接口。
 * 内部委托给对应策略实例完成决策。
 */
class CompositeWorkStrategy(
    // === 必选策略 ===
    url: IUrlStrategy,
    fileSystem: IFileSystemStrategy,
    name: INameStrategy,
    parser: IParserStrategy,
    fmg: IFmgStrategy,
    creationTime: ICreationTimeStrategy,
    fileType: IFileTypeStrategy,
    init: IInitStrategy,
    // === 通用行为策略（有默认值） ===
    bitrate: IBitrateStrategy = DefaultBitrateBehavior,
    identicalKey: IIdenticalKeyStrategy = DependencyIdenticalKeyBehavior,
    duration: IDurationStrategy = DefaultDurationBehavior,
    videoTrackCount: IVideoTrackCountStrategy = DefaultVideoTrackCountBehavior,
    playbackParams: IPlaybackParamsStrategy = DefaultPlaybackParamsBuilder,
    workMetaDataValid: IWorkMetaDataValidStrategy = DefaultWorkMetaDataValidBehavior
) : IWorkStrategy, IUrlStrategy by url, IFileSystemStrategy by fileSystem,
    INameStrategy by name, IParserStrategy by parser, IFmgStrategy by fmg,
    ICreationTimeStrategy by creationTime, IFileTypeStrategy by fileType,
    IInitStrategy by init, IBitrateStrategy by bitrate,
    IIdenticalKeyStrategy by identicalKey, IDurationStrategy by duration,
    IPlaybackParamsStrategy by playbackParams,
    IWorkMetaDataValidStrategy by workMetaDataValid,
    IVideoTrackCountStrategy by videoTrackCount
