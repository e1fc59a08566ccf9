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
    urlBehavior: IUrlStrategy,
    fileSystemBehavior: IFileSystemStrategy,
    nameBehavior: INameStrategy,
    parserBehavior: IParserStrategy,
    fmgBehavior: IFmgStrategy,
    creationTimeBehavior: ICreationTimeStrategy,
    fileTypeBehavior: IFileTypeStrategy,
    initBehavior: IInitStrategy,
    // === 通用行为策略（有默认值） ===
    bitrateBehavior: IBitrateStrategy = DefaultBitrateBehavior,
    identicalKeyBehavior: IIdenticalKeyStrategy = DependencyIdenticalKeyBehavior,
    durationBehavior: IDurationStrategy = DefaultDurationBehavior,
    videoTrackCountBehavior: IVideoTrackCountStrategy = DefaultVideoTrackCountBehavior,
    playbackParamsBuilder: IPlaybackParamsStrategy = DefaultPlaybackParamsBuilder,
    metaDataValidBehavior: IWorkMetaDataValidStrategy = DefaultWorkMetaDataValidBehavior
) : IWorkStrategy, IUrlStrategy by urlBehavior, IFileSystemStrategy by fileSystemBehavior,
    INameStrategy by nameBehavior, IParserStrategy by parserBehavior, IFmgStrategy by fmgBehavior,
    ICreationTimeStrategy by creationTimeBehavior, IFileTypeStrategy by fileTypeBehavior,
    IInitStrategy by initBehavior, IBitrateStrategy by bitrateBehavior,
    IIdenticalKeyStrategy by identicalKeyBehavior, IDurationStrategy by durationBehavior,
    IPlaybackParamsStrategy by playbackParamsBuilder,
    IWorkMetaDataValidStrategy by metaDataValidBehavior,
    IVideoTrackCountStrategy by videoTrackCountBehavior
