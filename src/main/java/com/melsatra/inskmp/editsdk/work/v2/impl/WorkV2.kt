/*
 * WorkV2 models one media work made of one or more files at one location, reading each file
 * through an asset parser and through the strategy of its WorkConfig. All mutable state sits in a
 * WorkShared, so the work and the views that anchorTargetFile makes for its other files share
 * urls, listeners, overrides and flags, and differ only in currentIndex. Most getters follow one
 * path: a host override in shared state if there is one, else the current entry's WorkCache, else
 * parserForRead, with the answer stored in the cache. While extra data is not loaded but the
 * strategy accepts the WorkMetaData, several getters answer from that metadata instead. Duration,
 * rotation, resolution, render type, stabilizers and playlists come from provider objects that
 * hold this work and call back into its internal members, and notifyExtraDataLoadFinish turns
 * loaded values into new metadata for the shared listener.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl

import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.thread.ReentrantLock
import com.melsatra.inskmp.editsdk.utils.FilterKMPUtils
import com.melsatra.inskmp.editsdk.work.FolderInfo
import com.melsatra.inskmp.editsdk.work.IStabilizerAssetModifier
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.asset.AudioTrackInfo
import com.melsatra.inskmp.editsdk.work.asset.AutoClipParam
import com.melsatra.inskmp.editsdk.work.asset.LoadExtraDataResult
import com.melsatra.inskmp.editsdk.work.asset.QuaternionData
import com.melsatra.inskmp.editsdk.work.asset.WindowCropInfo
import com.melsatra.inskmp.editsdk.work.asset.bmg.MetadataValue
import com.melsatra.inskmp.editsdk.work.asset.bmg.TimeRange
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions
import com.melsatra.inskmp.editsdk.work.asset.data.IdxTimed
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.EmPlaylist
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGPrecomputeStabilization
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSequenceStabilizer
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSingleGyroStabilizer
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.cache.WorkCache
import com.melsatra.inskmp.editsdk.work.data.Gps
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.image.XmpData
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.editsdk.work.proxy.CloudProxyInfo
import com.melsatra.inskmp.editsdk.work.type.CameraCoBrand
import com.melsatra.inskmp.editsdk.work.type.CloudVideoType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StabilizingType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.type.StreamType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.editsdk.work.v2.ILoadExtraDataCallbackV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkExtraLoadV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData
import com.melsatra.inskmp.editsdk.work.v2.isOldFileProtocolProject
import com.melsatra.inskmp.editsdk.work.v2.impl.providers.DefaultDurationProvider
import com.melsatra.inskmp.editsdk.work.v2.impl.providers.DefaultEmPlaylistCreator
import com.melsatra.inskmp.editsdk.work.v2.impl.providers.DefaultExtraDataLoader
import com.melsatra.inskmp.editsdk.work.v2.impl.providers.DefaultFileRenderParseTypeProvider
import com.melsatra.inskmp.editsdk.work.v2.impl.providers.DefaultResolutionSizeProvider
import com.melsatra.inskmp.editsdk.work.v2.impl.providers.DefaultRotateProvider
import com.melsatra.inskmp.editsdk.work.v2.impl.providers.DefaultStabilizerBuilder
import com.melsatra.inskmp.editsdk.work.v2.model.IWorkContext
import com.melsatra.inskmp.editsdk.work.v2.model.WorkConfig
import java.io.RandomAccessFile

/**
 * One file entry of a work: its url, the parsers made for it and its load state.
 */
internal class WorkEntry(var url: String) {
    var isAssetParsed = false
    var isExtraDataAllLoaded = false
    var editVersion: Int? = null
    var proxyUrl: String? = null
    /**
     * Empty until setProxyUrls stores the sizes that go with proxyUrl.
     */
    var proxyFileSize: IntArray = IntArray(0)
    /**
     * When set, urlsForPlay plays this url for the entry ahead of proxyUrl and the topology's play
     * url.
     */
    var photoPlayProxyUrl: String? = null
    /**
     * The full, extra-data parser that getParserDirect returns; assetParserForLoad is the one
     * getParserForRead falls back to while the work is not valid, when no parser is created here.
     */
    private var assetParser: IAssetParser? = null
    private var assetParserForLoad: IAssetParser? = null
    /**
     * Memo of values read from this entry's parser; WorkV2.cache picks the cache of the current
     * entry, so each file of a multi-file work keeps its own answers.
     */
    private var workCache = WorkCache()

    fun getAssetParser(): IAssetParser? = assetParser
    fun setAssetParser(parser: IAssetParser?) { assetParser = parser }
    fun getAssetParserForLoad(): IAssetParser? = assetParserForLoad
    fun setAssetParserForLoad(parser: IAssetParser?) { assetParserForLoad = parser }
    fun getWorkCache(): WorkCache = workCache
    fun setWorkCache(cache: WorkCache) { workCache = cache }
}

/**
 * State shared by a work and every view of it anchored at one of its files.
 */
internal class WorkShared(urls: List<String>, var workMetaData: WorkMetaData?) {
    /**
     * One entry per url, in the given order; an entry's position is the index used by
     * currentIndex, anchors and every index parameter. An empty url list gives no entries, and
     * reads then go to emptyCache and a null parser.
     */
    val workEntries: MutableList<WorkEntry> = urls.map { WorkEntry(it) }.toMutableList()
    /**
     * One lock for the work and all its anchored views, reached through WorkV2.lock.
     */
    val lock = ReentrantLock()
    var bin3Url: String = ""
    var insDataUrls: Array<String> = emptyArray()
    var rawUrls: Array<String> = emptyArray()
    var cloud1MbpsAssetParser: IAssetParser? = null
    /**
     * Written by the constructor from the strategy's initValidState and by setIsValid; while
     * false, getParserForRead creates no parser.
     */
    var isValid = false
    /**
     * Empty means unset; the workLocation and workUsage getters then fall back to the WorkConfig.
     */
    var workLocation: String = ""
    var workUsage: String = ""
    /**
     * Host-set value that wins over the cached or parsed sub media type, for every view.
     */
    var subMediaType: Int? = null
    var sampleFilmType: String? = null
    /**
     * Host override of the camera type, checked before the cache and the parser.
     */
    var cameraType: String? = null
    var oneTakeTimestamps: LongArray? = null
    var isOneTake = false
    var emPlaylists: Array<EmPlaylist> = emptyArray()
    var emPlaylistUrls: Array<String> = emptyArray()
    var emAsset: Asset? = null
    var workExtraLoad: IWorkExtraLoadV2? = null
    var loadExtraFinishListener: IWorkV2.ILoadExtraFinishListener? = null
    var assetUpdateListener: IWorkV2.IOnAssetUpdateListener? = null
    /**
     * Used in place of an entry cache when no entry exists, so values cached with no files are
     * kept here and shared by all views.
     */
    val emptyCache = WorkCache()
    /**
     * One view per file index, made on first request and reused; access is synchronized on the map
     * itself.
     */
    val anchors = HashMap<Int, WorkV2>()
}

/**
 * A work: one or more files at one location (local, camera, usb or cloud), read through the
 * strategy its [WorkConfig] selects and the asset parser of each file. [anchorTargetFile] gives a
 * view of the same work whose current file is another one of its files.
 */
class WorkV2 private constructor(
    val workConfig: WorkConfig,
    internal val shared: WorkShared,
    currentIndex: Int,
) : IWorkV2 {

    /**
     * The public way in: a fresh WorkShared for the urls and currentIndex 0.
     */
    constructor(urls: List<String>, workConfig: WorkConfig, workMetaData: WorkMetaData? = null) :
        this(workConfig, WorkShared(urls, workMetaData), 0) {
        val strategy = workConfig.strategy
        // The strategy gets the first url (null for an empty list) and a callback. The returned
        // flag is stored now, and the callback lets the strategy change it later, for every view
        // at once since it writes shared state.
        shared.isValid = strategy.initValidState(urls.firstOrNull()) { shared.isValid = it }
    }

    /**
     * Changed only by setDefaultFile; views from anchorTargetFile start at their own index.
     */
    internal var currentIndex: Int = currentIndex
        private set

    internal val config: WorkConfig get() = workConfig

    /**
     * Built per view with this work; it maps entry indexes to parse and play urls and gives the
     * entry, segment and stream counts used below.
     */
    internal val topology = WorkTopology(this)
    internal val lock: ReentrantLock get() = shared.lock

    /**
     * Each provider holds this work and reads back its members, so it sees the same view, index
     * and cache as the caller.
     */
    private val extraDataLoader = DefaultExtraDataLoader(this)
    private val durationProvider = DefaultDurationProvider(this)
    private val rotateProvider = DefaultRotateProvider(this)
    private val resolutionSizeProvider = DefaultResolutionSizeProvider(this)
    private val fileRenderParseTypeProvider = DefaultFileRenderParseTypeProvider(this)
    private val stabilizerBuilder = DefaultStabilizerBuilder(this)
    /**
     * The playlist creator is given the work's own duration provider rather than a second one.
     */
    private val emPlaylistCreator = DefaultEmPlaylistCreator(this, durationProvider)

    var workExtraLoad: IWorkExtraLoadV2?
        get() = shared.workExtraLoad
        /**
         * The setter needs another JVM name because the function
         * setWorkExtraLoad(IWorkExtraLoadV2) below would clash with the property's default setter
         * on the JVM.
         */
        @JvmName("assignWorkExtraLoad") set(value) { shared.workExtraLoad = value }

    /** The view of this work read by the strategies. */
    internal val context: IWorkContext = object : IWorkContext {
        // Every member of this context is a getter over this view, so strategies read current
        // values, for this view's index, at each call.
        override val isWorkMetaDataValid: Boolean get() = workConfig.strategy.isWorkMetaDataValid(shared.workMetaData)
        override val urlForParse: String get() = this@WorkV2.urlForParse
        override val urls: List<String>? get() = shared.workEntries.map { it.url }
        override val fileName: String get() = name
        override val parser: IAssetParser? get() = parserForRead
        // The parser's bitrate for play, 0 without a parser, goes to the strategy together with
        // the stream type, and the strategy gives the final value.
        override val playBitrate: Int get() = workConfig.strategy.resolvePlayBitrate(parserForRead?.bitrateForPlay ?: 0, getStreamType())
        override val isDualStream: Boolean get() = this@WorkV2.isDualStream
        override val isExtraDataLoaded: Boolean get() = isExtraDataLoaded()
        override val isInstaMedia: Boolean get() = isInstaMedia()
        override val isOriginalFileDualStream: Boolean get() = isOriginalDualStream
        override val workBaseExtraInfoAsset: Asset? get() = shared.workMetaData?.extraInfoAsset
        override val thumbnailStitchType: Int get() = getThumbnailStitchType()
        override val videoCodecName: String get() = getVideoCodecName()
        // Empty when there is no entry or the entry has no proxy.
        override val proxyUrl: String get() = currentEntry()?.proxyUrl.orEmpty()
        override val cloud1MbpsWidth: Int? get() = shared.cloud1MbpsAssetParser?.width
        override val cloud1MbpsHeight: Int? get() = shared.cloud1MbpsAssetParser?.height
    }

    // ========================= entries and parsers =========================

    internal fun getEntry(index: Int): WorkEntry = shared.workEntries[index]

    /**
     * The index goes through topology.clampEntryIndex first; the result is null only when no entry
     * sits at the index it gives, as when there are no entries.
     */
    private fun currentEntry(): WorkEntry? = shared.workEntries.getOrNull(topology.clampEntryIndex(currentIndex))

    /**
     * Cached values belong to the current entry, so the same getter on two anchored views reads
     * two different caches.
     */
    internal val cache: WorkCache
        get() = currentEntry()?.getWorkCache() ?: shared.emptyCache

    /** The parser of a fully parsed (extra data loaded) entry, or null. */
    internal fun getParserDirect(index: Int = currentIndex): IAssetParser? =
        shared.workEntries.getOrNull(index)?.getAssetParser()

    /** The fullest parser there is for the entry: the extra-data one, else a basic one made now. */
    internal fun getParserForRead(index: Int = currentIndex): IAssetParser? {
        // The order matters: the full parser comes first. An invalid work then gets only the load
        // parser, possibly null. A valid work has a basic parser created if needed.
        getParserDirect(index)?.let { return it }
        if (!shared.isValid) return shared.workEntries.getOrNull(index)?.getAssetParserForLoad()
        return createParserIfNeed(index)
    }

    internal val parserForRead: IAssetParser? get() = getParserForRead()

    internal fun createParserIfNeed(index: Int = currentIndex): IAssetParser? = extraDataLoader.createParserIfNeed(index)

    /**
     * Runs the parse on the view anchored at that index, whose loader parses for its own current
     * index. The cast holds because anchorTargetFile returns this or another WorkV2.
     */
    internal fun parseExtraDataForIndex(index: Int, assetForParse: Any?, assetParseOptions: Int?): Boolean =
        (anchorTargetFile(index) as WorkV2).parseExtraDataForCurrentIndex(assetForParse, assetParseOptions)

    /** Metadata handed in at construction is read until the files' extra data is loaded. */
    internal val isUseWorkMetaData: Boolean
        get() = !isExtraDataLoaded() && workConfig.strategy.isWorkMetaDataValid(shared.workMetaData)

    internal val isOldFileProtocolProject: Boolean
        get() = isOldFileProtocolProject(currentIndex)

    /**
     * Runs the block under the strategy's semaphore only when needSync is set and a semaphore
     * exists. The result is false only when waiting for the permit is interrupted, and then the
     * block does not run.
     */
    internal fun runSyncWithSemaphore(runnable: () -> Unit, needSync: Boolean): Boolean {
        val semaphore = workConfig.strategy.semaphore
        if (!needSync || semaphore == null) {
            runnable()
            return true
        }
        try {
            semaphore.acquire()
        } catch (e: InterruptedException) {
            return false
        }
        try {
            runnable()
        } finally {
            // Released in finally, so a block that throws still gives back the permit.
            semaphore.release()
        }
        return true
    }

    internal fun setEmPlaylistsAndUrls(emPlaylists: Array<out EmPlaylist?>, urls: Array<out String?>) {
        // Nulls are dropped from each array on its own; both arrays keep the order of their
        // non-null elements.
        shared.emPlaylists = emPlaylists.filterNotNull().toTypedArray()
        shared.emPlaylistUrls = urls.filterNotNull().toTypedArray()
    }

    internal fun setEmAsset(asset: Asset) { shared.emAsset = asset }

    internal fun getEmAsset(): Asset? = shared.emAsset

    /**
     * An index with no entry is ignored.
     */
    internal fun setProxyUrls(index: Int, proxyUrl: String, proxyFileSize: IntArray) {
        shared.workEntries.getOrNull(index)?.let {
            it.proxyUrl = proxyUrl
            it.proxyFileSize = proxyFileSize
        }
    }

    /**
     * Same rule as setProxyUrls: with no entry at the index, nothing changes.
     */
    internal fun setPhotoPlayProxyUrl(index: Int, photoPlayProxyUrl: String) {
        shared.workEntries.getOrNull(index)?.photoPlayProxyUrl = photoPlayProxyUrl
    }

    internal fun notifyAssetUpdate(oldVersion: Int, newVersion: Int) {
        shared.assetUpdateListener?.onAssetUpdate(oldVersion, newVersion)
    }

    /** Takes the values a fresh parse gives, dropping what the cache held from before. */
    internal fun updateCacheFromParser(parser: IAssetParser) {
        // Writes into the current entry's cache and replaces any asset info and camera type cached
        // from an earlier parse.
        cache.mAssetInfo = parser.assetInfo
        cache.mCameraType = parser.cameraType
    }

    internal fun notifyExtraDataLoadFinish(isSuccess: Boolean, isAllLoaded: Boolean) {
        // On success a new snapshot of the loaded values replaces the shared metadata and goes to
        // the listener; that snapshot fills width and height from the resolution and sets both
        // duration fields alike. On failure the listener gets the metadata as it stands, a default
        // WorkMetaData when none was set.
        val metaData = if (isSuccess) toWorkMetaData() else workMetaData
        if (isSuccess) shared.workMetaData = metaData
        shared.loadExtraFinishListener?.onExtraDataLoadFinish(this, isSuccess, isAllLoaded, metaData)
    }

    /** The work's loaded values as metadata, so a later work of the same files reads them without parsing. */
    private fun toWorkMetaData(): WorkMetaData = WorkMetaData(
        name = name,
        filePath = workConfig.strategy.cleanFilePrefix(urlForParse),
        mimeType = if (isVideo()) "video/mp4" else "image/jpeg",
        fileSize = getTotalSize(),
        createTime = creationTime,
        orientation = getMetaDataRotateDegree(),
        durationMs = getDurationInMs(),
        durationMsLoaded = getDurationInMs(),
        width = getWidthResolution(),
        height = getHeightResolution(),
        widthOrigin = getWidthOrigin(),
        heightOrigin = getHeightOrigin(),
        widthResolution = getWidthResolution(),
        heightResolution = getHeightResolution(),
        widthDimension = getWidthDimension(),
        heightDimension = getHeightDimension(),
        fps = getFps(),
        bitrate = getBitrate(),
        isDataValid = true,
        isBasicMetaReady = true,
    )

    internal fun computeOriginVideoTrackCount(): Int = parserForRead?.videoTrackCount ?: 0

    /**
     * Any stream type other than SINGLE counts, so both a pair of stream files and dual tracks do.
     */
    internal val isOriginalDualStream: Boolean
        get() = getStreamType() != StreamType.SINGLE

    /**
     * The strategy may map the file's own answer to another one.
     */
    internal val isDualStream: Boolean
        get() = workConfig.strategy.resolveFileDualStream(isOriginalDualStream)

    /** Dual-stream resolution from a camera that already reports the doubled width. */
    internal val isDualStreamWidthResolutionMultipleBy2ByCamera: Boolean
        get() {
            // True when the width is at least twice the height, for example 5760x2880 or
            // 6000x2880; 2880x2880 is false, and a zero width is always false.
            val size = getOriginalResolutionSize()
            return size.width > 0 && size.width >= size.height * 2
        }

    internal val isResolutionMatchDualStream: Boolean
        get() {
            // Unlike the property above, the ratio must be exactly 2:1: 5760x2880 matches,
            // 6000x2880 does not.
            val size = getOriginalResolutionSize()
            return size.width > 0 && size.width == size.height * 2
        }

    internal fun needRotateResolution(): Boolean = rotateProvider.needRotateDimension()

    // Property forms of the work's getters, as the providers beside it read them.
    internal val isCloudLocalProxy: Boolean get() = isCloudLocalProxy()
    /**
     * Property forms of the getters below, read by the providers.
     */
    internal val isPanoramaFormat: Boolean get() = isPanoramaFormat()
    internal val isTorchMode: Boolean get() = isTorchMode()
    internal val isLocal: Boolean get() = isLocal()
    internal val isMultiSegmentVideo: Boolean get() = isMultiSegmentVideo()
    internal val imageStitchType: Int get() = getImageStitchType()
    internal val fileSceneInfoType: Int get() = getFileSceneInfoType()
    internal val streamType: StreamType get() = getStreamType()
    /**
     * Null when the provider has no size; getOriginalResolutionSize falls back to the origin size
     * instead.
     */
    internal val originalResolutionSize: IWorkV2.Size? get() = resolutionSizeProvider.getOriginalResolutionSize()
    internal val originFileRenderParseType: FileRenderParseType? get() = fileRenderParseTypeProvider.getOriginFileRenderParseType()
    internal fun getUrls(): Array<String>? = urls
    internal fun getName(): String? = name

    // ========================= names and urls =========================

    override val name: String
        get() = workConfig.strategy.getName(urlForParse) { getFileType() }

    /**
     * Order: the host override in shared state, then the entry cache, then the parser (0 without
     * one). Only the value taken from the parser, or that 0, is cached. The setter writes shared
     * state, so it changes the answer for every view.
     */
    override var subMediaType: Int
        get() = shared.subMediaType ?: cache.mSubMediaType ?: (parserForRead?.subMediaType ?: 0).also { cache.mSubMediaType = it }
        set(value) { shared.subMediaType = value }

    override val mediaOffset: String
        get() = offset

    /**
     * Empty for any config that is not WorkConfig.Cloud.
     */
    override val mediaId: String
        get() = (workConfig as? WorkConfig.Cloud)?.mediaId.orEmpty()

    @Deprecated("V1 中 getPlayUrl 与 getUrlForParse 语义重复（实现一致）；请使用 getUrlForParse()", ReplaceWith("getUrlForParse()"))
    override val playUrl: String
        get() = urlForParse

    /**
     * When the em playlist is used and has urls, those urls are played. Otherwise each entry gives
     * its photo-play proxy, else its proxy, else the topology's play url; an entry with only a
     * proxy set plays the proxy.
     */
    override val urlsForPlay: Array<String>
        get() = if (useEmPlayList() && shared.emPlaylistUrls.isNotEmpty()) shared.emPlaylistUrls
        else Array(topology.entryCount) { i ->
            val entry = getEntry(i)
            entry.photoPlayProxyUrl ?: entry.proxyUrl ?: topology.playEntryUrl(i)
        }

    /**
     * The topology's play urls, with every proxy ignored.
     */
    override val originalUrlsForPlay: Array<String>
        get() = Array(topology.entryCount) { topology.playEntryUrl(it) }

    /**
     * The parse url of the current entry, with the index passed through topology.clampEntryIndex
     * as in currentEntry.
     */
    override val urlForParse: String
        get() = topology.parseEntryUrl(topology.clampEntryIndex(currentIndex))

    /**
     * The urls as the entries hold them now, including any renamed by set(name).
     */
    override val urls: Array<String>
        get() = shared.workEntries.map { it.url }.toTypedArray()

    /**
     * Each url with the strategy's file prefix removed; the ins-data and raw url lists below work
     * the same way.
     */
    override fun getUrlsForDelete(): Array<String> = urls.map { workConfig.strategy.cleanFilePrefix(it) }.toTypedArray()

    override val segmentCount: Int
        get() = topology.segmentCount

    /**
     * Cached per entry, empty string included, so later calls read the cache. The v3, v6 and
     * original forms follow the same pattern.
     */
    override val offset: String
        get() = cache.mOffsetV1 ?: (parserForRead?.offset.orEmpty()).also { cache.mOffsetV1 = it }

    override val offsetV3: String
        get() = cache.mOffsetV3 ?: (parserForRead?.offsetV3.orEmpty()).also { cache.mOffsetV3 = it }

    override val offsetV6: String
        get() = cache.mOffsetV6 ?: (parserForRead?.offsetV6.orEmpty()).also { cache.mOffsetV6 = it }

    override fun getOriginalOffset(): String =
        cache.mOriginOffsetV1 ?: (parserForRead?.originalOffset.orEmpty()).also { cache.mOriginOffsetV1 = it }

    /**
     * Unlike the other offsets, a null is not cached, so the parser is asked again on the next
     * call.
     */
    override fun getOffsetV2(): String? = cache.mOffsetV2 ?: parserForRead?.offsetV2?.also { cache.mOffsetV2 = it }

    /**
     * Read from the parser on every call, and empty without one.
     */
    override val serial: String
        get() = parserForRead?.serialNumber.orEmpty()

    override var bin3Url: String
        get() = shared.bin3Url
        set(value) { shared.bin3Url = value }

    override var insDataUrls: Array<String>
        get() = shared.insDataUrls
        set(value) { shared.insDataUrls = value }

    override fun getInsDataUrlsForDelete(): Array<String> = insDataUrls.map { workConfig.strategy.cleanFilePrefix(it) }.toTypedArray()

    override var rawUrls: Array<String>
        get() = shared.rawUrls
        set(value) {
            // The strategy checks the array before it is stored in shared state, where every view
            // reads it.
            workConfig.strategy.validateRawUrls(value)
            shared.rawUrls = value
        }

    override fun getRawUrlsForDelete(): Array<String> = rawUrls.map { workConfig.strategy.cleanFilePrefix(it) }.toTypedArray()

    /**
     * Falls back to the config's location while nothing has been set; workUsage below falls back
     * to the config's usage, or to empty when that is null.
     */
    override var workLocation: String
        get() = shared.workLocation.ifEmpty { workConfig.location.value }
        set(value) { shared.workLocation = value }

    override var workUsage: String
        get() = shared.workUsage.ifEmpty { workConfig.usage.orEmpty() }
        set(value) { shared.workUsage = value }

    override fun set(name: String) {
        // Replaces the url of the current entry only when the topology accepts the index; the
        // cached values of that entry are kept.
        if (topology.isValidEntryIndex(currentIndex)) getEntry(currentIndex).url = name
    }

    /**
     * The play url at the current index, or the parse url when the play list has no url there.
     */
    override fun getUrlForLoadThumb(): String = urlsForPlay.getOrNull(topology.clampEntryIndex(currentIndex)) ?: urlForParse

    /**
     * Uses the index as given, without topology.clampEntryIndex.
     */
    override fun getUrlForEditorData(index: Int): String = topology.parseEntryUrl(index)

    // ========================= metadata and extra data =========================

    override val assetInfo: AssetInfo
        get() = cache.mAssetInfo ?: parserForRead?.assetInfo?.also { cache.mAssetInfo = it } ?: AssetInfo()

    /**
     * When none is set, a default WorkMetaData is built on each read and not stored.
     */
    override var workMetaData: WorkMetaData
        get() = shared.workMetaData ?: WorkMetaData()
        set(value) { shared.workMetaData = value }

    /**
     * The result for this view's current index; getLoadExtraDataResultsForAllSubWork asks the
     * loader without an index.
     */
    override val loadExtraDataResult: LoadExtraDataResult
        get() = extraDataLoader.getLoadExtraDataResult(currentIndex)

    override fun getLoadExtraDataResultsForAllSubWork(): List<LoadExtraDataResult> = extraDataLoader.getLoadExtraDataResult()

    override fun isExtraDataLoaded(): Boolean = extraDataLoader.isExtraDataLoaded()

    override fun setWorkExtraLoad(workExtraLoad: IWorkExtraLoadV2) { shared.workExtraLoad = workExtraLoad }

    override fun setDefaultFile(index: Int): IWorkV2 {
        // Stores the index as given and returns this same view, not an anchored one.
        currentIndex = index
        return this
    }

    override fun anchorTargetFile(index: Int): IWorkV2 {
        // The same index gives this view. Any other index gives the cached view for that index,
        // made once and sharing all state with this one.
        if (index == currentIndex) return this
        return synchronized(shared.anchors) {
            shared.anchors.getOrPut(index) { WorkV2(workConfig, shared, index) }
        }
    }

    override fun loadExtraData(loadExtraDataCallback: ILoadExtraDataCallbackV2?): LoadExtraDataResult = extraDataLoader.loadExtraData()

    override fun prepareCloud1MbpsExtraData() = extraDataLoader.prepareCloud1MbpsExtraData()

    override fun parseExtraDataForCurrentIndex(assetForParse: Any?, assetParseOptions: Int?): Boolean =
        extraDataLoader.parseExtraDataForCurrentIndex(assetForParse, assetParseOptions)

    /**
     * A null modifier becomes NO_MODIFIER, and a null from the builder becomes an
     * IllegalStateException that names the parse url; the other stabilizer getters follow the same
     * pattern.
     */
    override fun getPrecomputeStabilizer(
        loadBySegment: Boolean,
        exposureTimeOffsetMs: Float?,
        lrvVideoAsset: Asset?,
        stabilizerAssetModifier: IStabilizerAssetModifier?,
    ): BMGPrecomputeStabilization =
        stabilizerBuilder.getPrecomputeStabilizer(loadBySegment, exposureTimeOffsetMs, lrvVideoAsset, stabilizerAssetModifier ?: NO_MODIFIER)
            ?: error("no precompute stabilizer for $urlForParse")

    override fun getSingleGyroModeStabilizer(stabType: Int): BMGSequenceStabilizer =
        stabilizerBuilder.getSingleGyroModeStabilizer(stabType) ?: error("no single gyro mode stabilizer for $urlForParse")

    override fun getSingleStabilizer(stabilizerAssetModifier: IStabilizerAssetModifier?, stabType: Int): BMGSingleGyroStabilizer =
        stabilizerBuilder.getSingleStabilizer(stabilizerAssetModifier ?: NO_MODIFIER, stabType) ?: error("no single stabilizer for $urlForParse")

    override fun getSequenceStabilizer(
        loadBySegment: Boolean,
        bufferPath: String?,
        bufferPath2: String?,
        bulletTimeBuffer: NativeBuffer?,
        exposureTimeOffsetMs: Float?,
        stabilizerAssetModifier: IStabilizerAssetModifier?,
    ): BMGSequenceStabilizer =
        stabilizerBuilder.getSequenceStabilizer(loadBySegment, bufferPath, bufferPath2, bulletTimeBuffer, exposureTimeOffsetMs, stabilizerAssetModifier ?: NO_MODIFIER)
            ?: error("no sequence stabilizer for $urlForParse")

    /**
     * Built from the work's offset strings as they stand, each one read through its cache.
     */
    override fun getConvertOffsetData(convertOptions: OffsetConvertOptions): OffsetData =
        OffsetData(offset, getOffsetV2(), offsetV3, offsetV6)

    /**
     * Same as getConvertOffsetData, except that the first value is the original offset.
     */
    override val realOriginalOffset: OffsetData
        get() = OffsetData(getOriginalOffset(), getOffsetV2(), offsetV3, offsetV6)

    override fun setIsValid(isValid: Boolean) { shared.isValid = isValid }

    override fun isValid(): Boolean = shared.isValid

    /** Nothing in the files says an encoder keeps BT.709, so it counts as unsupported, as the player's flags start. */
    override fun isSupportBt709(isUseSoftwareEncode: Boolean): Boolean = false

    override val emPlaylists: Array<EmPlaylist>
        get() = shared.emPlaylists

    /**
     * The parser's time scale, or 1.0 when none is known.
     */
    override val extraDataTimeFactor: Double
        get() = getVideoTimeScale()

    /**
     * Gyro goes in by segment exactly when the em playlist is used.
     */
    override fun inputGyroBySegment(): Boolean = useEmPlayList()

    /**
     * The strategy decides from whether the video is multi-segment and whether it plays a cloud
     * proxy.
     */
    override fun useEmPlayList(): Boolean = workConfig.strategy.useEmPlayList(isMultiSegmentVideo(), isCloudLocalProxy())

    /**
     * Basic extra data counts as present only when the parser reports a positive extra-info size.
     */
    override fun containsBasicExtraData(): Boolean = getExtraInfoSize() > 0

    /** The file's extra-info section, read from the file between its position and size. */
    override fun copyExtraMetaDataBytes(): ByteArray {
        val size = getExtraInfoSize()
        // No parser, or a size of 0, gives an empty array without opening the file.
        if (size <= 0) return ByteArray(0)
        return try {
            // The path is the parse url with the strategy's prefix removed; with position 1000 and
            // size 200, bytes 1000 to 1199 are read.
            RandomAccessFile(workConfig.strategy.cleanFilePrefix(urlForParse), "r").use { file ->
                ByteArray(size.toInt()).also {
                    file.seek(getExtraInfoPos())
                    file.readFully(it)
                }
            }
        } catch (e: Exception) {
            // A missing file, or one shorter than position plus size (readFully then throws
            // EOFException), gives an empty array instead of an error.
            ByteArray(0)
        }
    }

    override fun copyExtraMetaData(): ExtraInfoAsset = ExtraInfoAsset(copyExtraMetaDataBytes())

    override fun createEmFile(): Boolean = emPlaylistCreator.createEmFile()

    override fun getExifMetadata(key: String): String = parserForRead?.getExifMetadata(key).orEmpty()

    override fun getXmpMetadata(key: String): String = parserForRead?.getXmpMetadata(key).orEmpty()

    override fun getExtraFrameSize(extraFrameType: Int): Long = parserForRead?.getExtraFrameSize(extraFrameType) ?: 0L

    override fun getExtraInfoPos(): Long = parserForRead?.extraInfoPos ?: 0L

    override fun getExtraInfoPosForPlay(): Long = parserForRead?.extraInfoPosForPlay ?: 0L

    override fun getExtraInfoSize(): Long = parserForRead?.extraInfoSize ?: 0L

    /**
     * The strategy works the value out from the context once per entry, and it is then cached.
     */
    override val creationTime: Long
        get() = cache.mCreationTime ?: workConfig.strategy.resolveCreationTime(context).also { cache.mCreationTime = it }

    /**
     * Copies the whole buffer into a new array; a null or empty buffer gives an empty array.
     */
    private fun bytesOf(buffer: NativeBuffer?): ByteArray {
        if (buffer == null || buffer.empty()) return ByteArray(0)
        val size = buffer.size().toInt()
        return buffer.get(0, size, ByteArray(size), 0)
    }

    /**
     * Takes the place of a missing buffer, so the NativeBuffer getters never return null.
     */
    private fun emptyBuffer(): NativeBuffer = NativeBuffer.createEmptyBuffer(0)

    override fun hasAAAList(): Boolean = parserForRead?.hasAAAList() ?: false
    override fun loadAAA(): ByteArray = bytesOf(parserForRead?.copyAAAData())
    override fun loadAAANativeBuffer(): NativeBuffer = parserForRead?.copyAAAData() ?: emptyBuffer()
    override fun getAAAItemSize(): Int = parserForRead?.AAAItemSize ?: 0
    override fun hasAnchorList(): Boolean = parserForRead?.hasAnchorList() ?: false
    override fun loadAnchor(): ByteArray = bytesOf(parserForRead?.copyAnchorsData())
    /**
     * These index forms read the parser of the given entry rather than the current one.
     */
    override fun loadAnchor(index: Int): ByteArray = bytesOf(getParserForRead(index)?.copyAnchorsData())
    override fun hasEditorData(): Boolean = parserForRead?.hasEditorData() ?: false
    override fun loadEditorData(): ByteArray = bytesOf(parserForRead?.copyEditorData())
    override fun loadEditorData(index: Int): ByteArray = bytesOf(getParserForRead(index)?.copyEditorData())
    override fun hasEditorData(index: Int): Boolean = getParserForRead(index)?.hasEditorData() ?: false
    override fun loadTimeMap(): NativeBuffer = parserForRead?.asset?.copyTimeMapData() ?: emptyBuffer()
    /**
     * Timelapse data over the range from 0 to the work's duration in ms.
     */
    override fun loadTimeLapse(): ByteArray =
        bytesOf(parserForRead?.copyTimelapseRawDataInTimestampRange(TimeRange(0.0, getDurationInMs().toDouble())))
    override fun hasTimeLapseList(): Boolean = parserForRead?.hasTimeLapseList() ?: false
    override fun hasTimeMapList(): Boolean = parserForRead?.hasTimeMapList() ?: false
    override fun hasExposureList(): Boolean = parserForRead?.hasExposureList() ?: false
    override fun hasSecondaryExposure(): Boolean = parserForRead?.hasSecondaryExporsure() ?: false
    override fun loadExposure(): ByteArray = bytesOf(parserForRead?.copyRawExposureData())
    override fun loadExposureNativeBuffer(): NativeBuffer = parserForRead?.copyRawExposureData() ?: emptyBuffer()
    override fun loadCfMoto(): ByteArray = bytesOf(parserForRead?.copyCfMotoData())
    /**
     * The load-all forms join the data of every entry in index order.
     */
    override fun loadAllCfMoto(): ByteArray = allEntries { it.copyCfMotoData() }
    override fun hasCfMotoList(): Boolean = parserForRead?.hasCfMotoList() ?: false
    override fun loadTBox(): ByteArray = bytesOf(parserForRead?.copyTBoxData())
    override fun loadAllTBox(): ByteArray = allEntries { it.copyTBoxData() }
    override fun hasTBoxList(): Boolean = parserForRead?.hasTBoxList() ?: false
    override fun hasGpsList(): Boolean = parserForRead?.hasGpsList() ?: false
    override fun loadGps(): ByteArray = bytesOf(parserForRead?.copyGpsData())
    override fun loadAllGps(): ByteArray = allEntries { it.copyGpsData() }
    override fun getFirstGpsTimeStamp(): Long = parserForRead?.firstGpsTimestamp ?: 0L
    override fun getFirstGpsTimeStampFormatted(gpsDataList: MutableList<GpsData>): Long {
        // The parser's first GPS time when positive, else the UTC time of the first item in the
        // given list, else 0.
        val first = getFirstGpsTimeStamp()
        if (first > 0L) return first
        return gpsDataList.firstOrNull()?.UTCTime ?: 0L
    }
    override fun loadGyro(): ByteArray = bytesOf(parserForRead?.copyRawGyroData())
    override fun hasGyroListExt(): Boolean = parserForRead?.hasGyroListExt() ?: false
    override fun hasGyroList(): Boolean = parserForRead?.hasGyroList() ?: false
    override fun hasQuatData(): Boolean = hasQuaternionData()
    override fun hasQuaternionData(): Boolean = parserForRead?.hasQuaternionData() ?: false
    /**
     * Throws when there is no parser or it gives no quaternion data; unlike most getters here it
     * has no empty default.
     */
    override fun loadQuaternionData(): QuaternionData = parserForRead?.copyQuaternionData()
        ?: throw IllegalStateException("no parser for ${urlForParse}")
    override fun hasForwardDirection(): Boolean = parserForRead?.hasForwardDirection() ?: false
    override fun hasStabilizerData(): Boolean = hasGyroList() || hasQuaternionData()
    override fun hasThumbnail(): Boolean = parserForRead?.hasThumbnail() ?: false
    /**
     * One array per entry, in order; an entry without a parser or thumbnail gives an empty array.
     */
    override fun loadThumbnail(): Array<ByteArray> = Array(topology.entryCount) { bytesOf(getParserForRead(it)?.copyThumbnailData()) }
    /**
     * Reads the same Beisp static data as loadBeispStaticData.
     */
    override fun loadRecipeData(): NativeBuffer = parserForRead?.copyBeispStaticData() ?: emptyBuffer()
    override fun hasRecipeData(): Boolean = parserForRead?.hasRecipeData() ?: false
    override fun loadShellRecognitionData(): ByteArray = bytesOf(parserForRead?.loadShellRecognitionData())
    override fun hasShellRecognitionData(): Boolean = parserForRead?.hasShellRecognitionData() ?: false
    override fun hasApeiData(): Boolean = parserForRead?.hasApeiData() ?: false
    override fun loadApei(): ByteArray = bytesOf(loadApeiData())
    override fun loadApeiData(): NativeBuffer = parserForRead?.asset?.copyAPEIData() ?: emptyBuffer()
    override fun loadBeispDynamicData(): NativeBuffer = parserForRead?.copyBeispDynamicData() ?: emptyBuffer()
    override fun loadBeispStaticData(): NativeBuffer = parserForRead?.copyBeispStaticData() ?: emptyBuffer()
    override fun hasProposalData(): Boolean = parserForRead?.hasProposalData() ?: false

    /** The same data of every file of the work, one after another. */
    private fun allEntries(copy: (IAssetParser) -> NativeBuffer?): ByteArray {
        var all = ByteArray(0)
        for (i in 0 until topology.entryCount) {
            // Entries without a parser or without the data add nothing; each addition copies into
            // a new array.
            all += bytesOf(getParserForRead(i)?.let(copy))
        }
        return all
    }

    /**
     * Without a parser, the strategy sums sizes from the urls, the raw urls and the bin3 url; the
     * original size below leaves raw and bin3 out.
     */
    override fun getTotalSize(): Long =
        parserForRead?.totalSizeFromParser ?: workConfig.strategy.getTotalSize(urls.toList(), rawUrls, bin3Url)

    override fun getOriginalTotalSize(): Long =
        parserForRead?.originalTotalSizeFromParser ?: workConfig.strategy.getTotalSize(urls.toList(), null, null)

    /**
     * Scaled by extraDataTimeFactor; the index form reads the given entry's parser.
     */
    override fun getFirstFrameTimeStamp(): Double = parserForRead?.getFirstFrameTimestamp(extraDataTimeFactor) ?: 0.0
    override fun getFirstFrameTimeStamp(index: Int): Double = getParserForRead(index)?.getFirstFrameTimestamp(extraDataTimeFactor) ?: 0.0
    override fun getFirstFrameTimeOffsetMs(): Double = parserForRead?.firstFrameTimeOffsetMs ?: 0.0

    override fun getFps(): Double {
        // isUseWorkMetaData holds only before extra data is loaded and while the strategy accepts
        // the metadata; the metadata fps is then returned, uncached. After loading, the parser's
        // rate is cached per entry, or 0.0 without a parser.
        if (isUseWorkMetaData) return shared.workMetaData?.fps ?: 0.0
        return cache.mFrameRate ?: (parserForRead?.frameRate ?: 0.0).also { cache.mFrameRate = it }
    }

    /**
     * Falls back to getFps when the parser has no real rate; the play form below falls back to
     * this value.
     */
    override fun getRealFrameRate(): Double = cache.mRealFrameRate ?: (parserForRead?.realFrameRate ?: getFps()).also { cache.mRealFrameRate = it }
    override fun getRealFrameRateForPlay(): Double = parserForRead?.realFrameRateForPlay ?: getRealFrameRate()
    /**
     * Matches within half a frame per second: 29.97 matches 30, but 29.4 (a difference of 0.6)
     * does not.
     */
    override fun isFps(fps: Double): Boolean = kotlin.math.abs(getFps() - fps) < 0.5
    override fun getFileExceptFPS(): Double = parserForRead?.fileExpectFps ?: 0.0
    override fun getFileExceptBitrate(): Long = assetInfo.fileExpectBitrate ?: 0L

    /**
     * All three come from the strategy's buildPlaybackParams; they differ only in the quality type
     * passed and whether thumbnail params are asked for.
     */
    override fun getPlaybackParams(): PlaybackParams = workConfig.strategy.buildPlaybackParams(this, context, null, false)
    override fun getPlaybackParamsByType(type: WorkUrlQualityType): PlaybackParams = workConfig.strategy.buildPlaybackParams(this, context, type, false)
    override fun getThumbnailMediaInfoBean(): PlaybackParams = workConfig.strategy.buildPlaybackParams(this, context, null, true)

    override fun getThumbnailStitchType(): Int = parserForRead?.thumbnailStitchType ?: 0

    override fun getWidthOrigin(): Int = rotateProvider.getWidthOrigin()
    override fun getHeightOrigin(): Int = rotateProvider.getHeightOrigin()

    override fun getWidthDimension(): Int {
        // The parser's dimension array gives width at 0 and height at 1; when it is missing or too
        // short, the origin size is used and cached.
        if (isUseWorkMetaData) return shared.workMetaData?.widthDimension ?: 0
        return cache.mWidthDimension ?: (parserForRead?.dimension?.getOrNull(0) ?: getWidthOrigin()).also { cache.mWidthDimension = it }
    }

    override fun getHeightDimension(): Int {
        if (isUseWorkMetaData) return shared.workMetaData?.heightDimension ?: 0
        return cache.mHeightDimension ?: (parserForRead?.dimension?.getOrNull(1) ?: getHeightOrigin()).also { cache.mHeightDimension = it }
    }

    /**
     * Falls back to the origin width and height when the provider has no size.
     */
    override fun getOriginalResolutionSize(): IWorkV2.Size =
        resolutionSizeProvider.getOriginalResolutionSize() ?: IWorkV2.Size(getWidthOrigin(), getHeightOrigin())

    override fun getWidthResolution(): Int = resolutionSizeProvider.getWidthResolution()
    override fun getHeightResolution(): Int = resolutionSizeProvider.getHeightResolution()

    override fun getDurationInMs(): Long = durationProvider.durationInMs
    override fun getDurationInS(): Long = durationProvider.durationInS

    @Deprecated("")
    override fun getExtraDurationInMs(): Long = durationProvider.durationInMs

    override fun getSweepTime(): Double = parserForRead?.sweepTime ?: 0.0
    override fun getFov(): Double = parserForRead?.fov ?: 0.0
    override fun getDistance(): Double = parserForRead?.distance ?: 0.0
    override fun getBlendAngle(): Int = parserForRead?.blendAngle ?: 0
    override fun getStabType(): Int = parserForRead?.videoGyroMode ?: 0
    override fun getShootingAccessoriesType(): Int = parserForRead?.shootingAccessoriesType ?: 0
    override fun getShellState(): Int = parserForRead?.shellState ?: 0
    override fun getShellAlgoState(): Int = parserForRead?.shellAlgoState ?: 0
    override fun getAeState(): Int = assetInfo.aeState ?: 0
    override fun getFocusSensor(): Int = parserForRead?.focusSensor ?: 0
    override fun getFocusLocation(): XmpData.FocusLocation = parserForRead?.focusLocation ?: XmpData.FocusLocation()
    override fun getResolutionType(): Int = parserForRead?.resolutionType ?: 0
    override fun getFovType(): Int = cache.mFovType ?: (parserForRead?.fovType ?: 0).also { cache.mFovType = it }
    override fun getEditVersion(): Int = parserForRead?.editVersion ?: 0

    @Deprecated("Work no longer generates keys for business code. Design your own key based on getName(). This method is kept for transitional use.")
    override fun getIdenticalKey(): String = workConfig.strategy.resolveIdenticalKey(this)

    override fun getIntervalShootingMaxSize(): Int = parserForRead?.folderMaxNum ?: 0
    override fun getStreetPhotoHorizonCorrectionType(): Int = parserForRead?.streetPhotoHorizonCorrectionType ?: 0
    override fun getThumbnailType(): Int = parserForRead?.thumbnailType ?: 0
    override fun getRecommendStitchType(): Int = parserForRead?.recommendStitchType ?: 0
    override fun getImageStitchType(): Int = parserForRead?.imageStitchType ?: 0

    /**
     * Only three sub media types map to a star mode; any other value, 0 included, gives
     * NOT_STAR_MODE.
     */
    override fun getStarModeType(): StarModeType = when (subMediaType) {
        AssetConstants.SubMediaType.PHOTO_STARLAPSE.value -> StarModeType.STAR_LAPSE_PHOTO
        AssetConstants.SubMediaType.VIDEO_STARLAPSE.value -> StarModeType.STAR_LAPSE_VIDEO
        AssetConstants.SubMediaType.PHOTO_STAR_TRAILS.value -> StarModeType.STAR_TRAILS_PHOTO
        else -> StarModeType.NOT_STAR_MODE
    }

    override fun getVideoCodecName(): String = parserForRead?.videoCodecName() ?: assetInfo.videoCodecName.orEmpty()
    override fun getCodecType(): Int = assetInfo.codecType ?: 0

    override fun getBitrate(): Int {
        // Same metadata rule as getFps; otherwise the parser's bitrate, 0 without a parser, goes
        // through the strategy with the stream type.
        if (isUseWorkMetaData) return shared.workMetaData?.bitrate ?: 0
        return workConfig.strategy.resolveBitrate(parserForRead?.bitrate ?: 0, getStreamType())
    }

    override fun getStreamType(): StreamType {
        // A photo is always SINGLE.
        if (!isVideo()) return StreamType.SINGLE
        // Two entries that are not split segments are taken as one file per stream.
        if (parserForRead?.isSplitFile != true && shared.workEntries.size == 2) return StreamType.DUAL_STREAM_FILE
        // Otherwise, two or more video tracks mean dual tracks, reversed when the pano record
        // track order is 1; one track, or none known, gives SINGLE.
        return if (workConfig.strategy.resolveVideoTrackCount(computeOriginVideoTrackCount()) >= 2) {
            if (isVideoTrackReverse()) StreamType.DUAL_STREAM_TRACK_REVERSE else StreamType.DUAL_STREAM_TRACK
        } else {
            StreamType.SINGLE
        }
    }

    override fun getStreamCount(): Int = workConfig.strategy.resolveStreamCount(topology.streamCount)
    override fun getFileStreamCount(): Int = workConfig.strategy.resolveFileStreamCount(topology.fileStreamCount)
    /**
     * True only for exactly two file streams.
     */
    override fun isFileDualStream(): Boolean = getFileStreamCount() == 2
    override fun getVideoTrackCount(): Int = workConfig.strategy.resolveVideoTrackCount(computeOriginVideoTrackCount())

    override fun getOffSetRotateDegreeOriginal(): Int = rotateProvider.getRotateDegreeOriginal()
    override fun hasOffset(): Boolean = offset.isNotEmpty()
    override fun getRotateDegreeOriginal(): Int = rotateProvider.getRotateDegreeOriginal()
    /**
     * 2:1 is the default when the parser gives no ratio.
     */
    override fun getExpectedPanoRatio(): IntArray = parserForRead?.expectedPanoRatio ?: intArrayOf(2, 1)

    override fun getSampleFilmType(): String? = shared.sampleFilmType
    override fun setSampleFilmType(sampleFilmType: String?) { shared.sampleFilmType = sampleFilmType }

    override fun getFileType(): FileType {
        // A cached type is returned before any size is read.
        cache.mFileType?.let { return it }
        val width = getWidthOrigin()
        val height = getHeightOrigin()
        // The strategy picks the type from the panorama flag and the origin size.
        val type = workConfig.strategy.resolveFileType(isPanoramaFormat(), width, height)
        // A size not known yet is not taken as the file's type for good.
        if (width > 0 && height > 0) cache.mFileType = type
        return type
    }

    override fun getGammaMode(): String = parserForRead?.gammaMode.orEmpty()
    override fun getDewarpType(): Int = parserForRead?.dewarpType ?: 0

    override fun getCameraCoBrand(): CameraCoBrand? = null

    override fun getStabilizingType(): StabilizingType? = null

    override fun getLensAccessoryType(): Int = parserForRead?.lensAccessoryType ?: 0

    /**
     * Host override first, then the cache, then the parser; a null result is not cached.
     */
    override fun getCameraType(): String? =
        shared.cameraType ?: cache.mCameraType ?: parserForRead?.cameraType?.also { cache.mCameraType = it }

    override fun setCameraType(cameraType: String?) { shared.cameraType = cameraType }

    override fun setOneTakeTimestamps(oneTakeTimestamps: LongArray?) { shared.oneTakeTimestamps = oneTakeTimestamps }
    override fun getOneTakeTimestamps(): LongArray? = shared.oneTakeTimestamps
    override fun setOneTakeFlag(isOneTake: Boolean) { shared.isOneTake = isOneTake }
    override fun isOneTake(): Boolean = shared.isOneTake

    override fun getGps(): Gps = parserForRead?.gps ?: Gps()

    /**
     * A null from the strategy counts as false.
     */
    override val isFmg: Boolean
        get() = workConfig.strategy.computeIsFmg(urls.toList(), null) ?: false

    override fun isBurst(): Boolean = subMediaType == AssetConstants.SubMediaType.PHOTO_BURST.value

    /**
     * Both fov and distance must be positive.
     */
    override fun adjustStabilizerByFovAndDistance(): Boolean = getFov() > 0 && getDistance() > 0

    @Deprecated("Use isLensSelfie() instead", ReplaceWith("isLensSelfie()"))
    override fun isSelfie(): Boolean = parserForRead?.isSelfie ?: (assetInfo.isSelfie ?: false)

    /**
     * The topology's logical count, which need not equal the number of files.
     */
    @Deprecated("某些特殊图片拍摄模式下，一次拍摄产生的图片数，不是泛指文件数", ReplaceWith("getMultiShotCount()"))
    override fun getCount(): Int = topology.logicalCount

    override fun isStitchInside(): Boolean = fileRenderParseTypeProvider.isStitchInside()
    override fun isVirtualGimbalVideo(): Boolean = isVideo() && subMediaType == AssetConstants.SubMediaType.VIDEO_VIRTUAL_GIMBAL.value
    override fun isDrivingRecordVideo(): Boolean = isVideo() && subMediaType == AssetConstants.SubMediaType.VIDEO_DRIVING_RECORD.value
    override fun isPhotoSuperPano(): Boolean = isPhoto() && subMediaType == AssetConstants.SubMediaType.PHOTO_SUPER_PANO.value
    override fun isPreRecordVideo(): Boolean = isVideo() && (assetInfo.isPreRecord ?: false)
    override fun isHDRPhoto(): Boolean = isPhoto() && subMediaType == AssetConstants.SubMediaType.PHOTO_HDR.value
    override fun isCaptureBeautySupport(): Boolean = parserForRead?.isCaptureBeautySupport ?: false
    /**
     * Bullet time whose file type is VR180.
     */
    override fun isHalfSphereBulletTime(): Boolean = isBulletTime() && getFileType() == FileType.VR180
    /**
     * The asset info flag wins when it is set; only without it is the sub media type checked.
     */
    override fun isBulletTime(): Boolean = assetInfo.isBulletTimeVideo ?: (subMediaType == AssetConstants.SubMediaType.VIDEO_BULLETTIME.value)
    override fun isCaptureBeautyModeOn(): Boolean = parserForRead?.isCaptureBeautyModeOn ?: false

    override fun isVideo(): Boolean {
        // The metadata comes first while it is in use, then the cached or parsed flag. Without a
        // parser the answer is false and nothing is cached, so the next call asks again.
        if (isUseWorkMetaData) return shared.workMetaData?.isVideo ?: false
        return cache.mIsVideo ?: parserForRead?.isVideo?.also { cache.mIsVideo = it } ?: false
    }

    /**
     * Also true when nothing is known, because isVideo then gives false.
     */
    override fun isPhoto(): Boolean = !isVideo()
    override fun isRawGyro(): Boolean = parserForRead?.isRawGyro ?: false
    override fun isPhoto360Pano(): Boolean = isPhoto() && getFileType() == FileType.VR360
    override val isPowerPano: Boolean
        get() = subMediaType == AssetConstants.SubMediaType.PHOTO_PANO_MODE.value

    override fun isStabilizedInCamera(): Boolean =
        cache.mIsStabilizedInCamera ?: (parserForRead?.isStabilizedInCamera ?: false).also { cache.mIsStabilizedInCamera = it }

    /**
     * Reversed exactly when the pano record track order is 1.
     */
    override fun isVideoTrackReverse(): Boolean = getPanoRecordMultiTrackOrder() == 1

    override fun getAudioTrackCount(): Int = getAudioTrackInfoList().size
    /**
     * A new mutable copy on each call; changing it does not touch the parser's list.
     */
    override fun getAudioTrackInfoList(): MutableList<AudioTrackInfo> = parserForRead?.audioTrackInfoList?.toMutableList() ?: mutableListOf()
    override fun getAudioMode(): Int = parserForRead?.audioMode ?: 0
    override fun hasAudio(): Boolean = parserForRead?.hasAudio() ?: false
    override fun hasAudioForPlay(): Boolean = parserForRead?.hasAudioForPlay() ?: false
    override fun hasSpatialAudio(): Boolean = parserForRead?.hasSpatialAudio() ?: false
    override fun hasSpatialAudioForPlay(): Boolean = parserForRead?.hasSpatialAudioForPlay() ?: false

    override fun isDolbyVision(): Boolean = isDolbyVision(currentIndex)
    /**
     * Dolby Vision when that entry's codec name contains "dvh" in any case; false without a
     * parser.
     */
    override fun isDolbyVision(index: Int): Boolean = getParserForRead(index)?.videoCodecName()?.contains("dvh", true) ?: false

    override fun getVideoNamedColorSpace(): Int = parserForRead?.videoNamedColorSpace ?: 0

    override fun getFileSceneInfoCaptureTime(): Long =
        cache.mFileSceneInfoCaptureTime ?: (parserForRead?.fileSceneInfoCaptureTime ?: 0L).also { cache.mFileSceneInfoCaptureTime = it }

    override fun getFileSceneInfoType(): Int =
        cache.mFileSceneInfoType ?: (parserForRead?.fileSceneInfoType ?: 0).also { cache.mFileSceneInfoType = it }

    /**
     * Decided by the usage string, not by anything in the file.
     */
    override fun isLrv(): Boolean = workUsage == com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage.LRV.value
    override fun isLrvIntraRefresh(): Boolean = parserForRead?.isLrvIntraRefresh(getCodecType()) ?: false
    /**
     * 8 bits when the parser gives nothing; the optional track uses the same default.
     */
    override fun getMainVideoBitDepth(): Int = parserForRead?.mainVideoBitDepth ?: 8
    override fun getOptionalVideoBitDepth(): Int = parserForRead?.optionalVideoBitDepth ?: 8

    override val isStitchPano: Boolean
        get() = isStitchInside() && getFileType() == FileType.VR360

    override fun getSceneType(): Int = parserForRead?.sceneType ?: 0
    override fun isSuperNight(): Boolean = subMediaType == AssetConstants.SubMediaType.PHOTO_AEB_NIGHT_MODE.value
    override fun isFpvVideo(): Boolean = isVideo() && subMediaType == AssetConstants.SubMediaType.VIDEO_FPV.value
    override fun isVirtualIEVVideo(): Boolean = isVideo() && subMediaType == AssetConstants.SubMediaType.VIDEO_IEV.value

    override fun getGyroDelayTime(): Double = cache.mGyroDelayTime ?: (parserForRead?.gyroDelayTime ?: 0.0).also { cache.mGyroDelayTime = it }
    override fun getTrimStartTimeMs(): Double = parserForRead?.trimStartTimeMs ?: 0.0
    override fun getTrimEndTimeMs(): Double = parserForRead?.trimEndTimeMs ?: 0.0
    /**
     * Raw when raw urls are attached or the parser reports a positive raw capture type.
     */
    override fun isRaw(): Boolean = rawUrls.isNotEmpty() || (parserForRead?.rawCaptureType ?: 0) > 0

    override fun getCameraLensType(): Int = fileRenderParseTypeProvider.getCameraLensType()
    override fun getCameraLensCount(): Int = assetInfo.cameraLensCount ?: 0
    /**
     * Asset info first, then the parser, then 0.
     */
    override fun getCameraLensVersion(): Int = assetInfo.cameraLensVersion ?: (parserForRead?.captureLensVersion() ?: 0)

    override fun getScreenOrientation(): Int = assetInfo.screenOrientation ?: 0

    override fun setLoadExtraFinishListener(listener: IWorkV2.ILoadExtraFinishListener) { shared.loadExtraFinishListener = listener }
    override fun setOnAssetUpdateListener(listener: IWorkV2.IOnAssetUpdateListener) { shared.assetUpdateListener = listener }

    override fun getCaptureFlipType(): Int = parserForRead?.captureFlipType ?: 0

    override fun getLutFilter(): LutFilter =
        cache.mLutFilter ?: FilterKMPUtils.getLutFilterFromValue(parserForRead?.lutFilter).also { cache.mLutFilter = it }

    override fun getStyleFilter(): StyleFilter =
        cache.mStyleFilter ?: FilterKMPUtils.getStyleFilterFromValue(parserForRead?.filter).also { cache.mStyleFilter = it }

    override fun getStyleFilterIntensity(): Float =
        cache.mStyleFilterIntensity ?: FilterKMPUtils.getStyleFilterIntensityFromValue(parserForRead?.filter).also { cache.mStyleFilterIntensity = it }

    override fun getExternFilter(): String = parserForRead?.externFilter.orEmpty()

    override fun getLogoType(): AssetConstants.LogoType =
        AssetConstants.LogoType.fromValue(parserForRead?.logoType ?: 0) ?: AssetConstants.LogoType.UNKNOWN_LOGO_TYPE

    override fun getWaterMarkType(): Int = parserForRead?.waterMarkType ?: 0
    /**
     * The parser's value is read as an integer; a missing or non-numeric value gives 0, which is
     * cached.
     */
    override fun getBeautyFilterLevel(): Int = cache.mBeautyFilterLevel ?: (parserForRead?.beautifyFilter?.toIntOrNull() ?: 0).also { cache.mBeautyFilterLevel = it }
    override fun getAISwitchStateType(): Int = parserForRead?.AISwitchStateType ?: 0
    override fun getBatteryType(): Int = parserForRead?.batteryType ?: 0

    override fun getFolderInfo(): FolderInfo {
        val parser = parserForRead
        // Each field falls back to 0 or empty on its own when there is no parser.
        return FolderInfo(parser?.folderType ?: 0, parser?.folderIndex ?: 0, parser?.folderIdentify.orEmpty(), parser?.folderMaxNum ?: 0)
    }

    override fun getWindowCropInfo(): WindowCropInfo = parserForRead?.windowCropInfo ?: WindowCropInfo()

    override fun getTorchType(): TorchType = fileRenderParseTypeProvider.getTorchType() ?: TorchType.NOT
    override fun isTorchMode(): Boolean = parserForRead?.isTorchMode ?: false

    override fun getTriggerSource(): AssetConstants.TriggerSource =
        AssetConstants.TriggerSource.fromValue(parserForRead?.triggerSource ?: 0) ?: AssetConstants.TriggerSource.Unknown

    /**
     * Processing type 1 means inner and 2 external; any other value means none. The HDR type below
     * uses the same mapping.
     */
    override fun getPureShotType(): AssetConstants.PureShotType = when (parserForRead?.pureShotProcessType ?: 0) {
        1 -> AssetConstants.PureShotType.PURESHOT_INNER
        2 -> AssetConstants.PureShotType.PURESHOT_EXTERNAL
        else -> AssetConstants.PureShotType.NO_PURESHOT
    }

    override fun isPureShotPlus(): Boolean = subMediaType == AssetConstants.SubMediaType.PURE_SHOT_PLUS.value

    @Deprecated("No known business usage. Always returns false for now. Deprecated.", ReplaceWith("false"))
    override fun isPureShotProcessedInCamera(index: Int): Boolean = false

    override fun getSlowMotionType(): AssetConstants.SlowMotionType =
        if (subMediaType == AssetConstants.SubMediaType.VIDEO_SLOWMOTION.value) AssetConstants.SlowMotionType.IN_CAMERA else AssetConstants.SlowMotionType.NONE

    override fun getTimeLapseStorageType(): Int = parserForRead?.timeLapseStorageType ?: 0
    override fun getTimelapseInterval(): Int = parserForRead?.timelapseInterval ?: 0
    override fun isTimeLapse(): Boolean = subMediaType == AssetConstants.SubMediaType.VIDEO_TIMELAPSE.value
    override fun isStaticTimeLapse(): Boolean = subMediaType == AssetConstants.SubMediaType.VIDEO_STATIC_TIMELAPSE.value
    override fun isTimeShift(): Boolean = subMediaType == AssetConstants.SubMediaType.VIDEO_TIMESHIFT.value
    /**
     * True for both star lapse modes, photo and video.
     */
    override fun isStarLapse(): Boolean = getStarModeType() == StarModeType.STAR_LAPSE_PHOTO || getStarModeType() == StarModeType.STAR_LAPSE_VIDEO
    override fun isStarLapseProcessInside(): Boolean = isStarLapse() && isStitchInside()
    override fun isIntervalShooting(): Boolean = subMediaType == AssetConstants.SubMediaType.PHOTO_INTERVALSHOOTING.value
    override fun isIntervalVideo(): Boolean = getFolderInfo().isIntervalVideo
    override fun isLooperVideo(): Boolean = subMediaType == AssetConstants.SubMediaType.VIDEO_LOOPER_RECORD.value
    override fun isMovieVideo(): Boolean = subMediaType == AssetConstants.SubMediaType.VIDEO_MOVIE.value
    override fun isNormalVideo(): Boolean = isVideo() && subMediaType == AssetConstants.SubMediaType.VIDEO_NORMAL.value
    override fun isNormalPhoto(): Boolean = isPhoto() && subMediaType == AssetConstants.SubMediaType.PHOTO_NORMAL.value
    override fun isPureVideo(): Boolean = subMediaType == AssetConstants.SubMediaType.VIDEO_PURE.value
    override fun isSuperVideo(): Boolean = subMediaType == AssetConstants.SubMediaType.VIDEO_SUPER_RECORD.value
    override fun isContinueRecord(): Boolean = parserForRead?.isContinueRecord ?: false
    override fun isPauseRecord(): Boolean = parserForRead?.isPauseRecord ?: false
    override fun isSplitFileVideo(): Boolean = isVideo() && (parserForRead?.isSplitFile ?: false)
    /**
     * A split-file video counts as multi-segment only with more than one entry.
     */
    override fun isMultiSegmentVideo(): Boolean = isSplitFileVideo() && topology.entryCount > 1
    /**
     * More than two lenses.
     */
    override fun isMultiCam(): Boolean = getCameraLensCount() > 2
    override fun isMJpeg(): Boolean = getFileSceneInfoType() == AssetConstants.FileSceneInfoType.LIVE_PHOTO_MJPEG.value
    override fun isLog(): Boolean = getGammaMode().contains("log", true)
    override fun isInstaMedia(): Boolean = cache.mIsInsFormat ?: (parserForRead?.isInsFormat ?: false).also { cache.mIsInsFormat = it }

    override fun isPanoramaFormat(): Boolean {
        // Always false while the metadata is in use, whatever the files hold.
        if (isUseWorkMetaData) return false
        return parserForRead?.isPanoramaFormat ?: false
    }

    override fun isHighLightEdited(): Boolean = parserForRead?.isHighLightEdited ?: false
    override fun isRemovePurpleBoundary(): Boolean =
        cache.mIsRemovePurpleBoundary ?: (parserForRead?.isRemovePurpleBoundary ?: false).also { cache.mIsRemovePurpleBoundary = it }

    /**
     * With the em playlist in use, the em asset is returned, which stays null until setEmAsset is
     * called.
     */
    override fun loadAsset(): Asset? = if (useEmPlayList()) getEmAsset() else parserForRead?.asset

    override fun getBigboomTracks(): MutableList<AssetInfo.KMPBigboomTrack>? = assetInfo.bigboomTracks?.toMutableList()

    override fun getPanoRecordMultiTrackOrder(): Int = assetInfo.panoRecordMultiTraceOrder ?: 0

    /**
     * A missing or non-positive time scale gives 1.0: 0 gives 1.0, and 90000 gives 90000.0.
     */
    override fun getVideoTimeScale(): Double = (parserForRead?.timeScale ?: 0).let { if (it > 0) it.toDouble() else 1.0 }

    override fun isHDRVideo(): Boolean = isVideo() && subMediaType == AssetConstants.SubMediaType.VIDEO_HDR.value

    override fun getPhotoHDRType(): AssetConstants.HDRType? = when (parserForRead?.hdrProcessType ?: 0) {
        1 -> AssetConstants.HDRType.HDR_INNER
        2 -> AssetConstants.HDRType.HDR_EXTERNAL
        else -> AssetConstants.HDRType.NO_HDR
    }

    override fun isCuttingThumbnail(): Boolean = parserForRead?.isCuttingThumbnail ?: false

    /** A cloud work played from the cloud's own proxy rather than the original files. */
    override fun isCloudLocalProxy(): Boolean = getCloudVideoType().let { it != null && it != CloudVideoType.Original }

    /**
     * Null for any config that is not cloud; a null from the parser is not cached.
     */
    override fun getCloudVideoType(): CloudVideoType? {
        if (workConfig !is WorkConfig.Cloud) return null
        return cache.mCloudVideoType ?: parserForRead?.cloudVideoType?.also { cache.mCloudVideoType = it }
    }

    override fun getCloudVideoInfo(): CloudProxyInfo? {
        if (workConfig !is WorkConfig.Cloud) return null
        return cache.mCloudVideoInfo ?: parserForRead?.cloudVideoInfo?.also { cache.mCloudVideoInfo = it }
    }

    internal val cloudVideoInfo: CloudProxyInfo? get() = getCloudVideoInfo()

    /** Maps a time of the whole clip to the segment file holding it and the time inside that file. */
    override fun mapClipSrcTimeToSegmentSrcTime(clipSrcTime: Double): IdxTimed? =
        emPlaylists.firstOrNull()?.mapClipSrcTimeToSegmentSrcTime(clipSrcTime)

    override fun getMetaDataRotateDegree(): Int {
        if (isUseWorkMetaData) return shared.workMetaData?.orientation ?: 0
        return parserForRead?.metaDataRotateDegree ?: 0
    }

    override fun getMetaDataRotateFromCameraPosture(): Int = rotateProvider.getMetaDataRotateFromCameraPosture()

    /**
     * True for any non-zero degree, including one read from the metadata.
     */
    override fun hasWriteMetaDataRotate(): Boolean = getMetaDataRotateDegree() != 0

    override fun isLocal(): Boolean = workConfig.isLocal

    override fun getAutoClipParam(index: Int): AutoClipParam? = getParserForRead(index)?.autoClipParam
    override fun getAutoClipParam(): AutoClipParam? = parserForRead?.autoClipParam
    override fun getAutoClipData(): MetadataValue? = null

    override fun getRawCaptureType(): Int = parserForRead?.rawCaptureType ?: 0
    /**
     * The highest offset version present wins: with v3 and v1 both set the answer is 3, and with
     * none set it is 0.
     */
    override fun getOffsetVersion(): Int = when {
        offsetV6.isNotEmpty() -> 6
        offsetV3.isNotEmpty() -> 3
        !getOffsetV2().isNullOrEmpty() -> 2
        offset.isNotEmpty() -> 1
        else -> 0
    }
    override fun getOffsetState(): Int = parserForRead?.offsetState ?: 0
    override fun getOffsetAlgoState(): Int = parserForRead?.offsetAlgoState ?: 0

    /**
     * Each raw value goes through OffsetConvertState.fromValue; the result is null when the parser
     * has no states.
     */
    override fun getOffsetConvertStates(): ArrayList<AssetConstants.OffsetConvertState?>? =
        parserForRead?.offsetConvertStates?.map { AssetConstants.OffsetConvertState.fromValue(it) }?.let { ArrayList(it) }

    /**
     * PLANE when the provider gives no type.
     */
    override fun getFileRenderParseType(): FileRenderParseType =
        fileRenderParseTypeProvider.getFileRenderParseType() ?: FileRenderParseType.PLANE

    override fun getFwVersion(): String? = parserForRead?.FWVersion

    override fun isEulerEnabled(): Boolean = cache.mIsEulerEnabled ?: (parserForRead?.isEulerEnabled ?: false).also { cache.mIsEulerEnabled = it }

    /**
     * Gyro data must be present, and the file must not already be stabilized in camera.
     */
    override fun isAntiShakeEnabled(): Boolean = hasGyroList() && !isStabilizedInCamera()

    /**
     * The posture degree that the rotate provider uses for dimensions.
     */
    override fun getCameraPosture(): Int = rotateProvider.getCameraPostureDegreeForDimension()

    override fun toString(): String = "WorkV2(location=$workLocation, usage=$workUsage, index=$currentIndex, urls=${urls.contentToString()})"

    private companion object {
        /** Leaves the asset as it is. */
        val NO_MODIFIER = object : IStabilizerAssetModifier {
            override fun modify(asset: Asset) {}
            override fun restore(asset: Asset) {}
        }
    }
}
