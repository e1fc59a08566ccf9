/*
 * Gathers every strategy interface into one type, so a single object such as EmptyStrategy can
 * supply all of a work's behavior. The Default and Local classes each cover one part.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

interface IWorkStrategy :
    IUrlStrategy,
    IFileSystemStrategy,
    INameStrategy,
    IParserStrategy,
    IFmgStrategy,
    ICreationTimeStrategy,
    IFileTypeStrategy,
    IInitStrategy,
    IBitrateStrategy,
    IVideoTrackCountStrategy,
    IIdenticalKeyStrategy,
    IDurationStrategy,
    IPlaybackParamsStrategy,
    IWorkMetaDataValidStrategy
