/*
 * Loads and parses the extra data of a WorkV2's entries and keeps one LoadExtraDataResult per
 * entry. loadExtraData first checks the current entry's loaded flag without the lock. It then does
 * the work under work.lock.mLock in a fixed order: the optional workExtraLoad callback and its
 * injections, parsing of entry 0 and then the current entry, optional em file creation, marking
 * the flag and storing the result, cloud 1Mbps parser preparation, and the finish notification.
 * Each entry is parsed inside work.runSyncWithSemaphore through parseIfValid, and
 * updateEntryAfterParse writes the outcome back. The state shared across calls is the entry flags
 * isExtraDataAllLoaded and isAssetParsed, work.shared.cloud1MbpsAssetParser and the result array.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.MediaPathUtils
import com.melsatra.inskmp.editsdk.utils.isMainThread
import com.melsatra.inskmp.editsdk.work.asset.AssetFactory
import com.melsatra.inskmp.editsdk.work.asset.LoadExtraDataResult
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.cache.WorkCache
import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadInjection
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.isValid
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.concurrent.withLock
import com.melsatra.inskmp.editsdk.work.v2.isFmg
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.rawUrls

/**
 * 负责 WorkV2 的 loadExtraData 流程与结果缓存。
 */
internal class DefaultExtraDataLoader(private val work: WorkV2) : ExtraDataLoader {

    /**
     * The array is sized on first access from entryCount, with a minimum of 1, and is never
     * resized afterwards. Each slot holds a failure with code -25001 until loadExtraData stores a
     * real result for that index.
     */
    private val loadExtraDataResults: Array<LoadExtraDataResult> by lazy {
        Array(work.topology.entryCount.coerceAtLeast(1)) {
            LoadExtraDataResult(false, -25001, "", "")
        }
    }

    override fun getLoadExtraDataResult(): List<LoadExtraDataResult> {
        // Returns a new list, so callers get a snapshot that later writes to the array do not
        // change.
        return loadExtraDataResults.toList()
    }

    override fun getLoadExtraDataResult(index: Int): LoadExtraDataResult {
        // An index outside the array gives a failure with code -9999 instead of throwing.
        return if (index in loadExtraDataResults.indices) {
            loadExtraDataResults[index]
        } else {
            LoadExtraDataResult(false, -9999, "", "index out of range")
        }
    }

    override fun loadExtraData(): LoadExtraDataResult {
        val currentIndex = work.currentIndex
        // This unlocked check is a cheap fast path. It is repeated inside the lock because another
        // thread may finish loading this index while this one waits.
        if (isExtraDataLoadedForIndex(currentIndex)) {
            return LoadExtraDataResult(true, 0, "", "")
        }

        // The value of withLock is the method's result. Each return@withLock leaves only the
        // lambda, and the lock is still released.
        return work.lock.mLock.withLock {
            val debugEnabled = INSKMPEditSDKMgr.isEnableDebug
            // Logs only in debug mode. When startMs is given, the time elapsed since it is
            // appended.
            fun logStep(message: String, startMs: Long? = null) {
                if (!debugEnabled) return
                val msg = if (startMs == null) {
                    "loadExtraData[$currentIndex] $message"
                } else {
                    "loadExtraData[$currentIndex] $message, cost=${DatetimeUtil.nowEpochMilliseconds() - startMs}ms"
                }
                LogUtil.i("WorkV2", msg)
            }
            logStep(
                "enter lock, location=${work.workLocation}, usage=${work.workUsage}, urls=${
                    work.getUrls()?.contentToString()
                }"
            )

            if (!work.isValid) {
                logStep("abort: invalid")
                return@withLock LoadExtraDataResult(false, -9999, "", "work is not valid!")
            }
            if (isExtraDataLoadedForIndex(currentIndex)) {
                logStep("fast return: already loaded")
                return@withLock LoadExtraDataResult(true, 0, "", "")
            }

            var parseResultSucc = true
            var errorCode = 0
            var extraMessage = ""
            var errorMsg = ""

            logStep("step1: prepare injected arrays (entryCount=${work.topology.entryCount})")
            val entryCount = work.topology.entryCount
            // Negative counts are clamped to 0. The slots stay null unless an injection supplies
            // an asset, and they are read with getOrNull, so an index outside the array parses
            // with a null asset.
            val injectedAssetsForParse = Array<Asset?>(entryCount.coerceAtLeast(0)) { null }
            val injectedAssetParseOptions = Array<Int?>(entryCount.coerceAtLeast(0)) { null }

            val step2StartMs = DatetimeUtil.nowEpochMilliseconds()
            logStep("step2: callWorkExtraLoadIfNeeded(start)")
            parseResultSucc = callWorkExtraLoadIfNeeded(
                currentIndex = currentIndex,
                injectedAssetsForParse = injectedAssetsForParse,
                injectedAssetParseOptions = injectedAssetParseOptions,
            )
            // A failed callback gives code -9999 with empty domain and message, and the parse step
            // is skipped.
            if (!parseResultSucc) {
                errorCode = -9999
            }
            logStep("step2: callWorkExtraLoadIfNeeded(end) -> $parseResultSucc", step2StartMs)

            if (parseResultSucc) {
                val step3StartMs = DatetimeUtil.nowEpochMilliseconds()
                logStep("step3: parseExtraDataForRequiredIndices(start)")
                val parseResult = parseExtraDataForRequiredIndices(
                    currentIndex = currentIndex,
                    injectedAssetsForParse = injectedAssetsForParse,
                    injectedAssetParseOptions = injectedAssetParseOptions,
                )
                parseResultSucc = parseResult.parseResult
                if (!parseResultSucc) {
                    errorCode = parseResult.errorCode
                    extraMessage = parseResult.errorDomain
                    errorMsg = parseResult.errorMsg
                }
                logStep("step3: parseExtraDataForRequiredIndices(end) -> $parseResultSucc", step3StartMs)
            } else {
                logStep("step3: skip parse (previous failed)")
            }

            // The em file is created only after a successful parse. A false return from
            // createEmFile makes the overall result a failure.
            if (parseResultSucc && work.useEmPlayList()) {
                val step4StartMs = DatetimeUtil.nowEpochMilliseconds()
                logStep("step4: createEmFile(start)")
                parseResultSucc = work.createEmFile()
                logStep("step4: createEmFile(end) -> $parseResultSucc", step4StartMs)
            } else {
                logStep("step4: skip createEmFile(useEmPlayList=${work.useEmPlayList()}, success=$parseResultSucc)")
            }

            val result = LoadExtraDataResult(parseResultSucc, errorCode, extraMessage, errorMsg)
            logStep("step5: markExtraDataLoadedForIndex($currentIndex, $parseResultSucc)")
            // The flag is set to the success value, so after a failure it stays false and the next
            // loadExtraData call runs every step again.
            markExtraDataLoadedForIndex(currentIndex, parseResultSucc)
            // The result is stored only when the current index has a slot in the array sized at
            // first access.
            if (currentIndex in loadExtraDataResults.indices) {
                loadExtraDataResults[currentIndex] = result
            }
            val step6StartMs = DatetimeUtil.nowEpochMilliseconds()
            logStep("step6: prepareCloud1MbpsExtraData(start)")
            // Exceptions from the cloud preparation are swallowed, so they cannot stop the finish
            // notification or the return.
            runCatching {
                prepareCloud1MbpsExtraData()
            }
            logStep("step6: prepareCloud1MbpsExtraData(end)", step6StartMs)
            logStep("step7: notifyExtraDataLoadFinish(success=$parseResultSucc, isAllLoaded=true)")
            // The notification is sent on success and on failure alike, always with isAllLoaded =
            // true.
            work.notifyExtraDataLoadFinish(parseResultSucc, isAllLoaded = true)
            logStep("exit lock -> $result")
            result
        }
    }

    /**
     * Anything that is not an Asset is treated as null. The current index is read inside the lock,
     * and only the success flag is returned.
     */
    override fun parseExtraDataForCurrentIndex(assetForParse: Any?, assetParseOptions: Int?): Boolean {
        val asset = assetForParse as? Asset
        work.lock.mLock.withLock {
            val index = work.currentIndex
            return parseExtraAssetForIndex(index, asset, assetParseOptions).parseResult
        }
    }

    /**
     * Same as parseExtraDataForCurrentIndex, but for an explicit index. A parse that already
     * succeeded for that entry returns true without parsing again.
     */
    internal fun parseExtraDataForIndex(index: Int, assetForParse: Any?, assetParseOptions: Int?): Boolean {
        val asset = assetForParse as? Asset
        work.lock.mLock.withLock {
            return parseExtraAssetForIndex(index, asset, assetParseOptions).parseResult
        }
    }

    override fun isExtraDataLoaded(): Boolean {
        return isExtraDataLoadedForIndex(work.currentIndex)
    }

    private fun callWorkExtraLoadIfNeeded(
        currentIndex: Int,
        injectedAssetsForParse: Array<Asset?>,
        injectedAssetParseOptions: Array<Int?>,
    ): Boolean {
        // With no callback there is nothing to load, and the step counts as a success.
        val callback = work.workExtraLoad ?: return true

        val result = callback.load(work, currentIndex)
        if (!result.isSuccess) return false

        applyInjections(result.injections, injectedAssetsForParse, injectedAssetParseOptions)

        // Only the current index's rawUrls are applied. Any rawUrls in the entry-0 result are
        // ignored.
        result.rawUrls?.let { work.rawUrls = it }

        // For example, with currentIndex 2 and entry 0 not yet loaded, the callback runs for 2 and
        // then for 0. Entry 0's injections are applied second, so they overwrite injections for
        // the same keys. A failure at either call fails the step.
        if (shouldAlsoEnsureIndex0Loaded(currentIndex)) {
            val result0 = callback.load(work, 0)
            if (!result0.isSuccess) return false
            applyInjections(result0.injections, injectedAssetsForParse, injectedAssetParseOptions)
        }

        return true
    }

    private fun applyInjections(
        injections: Map<Int, ExtraLoadInjection>,
        injectedAssetsForParse: Array<Asset?>,
        injectedAssetParseOptions: Array<Int?>,
    ) {
        // Each injection field is applied separately. Index checks differ: mainUrl and the parser
        // reset need a valid entry index, and the asset needs an in-range array slot. Proxy urls
        // go to work without a check here, with an empty size array when no sizes are given.
        for ((index, injection) in injections) {
            injection.mainUrl?.let { mainUrl ->
                if (work.topology.isValidEntryIndex(index)) {
                    work.getEntry(index).url = mainUrl
                }
            }
            injection.proxyUrl?.let { proxyUrl ->
                work.setProxyUrls(index, proxyUrl, injection.proxyFileSize ?: IntArray(0))
            }
            injection.photoPlayProxyUrl?.let { photoPlayProxyUrl ->
                work.setPhotoPlayProxyUrl(index, photoPlayProxyUrl)
            }
            injection.assetForParse?.let { asset ->
                if (index in injectedAssetsForParse.indices) {
                    injectedAssetsForParse[index] = asset
                    injectedAssetParseOptions[index] = injection.assetParseOptions
                }
                // 关键：注入资源用于解析时，必须强制重新解析，清空旧的 parser 状态
                if (work.topology.isValidEntryIndex(index)) {
                    val entry = work.getEntry(index)
                    entry.setAssetParser(null)
                    entry.setAssetParserForLoad(null)
                    entry.isExtraDataAllLoaded = false
                    entry.isAssetParsed = false
                }
            }
        }
    }

    private fun parseExtraDataForRequiredIndices(
        currentIndex: Int,
        injectedAssetsForParse: Array<Asset?>,
        injectedAssetParseOptions: Array<Int?>,
    ): LoadExtraDataResult {
        // The index list is built only to be logged. It mirrors the order used below.
        if (INSKMPEditSDKMgr.isEnableDebug) {
            val requiredIndices = buildList {
                if (currentIndex != 0) {
                    add(0)
                }
                add(currentIndex)
            }.toIntArray()
            LogUtil.i(
                "WorkV2",
                "loadExtraData[$currentIndex] step3 start, indices=${requiredIndices.contentToString()}"
            )
        }
        // Entry 0 is parsed before the current entry. If entry 0 fails, its result is returned and
        // the current entry is not parsed.
        if (currentIndex != 0) {
            val parse0 = parseExtraAssetForIndex(
                0,
                injectedAssetsForParse.getOrNull(0),
                injectedAssetParseOptions.getOrNull(0),
            )
            if (!parse0.parseResult) return parse0
        }

        return parseExtraAssetForIndex(
            currentIndex,
            injectedAssetsForParse.getOrNull(currentIndex),
            injectedAssetParseOptions.getOrNull(currentIndex),
        )
    }

    private fun shouldAlsoEnsureIndex0Loaded(currentIndex: Int): Boolean {
        // 当前索引非 0 且 0 未加载过，就在第一次加载时顺带确保 0 的 extra 数据
        return currentIndex != 0 && !isExtraDataLoadedForIndex(0)
    }

    /**
     * Both overloads return the entry's load parser and create it only once. An invalid index
     * gives null.
     */
    internal fun createParserIfNeed(): IAssetParser? {
        return createParserIfNeed(work.currentIndex)
    }

    internal fun createParserIfNeed(fileIndex: Int): IAssetParser? {
        if (!work.topology.isValidEntryIndex(fileIndex)) return null
        val entry = work.getEntry(fileIndex)
        // A new load parser gets only the basic parse, with no asset or metadata. It is cached on
        // the entry and reused by later calls.
        if (entry.getAssetParserForLoad() == null) {
            val parser = createAssetParserForIndexNoParse(fileIndex)
            parser.parseBasicAsset()
            entry.setAssetParserForLoad(parser)
        }
        return entry.getAssetParserForLoad()
    }

    /**
     * Runs the full process at most once per shared state: it stops early if a cloud parser is
     * already set, if the work is not a cloud local proxy, if it has no name, or if the 1Mbps lrv
     * file does not exist locally.
     */
    override fun prepareCloud1MbpsExtraData() {
        if (work.shared.cloud1MbpsAssetParser != null) return
        if (!work.isCloudLocalProxy) return

        val name = work.name ?: return
        val lrvLocalPath = MediaPathUtils.getCloud1mbpsLrvProxyFileLocalPath(name)
        if (!FileUtils.isExist(lrvLocalPath)) return
        val asset = AssetFactory.createVideoAsset(lrvLocalPath)
        // The parser is built for the clamped current index but reads the local lrv asset instead
        // of the entry url.
        val parser = createAssetParserForIndex(
            work.topology.clampEntryIndex(work.currentIndex),
            asset,
        )
        // An exception from parsing becomes an ordinary failure. The parser is kept only on
        // success, so a failed attempt is tried again on the next call.
        val result = runCatching {
            parser.parseExtraAsset()
        }.getOrElse {
            LoadExtraDataResult(false, -9999, "", "parseExtraAsset exception")
        }
        if (result.parseResult) {
            work.shared.cloud1MbpsAssetParser = parser
        }
    }

    /**
     * 解析指定索引的 Extra 资产，解析过程在信号量内同步执行。
     */
    private fun parseExtraAssetForIndex(
        index: Int,
        assetForParse: Asset?,
        assetParseOptions: Int?,
    ): LoadExtraDataResult {
        // With no entries, no index can be clamped into range, so the method fails at once.
        if (work.topology.entryCount <= 0) {
            return LoadExtraDataResult(false, -9999, "", "count <= 0")
        }

        // The index is clamped by the topology, so the entry that is parsed and updated may differ
        // from the requested index.
        val realIndex = work.topology.clampEntryIndex(index)
        val entry = work.getEntry(realIndex)
        // This check happens before the semaphore. It is repeated inside the runnable because
        // another caller may finish parsing while this one waits.
        if (entry.isAssetParsed) {
            return LoadExtraDataResult(true, 0, "", "")
        }

        if (!work.isValid) {
            return LoadExtraDataResult(false, -9999, "", "work is not valid!")
        }

        // These defaults, a failure with code -9999, stay in place if the runnable never runs.
        var isParseSucc = false
        var errorCode = -9999
        var errorDomain = ""
        var errorMsg = ""
        val debugEnabled = INSKMPEditSDKMgr.isEnableDebug
        if (debugEnabled) {
            LogUtil.i(
                "WorkV2",
                "loadExtraData[${work.currentIndex}] step3 waiting semaphore, realIndex=$realIndex, url=${entry.url}"
            )
        }

        // needSync = true makes the call wait for the runnable. The values it writes to the
        // captured vars are read right after it returns.
        val semaphoreSucc = work.runSyncWithSemaphore(
            runnable = {
                if (work.getEntry(realIndex).isAssetParsed) {
                    isParseSucc = true
                    errorCode = 0
                    return@runSyncWithSemaphore
                }

                val oldEditVersion = entry.editVersion
                val startMs = DatetimeUtil.nowEpochMilliseconds()
                if (debugEnabled) {
                    LogUtil.i(
                        "WorkV2",
                        "loadExtraData[${work.currentIndex}] step3 acquired, start parseExtra, realIndex=$realIndex"
                    )
                }
                val assetParser = createAssetParserForIndex(realIndex, assetForParse)
                val parseResult = parseIfValid(assetParser, true)
                isParseSucc = parseResult.parseResult
                errorCode = parseResult.errorCode
                errorDomain = parseResult.errorDomain
                errorMsg = parseResult.errorMsg
                val costMs = DatetimeUtil.nowEpochMilliseconds() - startMs
                if (debugEnabled) {
                    LogUtil.i(
                        "WorkV2",
                        "loadExtraData[${work.currentIndex}] step3 parseExtra end, realIndex=$realIndex, result=$isParseSucc, cost=${costMs}ms"
                    )
                }

                updateEntryAfterParse(realIndex, assetParser, isParseSucc, oldEditVersion)
            },
            needSync = true,
        )

        // Success needs both the semaphore call and the parse to succeed.
        return LoadExtraDataResult(semaphoreSucc && isParseSucc, errorCode, errorDomain, errorMsg)
    }

    /**
     * Runs inside the semaphore after every parse attempt.
     */
    private fun updateEntryAfterParse(
        realIndex: Int,
        assetParser: IAssetParser,
        isParseSucc: Boolean,
        oldEditVersion: Int?,
    ) {
        val entry = work.getEntry(realIndex)
        // The new parser and a fresh WorkCache are set even when parsing failed. isAssetParsed
        // then records the outcome.
        entry.setAssetParser(assetParser)
        entry.setWorkCache(WorkCache())
        entry.isAssetParsed = isParseSucc
        if (!isParseSucc) return

        val newEditVersion = assetParser.editVersion
        entry.editVersion = newEditVersion

        // For example, an old version 3 and a new version 4 call notifyAssetUpdate(3, 4). A null
        // old version, or the same version, sends no notification.
        if (oldEditVersion != null && oldEditVersion != newEditVersion) {
            work.notifyAssetUpdate(oldEditVersion, newEditVersion)
        }

        (work.anchorTargetFile(realIndex) as? WorkV2)?.updateCacheFromParser(assetParser)
    }

    /**
     * An invalid index counts as not loaded.
     */
    private fun isExtraDataLoadedForIndex(index: Int): Boolean {
        if (!work.topology.isValidEntryIndex(index)) return false
        return work.getEntry(index).isExtraDataAllLoaded
    }

    private fun markExtraDataLoadedForIndex(index: Int, value: Boolean) {
        // Writes to an invalid index are ignored.
        if (!work.topology.isValidEntryIndex(index)) return
        work.getEntry(index).isExtraDataAllLoaded = value
    }

    /**
     * The parser gets the given asset and the work's real metadata and validity.
     */
    private fun createAssetParserForIndex(index: Int, asset: Asset?): IAssetParser {
        val actualUrl = work.topology.parseEntryUrl(index)
        return work.config.strategy.createAssetParser(
            urlForParse = actualUrl,
            asset = asset,
            hasExtraMetaData = !work.isFmg,
            urlOfBin3 = work.shared.bin3Url,
            workMetaData = work.workMetaData,
            isValid = work.isValid,
        )
    }

    /**
     * Unlike createAssetParserForIndex, this passes no asset, no metadata and isValid = false.
     */
    private fun createAssetParserForIndexNoParse(index: Int): IAssetParser {
        val actualUrl = work.topology.parseEntryUrl(index)
        return work.config.strategy.createAssetParser(
            urlForParse = actualUrl,
            asset = null,
            hasExtraMetaData = !work.isFmg,
            urlOfBin3 = work.shared.bin3Url,
            workMetaData = null,
            isValid = false,
        )
    }

    /**
     * isLoadExtra selects parseExtraAsset or parseBasicAsset. An invalid work fails with code
     * -9999 before any parsing.
     */
    override fun parseIfValid(parser: IAssetParser, isLoadExtra: Boolean): LoadExtraDataResult {
        if (!work.isValid) {
            return LoadExtraDataResult(
                parseResult = false,
                errorCode = -9999,
                errorDomain = "",
                errorMsg = "work is not valid!",
            )
        }
        val isMainThread = isMainThread()
        val parseMethod = if (isLoadExtra) parser::parseExtraAsset else parser::parseBasicAsset
        // Parse time is measured only for local works.
        val result = if (!work.isLocal) {
            parseMethod()
        } else {
            val startMs = DatetimeUtil.nowEpochMilliseconds()
            val r = parseMethod()
            val cost = DatetimeUtil.nowEpochMilliseconds() - startMs
            // The cost is logged on the main thread, except when main-thread IO checks and debug
            // are both on.
            if (isMainThread && !(INSKMPEditSDKMgr.dependency.checkMainThreadLoadIO() && INSKMPEditSDKMgr.isEnableDebug)) {
                LogUtil.d("WorkV2", "work.parseIfValid(), cost = $cost" + "ms")
            }
            r
        }
        // On the main thread, a successful parse throws when main-thread IO checks and debug are
        // both on. Otherwise only a remote work logs an error. A failed remote parse is logged as
        // a possible corrupted file.
        if (isMainThread) {
            if (result.parseResult) {
                if (INSKMPEditSDKMgr.dependency.checkMainThreadLoadIO() && INSKMPEditSDKMgr.isEnableDebug) {
                    throw RuntimeException(
                        (if (!work.isLocal) "remote" else "local") +
                                " work.loadExtraData() on main thread! " + work.getUrls()?.contentToString(),
                    )
                } else {
                    if (!work.isLocal) {
                        LogUtil.e("WorkV2", Exception("remote work.parseIfValid() on main thread!"), "ParseIfValidOnMainThread")
                    }
                }
            } else {
                if (!work.isLocal) {
                    LogUtil.e("WorkV2", "remote work.loadExtraData() on main thread, but failed, maybe file corrupted?")
                }
            }
        }
        // Every failed parse is logged with the work's urls, whatever the thread.
        if (!result.parseResult) {
            LogUtil.w("WorkV2", "Asset parse failed! urls: ${work.getUrls()?.contentToString()}")
        }
        return result
    }
}
