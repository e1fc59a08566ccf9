/*
 * Keeps a single process-wide cache of pair works, where each pair groups one media item's works
 * from the local, camera, USB and cloud locations. Every create method first looks in pairMap
 * under a key built by keyByName, usually from the URL's last path segment and otherwise from a
 * cloud media name. On a miss it builds a pair with createPairWork and adds location-specific
 * works from PairWorkFactory. Most of those works pass through injectWorkMetaData, which attaches
 * stored metadata or saves a placeholder, and each pair's load-finish listener later persists
 * loaded metadata. Cloud works can be rebuilt from a serialized key only after
 * createByCloudMediaBaseInfo has registered that media name in cloudMediaBaseInfoMap.
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.thread.SynchronizedMap
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.WorkKeyParseUtil
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData
import com.melsatra.inskmp.editsdk.work.v2.getCloudMediaInfo
import com.melsatra.inskmp.editsdk.work.v2.impl.PairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkRouter
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.model.CloudCompressStatus
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.usb.IINSEditUsbDependency
import com.melsatra.inskmp.workkit.datasource.CardLocation
import java.util.Locale
import kotlinx.atomicfu.atomic

object PairWorkManager {
    private const val TAG = "KMP-PairWorkManager"

    /**
     * Pair cache, usually keyed by keyByName and in a few paths by the raw serialized key. Entries
     * leave only through clear, removePairWorkMapByUrl and removeWork.
     */
    private val pairMap = SynchronizedMap<String, IPairWorkV2>()

    /** 云端媒体的 CloudMediaBaseInfo 存储，key 为 mediaName */
    private val cloudMediaBaseInfoMap = SynchronizedMap<String, CloudMediaBaseInfo>()

    /**
     * Incremented only by createByUrl, createByCloudMediaBaseInfo and the attach path of
     * createTmpWork; createByKey and the plain getters never count. Both counters go back to zero
     * only in getAndResetCacheStats.
     */
    private val cacheHits = atomic(0)
    private val cacheMisses = atomic(0)

    /**
     * Resolved once when the object is first initialised. Its work data storage may be null, so
     * every use goes through a safe call and storage steps are skipped silently when it is absent.
     */
    internal val workDependency: IINSEditWorkDependency = INSKMPEditSDKMgr.dependency.getWorkDependency()

    private val usbDependency: IINSEditUsbDependency = INSKMPEditSDKMgr.dependency.getUsbDependency()

    data class CacheStats(val hits: Int, val misses: Int) {
        // Fraction of lookups that hit, with 0.0 when nothing was counted so the division never
        // sees zero; for example, 3 hits and 1 miss give 0.75.
        val hitRate: Double get() = if (hits + misses == 0) 0.0 else hits.toDouble() / (hits + misses)
    }

    /**
     * Each counter is swapped to zero on its own, so the two values are not read as one snapshot.
     * A count made between the two swaps can land in either window.
     */
    fun getAndResetCacheStats(): CacheStats {
        val h = cacheHits.getAndSet(0)
        val m = cacheMisses.getAndSet(0)
        return CacheStats(h, m)
    }

    /**
     * 为 WorkRouter 提供更细粒度的优先级：
     * 本地 > usb > usb 相机 > 相机 > 云端。
     * 未识别类型返回 -1 作为最低优先级。
     */
    private fun priorityByLocation(location: String): Int {
        // Scores follow the order in the doc comment, from local at 5 down to cloud at 1. All
        // three camera locations share 2, so the choice between them is left to WorkRouter.
        return when (WorkLocation.fromValue(location)) {
            WorkLocation.Local -> 5
            WorkLocation.Usb -> 4
            WorkLocation.UsbCamera -> 3
            WorkLocation.Camera, WorkLocation.CameraSd, WorkLocation.CameraInternal -> 2
            WorkLocation.Cloud -> 1
            else -> -1
        }
    }

    private fun keyByName(workName: String, sourceUrl: String? = null): String =
        PairWorkKey.ofPairWork(workName, sourceUrl)

    private fun urlKey(url: String): String {
        val sLenPost = url.split("?")[0]
        val index = sLenPost.lastIndexOf("/")
        val pairKey = if (index != -1 && sLenPost.length > (index + 1)) {
            sLenPost.substring(index + 1)
        } else {
            sLenPost
        }
        return pairKey
    }

    /**
     * Plain lookup with a key the caller has already built; it does not touch the hit and miss
     * counters.
     */
    fun getPairWorkV2(pairWorkKey: String): IPairWorkV2? {
        return pairMap[pairWorkKey]
    }

    fun createByKey(serializedKey: String): IPairWorkV2 {
        // Checks the raw serialized key first, because a pair is cached under that key when no
        // file name could be derived.
        pairMap[serializedKey]?.let { return it }
        // Sub-keys are tried in the listed order and the first one that parses to a URL supplies
        // sourceUrl. For the cloud sub-key, that first URL is the media name also used at the
        // cloud step.
        val info = WorkKeyParseUtil.parsePairWorkKey(serializedKey)

        // 先处理本地/相机/USB，再处理云端
        // 第一步：创建非云端资产
        val sourceUrl = listOf(
            info.mLocalKey, info.mCameraKey, info.mCameraSdKey,
            info.mCameraInternalKey, info.mUsbKey, info.mUsbCameraKey, info.mCloudKey
        )
            .asSequence().filter { it.isNotEmpty() }
            .mapNotNull { WorkKeyParseUtil.parseWorkKey(it)?.mUrls?.firstOrNull() }
            .firstOrNull()
        // Empty when no sub-key yields a URL; the later cache step then falls back to the
        // serialized key.
        val workName = sourceUrl?.let { urlKey(it) } ?: ""
        // 同 URL 复用
        if (sourceUrl != null) {
            // Reuses a pair already cached under the same file name, for example one made earlier
            // by createByUrlWithWorkMetaData or createTmpWork for the same URL.
            pairMap[keyByName(workName)]?.let { return it }
        }

        // The new pair receives one work for each sub-key that yields usable URLs; sub-keys that
        // fail to parse are skipped without error.
        val pair = createPairWork()
        // 本地
        if (info.mLocalKey.isNotEmpty()) {
            // Local URLs are used as parsed, with no prefix handling.
            WorkKeyParseUtil.parseWorkKey(info.mLocalKey)?.mUrls?.let {
                if (it.isNotEmpty()) {
                    val work = PairWorkFactory.createLocalWork(it)
                    injectWorkMetaData(work)
                    pair.addWork(work)
                }
            }
        }
        // 相机
        listOf(info.mCameraKey, info.mCameraSdKey, info.mCameraInternalKey).forEach { key ->
            if (key.isEmpty()) return@forEach
            WorkKeyParseUtil.parseWorkKey(key)?.let { d ->
                d.mUrls?.let { 
                    // Passing false makes the fallback prefix the camera prefix when the key
                    // carries none and the first URL is not http.
                    val (prefix, urlWithoutPrefix) = ensurePrefixAndUrls(d.mPrefix, it, false)
                    if (!prefix.isNullOrEmpty() && urlWithoutPrefix.isNotEmpty()) {
                        val work = PairWorkFactory.createCameraWork(prefix, urlWithoutPrefix)
                        injectWorkMetaData(work)
                        pair.addWork(work)
                    }
                }
            }
        }
        // USB/UsbCamera
        if (info.mUsbKey.isNotEmpty()) {
            WorkKeyParseUtil.parseWorkKey(info.mUsbKey)?.let { d ->
                d.mUrls?.let {
                    // USB and USB-camera keys both fall back to the USB prefix; only the last
                    // createUsbWork argument tells the two apart.
                    val (prefix, urlWithoutPrefix) = ensurePrefixAndUrls(d.mPrefix, it, true)
                    if (!prefix.isNullOrEmpty() && urlWithoutPrefix.isNotEmpty()) {
                        val work = PairWorkFactory.createUsbWork(prefix, urlWithoutPrefix, false)
                        injectWorkMetaData(work)
                        pair.addWork(work)
                    }
                }
            }
        }
        if (info.mUsbCameraKey.isNotEmpty()) {
            WorkKeyParseUtil.parseWorkKey(info.mUsbCameraKey)?.let { d ->
                d.mUrls?.let {
                    val (prefix, urlWithoutPrefix) = ensurePrefixAndUrls(d.mPrefix, it, true)
                    if (!prefix.isNullOrEmpty() && urlWithoutPrefix.isNotEmpty()) {
                        val work = PairWorkFactory.createUsbWork(prefix, urlWithoutPrefix, true)
                        injectWorkMetaData(work)
                        pair.addWork(work)
                    }
                }
            }
        }

        // 第二步：云端资产（需已有对应的 CloudMediaBaseInfo）
        if (info.mCloudKey.isNotEmpty()) {
            // Only the cloud work depends on cloudMediaBaseInfoMap. If that name was never
            // registered, or clear() has run since, the cloud part is dropped without error.
            WorkKeyParseUtil.parseWorkKey(info.mCloudKey)?.let { d ->
                d.mUrls?.let { urls ->
                    if (urls.isNotEmpty()) {
                        val cloudMediaBaseInfoName = urls[0]
                        cloudMediaBaseInfoMap[cloudMediaBaseInfoName]?.let { base ->
                            val work = PairWorkFactory.createCloudWork(base, false)
                            injectWorkMetaData(work)
                            pair.addWork(work)
                        }
                    }
                }
            }
        }

        // 只有 pair.priorityWork 不为 null、有来源 url 且不是 LIV 时才加入缓存
        if (pair.priorityWork != null && sourceUrl != null && !sourceUrl.contains("LIV")) {
            // key 与 getPairWorkV2ByName(workName) 一致
            val cacheKey = if (workName.isNotEmpty()) keyByName(workName) else serializedKey
            // Works added after this point still change the cached instance, because the map holds
            // the same object that is returned.
            pairMap[cacheKey] = pair
        }

        return pair
    }

    /**
     * Results come back in input order, and each key may reuse a cached pair.
     */
    fun createByKey(serializedKeys: Array<String>): List<IPairWorkV2> =
        serializedKeys.map { createByKey(it) }

    /**
     * 从工程草稿中恢复 PairWork。
     * 三步查找策略：内存缓存 → PairWorkRepository → 创建占位 work 并从 WorkDataStorage 查元数据。
     */
    private fun restoreFromDraft(serializedKey: String): IPairWorkV2 {
        // An invalid cached pair is upgraded in place when possible, but it is returned whether or
        // not the upgrade found anything.
        pairMap[serializedKey]?.let {
            if (!it.isValid()) {
                upgradeIfAvailable(it, serializedKey)
            }
            return it
        }
        // A pair found in the repository is returned without being put into pairMap.
        PairWorkRepository.findWorkBySerializedKey(serializedKey)?.let {
            LogUtil.d(TAG, "[restoreFromDraft] found in PairWorkRepository: workName=$serializedKey")
            return it
        }
        return createPlaceholderWork(serializedKey)
    }

    /**
     * 从 WorkDataStorage 查询元数据构建占位 PairWork。
     * 遍历所有已知 location + usage 组合，只在有记录时才添加。
     */
    private fun createPlaceholderWork(workName: String): IPairWorkV2 {
        // The result is cached under the named key rather than the raw key that restoreFromDraft
        // checks first.
        val key = keyByName(workName)
        LogUtil.d(TAG, "[createByWorkKey] workName=$workName, key=$key")
        val pair = createPairWork()
        // Seven locations times two usages give fourteen storage queries, and a placeholder is
        // added only where a record exists.
        val allLocations = listOf(
            WorkLocation.Local, WorkLocation.Camera, WorkLocation.CameraSd,
            WorkLocation.CameraInternal, WorkLocation.Usb, WorkLocation.UsbCamera, WorkLocation.Cloud
        )
        val allUsages = listOf(WorkUsage.MAIN, WorkUsage.LRV)
        workDependency.getWorkDataStorage()?.let { store ->
            allLocations.forEach { location ->
                allUsages.forEach { usage ->
                    store.queryWorkMetaDataByKey(location.value, usage.value, workName)?.let { md ->
                        val placeholder = PairWorkFactory.createPlaceholderWork(workName, location.value, usage.value, md)
                        pair.addWork(placeholder)
                        LogUtil.d(TAG, "[createByWorkKey] added placeholder: loc=${location.value}, usage=${usage.value}")
                    }
                }
            }
        }
        // The pair is cached even when no placeholder was added, for example when storage is
        // absent.
        pairMap[key] = pair
        return pair
    }

    /**
     * 缓存中的 pair 无效时，从 PairWorkRepository 取有效的真实 work 补入该 pair。
     */
    private fun upgradeIfAvailable(pair: IPairWorkV2, serializedKey: String) {
        // Copies only valid works from a valid repository pair into the cached pair; invalid works
        // are left out and nothing is removed.
        val realPair = PairWorkRepository.findWorkBySerializedKey(serializedKey) ?: return
        if (!realPair.isValid()) return
        LogUtil.d(TAG, "[upgradeIfAvailable] upgrading placeholder to real work: serializedKey=$serializedKey")
        val allLocations = listOf(
            WorkLocation.Local, WorkLocation.Camera, WorkLocation.CameraSd,
            WorkLocation.CameraInternal, WorkLocation.Usb, WorkLocation.UsbCamera, WorkLocation.Cloud
        )
        val allUsages = listOf(WorkUsage.MAIN, WorkUsage.LRV)
        allLocations.forEach { location ->
            allUsages.forEach { usage ->
                realPair.getWork(location, usage.value)?.let { real ->
                    if (real.isValid()) {
                        pair.addWork(real)
                    }
                }
            }
        }
    }

    /**
     * prefix 为空且 urls[0] 以 http 开头时，取 scheme + 主机作为 prefix，
     * 并把所有 url 中的 prefix 部分剥去。
     * prefix 仍为空时，按 isUsb 取 usb 或相机的默认 prefix。
     */
    private fun ensurePrefixAndUrls(prefix: String?, urls: Array<String>, isUsb: Boolean): Pair<String?, Array<String>> {
        var newPrefix = prefix
        var newUrls = urls

        if (newPrefix.isNullOrEmpty()) {
            val first = newUrls.firstOrNull()
            if (first != null && first.startsWith("http")) {
                val scheme = if (first.startsWith("https://")) "https://" else "http://"
                val pureUrl = first.removePrefix(scheme)
                val hostIndex = pureUrl.indexOf("/")
                // With no slash after the host there is no path to split, so the URLs stay whole
                // and the dependency prefix is used.
                if (hostIndex != -1) {
                    val host = pureUrl.substring(0, hostIndex)
                    newPrefix = "$scheme$host"
                    // replace strips every occurrence of the prefix in every URL, not just a
                    // leading one.
                    newUrls = newUrls.map { it.replace(newPrefix!!, "") }.toTypedArray()
                }
            }
        }
        
        if (newPrefix.isNullOrEmpty()) {
            // The fallback can still be null or empty, and the callers in createByKey then skip
            // that work.
            newPrefix = if (isUsb) usbDependency.getUsbPrefix() else usbDependency.getCameraPrefix()
        }
        
        return Pair(newPrefix, newUrls)
    }

    /**
     * Holds only names registered by createByCloudMediaBaseInfo, until clear() runs.
     */
    fun getCloudMediaBaseInfo(mediaName: String): CloudMediaBaseInfo? =
        cloudMediaBaseInfoMap[mediaName]

    fun getPairWorkV2ByName(workName: String): IPairWorkV2? {
        // Builds the key without a source URL, as createByKey and the URL-based helpers do.
        val key = keyByName(workName)
        val hit = pairMap[key]
        LogUtil.d(TAG, "[getPairWorkV2ByName] workName=$workName, key=$key, hit=${hit != null}, pairMapSize=${pairMap.size}")
        return hit
    }

    /**
     * Empties both maps but leaves the hit and miss counters alone.
     */
    fun clear() {
        val sizeBefore = pairMap.size
        LogUtil.i(TAG, "[clear] pairMapSize=$sizeBefore, cloudBaseInfoMapSize=${cloudMediaBaseInfoMap.size}")
        pairMap.clear()
        cloudMediaBaseInfoMap.clear()
    }

    /**
     * Drops cloud works from every cached pair but keeps the pairs and the registered cloud base
     * info.
     */
    fun clearCloudMedia() {
        pairMap.forEach { (_, pair) ->
            pair.getWorkByLocation(WorkLocation.Cloud).forEach { pair.removeWork(it) }
        }
    }

    fun hasCache(): Boolean = pairMap.isNotEmpty()

    fun readLocalWorkOnlyFromCache(url: String): IPairWorkV2? {
        // Looks only at the cache and never creates a pair.
        val pair = pairMap[keyByName(urlKey(url))] ?: return null
        // The pair is returned only when it holds a local MAIN work; a pair with only camera, USB
        // or cloud works gives null.
        val local = pair.getWork(WorkLocation.Local, WorkUsage.MAIN.value)
        return if (local != null) pair else null
    }

    fun removePairWorkMapByUrl(url: String) {
        // Removes just the named cache entry and leaves the works inside it unchanged.
        pairMap.remove(keyByName(urlKey(url)))
    }

    private fun createPairWork(): IPairWorkV2 {
        // Every pair gets this router, so location scores come from priorityByLocation.
        val router = WorkRouter { location ->
            priorityByLocation(location.value)
        }
        val pair = PairWorkV2(router)
        // The listener is how metadata loaded later reaches the work data storage.
        pair.setLoadExtraFinishListener(object : IWorkV2.ILoadExtraFinishListener {
            override fun onExtraDataLoadFinish(
                work: IWorkV2,
                isSuccess: Boolean,
                isAllLoaded: Boolean,
                workMetaData: WorkMetaData
            ) {
                val url = work.urls?.firstOrNull()
                val loc = work.workLocation
                LogUtil.i(
                    TAG,
                    "[KmpWorkV2] onExtraDataLoadFinish isSuccess=$isSuccess isAllLoaded=$isAllLoaded " +
                        "metaNonNull=${workMetaData != null} location=$loc url=$url"
                )
                // Saves only after a successful and complete load.
                if (!isSuccess || !isAllLoaded) return
                if (workMetaData == null) {
                    LogUtil.w(TAG, "[KmpWorkV2] onExtraDataLoadFinish skip (workMetaData null) url=$url")
                    return
                }
                // Skips the save when the metadata is already valid with a positive loaded
                // duration. For example, a durationMsLoaded of 0 still leads to a save.
                if (workMetaData.isDataValid && workMetaData.durationMsLoaded > 0L) return
                // Extra bytes are stored with the metadata. They may be null, in which case the
                // log shows a size of 0.
                val extraBytes = work.copyExtraMetaDataBytes()
                LogUtil.i(
                    TAG,
                    "[KmpWorkV2] onExtraDataLoadFinish saveWorkMetaData url=$url w=${workMetaData.width} " +
                        "h=${workMetaData.height} durMs=${workMetaData.durationMs} createTime=${workMetaData.createTime} " +
                        "isDataValid=${workMetaData.isDataValid} extraBytes=${extraBytes?.size ?: 0}"
                )
                workDependency.getWorkDataStorage()?.saveWorkMetaData(work, workMetaData, extraBytes)
            }
        })
        return pair
    }

    private fun injectWorkMetaData(work: IWorkV2) {
        // Acts as a read-through cache: stored metadata wins. On a miss, a placeholder built from
        // the work name and first URL is attached and saved without extra bytes, for the
        // load-finish listener to update later.
        val url = work.urls?.firstOrNull()
        val loc = work.workLocation
        // A work without URLs keeps whatever metadata it already had, and nothing is stored for
        // it.
        if (work.urls.isNullOrEmpty()) {
            LogUtil.i(TAG, "[KmpWorkV2] injectWorkMetaData skip (urls empty) location=$loc")
            return
        }
        val ds = workDependency.getWorkDataStorage()
        val cached = ds?.queryWorkMetaData(work)
        if (cached != null) {
            work.workMetaData = cached
            return
        }
        val placeholder = WorkMetaData(work.name, url.orEmpty())
        work.workMetaData = placeholder
        workDependency.getWorkDataStorage()?.saveWorkMetaData(work, placeholder, null)
        LogUtil.i(TAG, "[KmpWorkV2] injectWorkMetaData miss, placeholder saved location=$loc url=$url")
    }

    fun createByUrl(
        prefix: String, urls: Array<String>, attach: Boolean,
        assets: Array<out Asset?>? = null, isFmg: Boolean = false,
        isUsbCamera: Boolean? = null, cardLocation: CardLocation? = null
    ): IPairWorkV2 {
        // Throws when the first URL is missing or blank after trimming.
        val url = urls.firstOrNull()?.trim().orEmpty()
        if (url.isEmpty()) throw IllegalArgumentException("urls[0] empty")
        val workName = urlKey(url)
        // Unlike most other lookups, this key also passes the URL as the source URL.
        val key = keyByName(workName, url)

        LogUtil.d(TAG, "[KMP-createByUrl] prefix=$prefix, workName=$workName, key=$key, attach=$attach, isFmg=$isFmg, isUsbCamera=$isUsbCamera, pairMapSize=${pairMap.size}")

        val cached = pairMap[key]
        val isNewGroup = cached == null
        if (cached != null) cacheHits.incrementAndGet() else cacheMisses.incrementAndGet()
        // With attach false a new pair is not cached, but a pair that is already cached is still
        // reused and changed.
        val pair = cached ?: createPairWork().also { if (attach) pairMap[key] = it }
        LogUtil.d(TAG, "[KMP-createByUrl] isNewGroup=$isNewGroup, cacheHit=${cached != null}")

        // The three flags are mutually exclusive, so exactly one branch runs: an empty prefix
        // means local, the USB prefix means USB, and any other prefix means camera.
        val isLocal = prefix.isEmpty()
        val isUsb = prefix.isNotEmpty() && prefix.contentEquals(usbDependency.getUsbPrefix())
        val isCamera = prefix.isNotEmpty() && !isUsb

        if (isLocal) {
            // Usage comes from the file name and the first asset, and falls back to MAIN when the
            // value is not recognised.
            val usage = WorkUsage.fromValue(PairWorkFactory.getWorkUsage(workName, assets?.getOrNull(0))) ?: WorkUsage.MAIN
            val exist = pair.getWork(WorkLocation.Local, usage.value)
            // Replaces the work when it is missing, invalid, or when no old URL contains the first
            // new URL. For example, old "/a/VID_A.insv" contains new "VID_A.insv", so nothing is
            // added.
            val needAdd = exist == null || !exist.isValid() || !isSameUrls(exist.urls, urls)
            if (needAdd) {
                val w = PairWorkFactory.createLocalWork(urls, isFmg, assets)
                injectWorkMetaData(w)
                pair.addWork(w)
            }
            // Only a local MAIN work triggers the search for a companion LRV file.
            if (usage == WorkUsage.MAIN) {
                attachCompanionLocalLrvIfAbsent(pair, urls, isFmg)
            }
        }
        if (isCamera) {
            val usage = WorkUsage.fromValue(PairWorkFactory.getWorkUsage(workName, assets?.getOrNull(0))) ?: WorkUsage.MAIN
            // The existing-work check looks only at the Camera location, not CameraSd or
            // CameraInternal.
            val exist = pair.getWork(WorkLocation.Camera, usage.value)
            val needAdd = exist == null || !exist.isValid() || !isSameUrls(exist.urls, urls)
            if (needAdd) {
                val w = PairWorkFactory.createCameraWork(prefix, urls, assets = assets)
                // Camera and USB works are marked valid here, but local works are not.
                w.setIsValid(true)
                injectWorkMetaData(w)
                pair.addWork(w)
            }
        }
        if (isUsb) {
            // A null isUsbCamera is treated like false and maps to the Usb location.
            val location = if (isUsbCamera == true) WorkLocation.UsbCamera else WorkLocation.Usb
            val usage = WorkUsage.fromValue(PairWorkFactory.getWorkUsage(workName, assets?.getOrNull(0))) ?: WorkUsage.MAIN
            val exist = pair.getWork(location, usage.value)
            val needAdd = exist == null || !exist.isValid() || !isSameUrls(exist.urls, urls)
            if (needAdd) {
                val w = PairWorkFactory.createUsbWork(prefix, urls, isUsbCamera, assets = assets)
                w.setIsValid(true)
                injectWorkMetaData(w)
                pair.addWork(w)
            }
        }

        return pair
    }

    /**
     * Caches the pair and passes no assets.
     */
    fun createByUrl(prefix: String, url: String): IPairWorkV2 = createByUrl(prefix, arrayOf( url), true)

    /**
     * 直接用已有的 WorkMetaData 创建本地 work，不查询 workDataStorage。
     */
    fun createByUrlWithWorkMetaData(
        prefix: String,
        url: String,
        attach: Boolean,
        workMetaData: WorkMetaData,
        isFmg: Boolean = false
    ): IPairWorkV2 {
        // The pair is cached by file name only. Only an empty prefix adds a work; any other prefix
        // returns the pair unchanged.
        val urls = arrayOf(url)
        val firstUrl = urls.firstOrNull()?.trim() ?: ""
        if (firstUrl.isEmpty()) throw IllegalArgumentException("url empty")
        val pairKey = keyByName(urlKey(firstUrl))
        var pair = pairMap[pairKey]
        if (pair == null) {
            pair = createPairWork()
            if (attach) pairMap[pairKey] = pair
        }
        if (prefix.isEmpty()) {
            // Skips injectWorkMetaData, so the storage is neither read nor written, and the work
            // is added without checking for an existing one.
            val work = PairWorkFactory.createLocalWork(urls, isFmg, null, workMetaData)
            work.workMetaData = workMetaData
            val usage = WorkUsage.fromValue(work.workUsage) ?: WorkUsage.MAIN
            pair.addWork(work)
            if (usage == WorkUsage.MAIN) {
                attachCompanionLocalLrvIfAbsent(pair, urls, isFmg)
            }
        }
        return pair
    }

    fun createTmpWork(
        urls: Array<String>, asset: Asset? = null, netId: Long = -1, attach: Boolean = true
    ): IPairWorkV2? {
        // Returns null when the first URL is missing or blank.
        val url = urls.firstOrNull()?.trim().orEmpty()
        val assets = asset?.let { arrayOf(it) }
        if (url.isEmpty()) return null
        val key = keyByName(urlKey(url))
        // With attach, any cached pair is returned as it is. Without it, a new pair is always
        // built and the counters stay untouched.
        if (attach) {
            val cached = pairMap[key]
            if (cached != null) {
                cacheHits.incrementAndGet()
                return cached
            }
            cacheMisses.incrementAndGet()
        }
        val (prefix, urlsWithoutPrefix) = splitHttpPrefix(urls)
        val pair = createPairWork()
        // The temporary option reaches USB and camera works only; local works are built without
        // it.
        val options = PairWorkFactory.Options(isTmp = true)
        if (prefix.isEmpty()) {
            val work = PairWorkFactory.createLocalWork(urlsWithoutPrefix, assets = assets)
            injectWorkMetaData(work)
            pair.addWork(work)
        } else if (prefix.contentEquals(usbDependency.getUsbPrefix())) {
            val work = PairWorkFactory.createUsbWork(prefix, urlsWithoutPrefix, null, netId, assets, options)
            work.setIsValid(true)
            injectWorkMetaData(work)
            pair.addWork(work)
        } else {
            val work = PairWorkFactory.createCameraWork(prefix, urlsWithoutPrefix, netId, assets, options)
            work.setIsValid(true)
            injectWorkMetaData(work)
            pair.addWork(work)
        }
        // The pair is cached only after its work has been added.
        if (attach) pairMap[key] = pair
        return pair
    }

    /**
     * 云端：使用 CloudMediaBaseInfo 创建。
     * key 为云端媒体名（非 url）。
     */
    fun createByCloudMediaBaseInfo(
        attach: Boolean,
        baseInfo: CloudMediaBaseInfo,
        isLrv: Boolean
    ): IPairWorkV2 {
        // A missing or empty media name becomes "", which is not registered in
        // cloudMediaBaseInfoMap but still gets a pair under keyByName("").
        val cloudKey = baseInfo.mediaName?.takeIf { it.isNotEmpty() }
            ?: ""
        if (cloudKey.isNotEmpty()) {
            cloudMediaBaseInfoMap[cloudKey] = baseInfo
        }
        val key = keyByName(cloudKey)

        val cached = pairMap[key]
        if (cached != null) cacheHits.incrementAndGet() else cacheMisses.incrementAndGet()
        val pair = cached ?: createPairWork().also { if (attach) pairMap[key] = it }
        // The lookup uses the usage derived from the name, while isLrv is passed only to the
        // factory when a new work is built.
        val pairUsage = PairWorkFactory.getWorkUsage(cloudKey, null)
        val work = pair.getWork(WorkLocation.Cloud, pairUsage)
        if (work == null) {
            val w = PairWorkFactory.createCloudWork(baseInfo, isLrv)
            w.setIsValid(true)
            pair.addWork(w)
        } else {
            // An existing cloud work is updated in place rather than replaced.
            updateCloudBaseInfo(work, baseInfo)
        }
        return pair
    }

    private fun updateCloudBaseInfo(oldWork: IWorkV2, newInfo: CloudMediaBaseInfo) {
        // Nothing changes when the old work has no cloud info or a different media id.
        val oldCloudInfo = oldWork.getCloudMediaInfo() ?: return
        if (oldCloudInfo.mediaId != newInfo.mediaId) return

        if (!oldWork.isValid()) oldWork.setIsValid(true)

        // A null mediaStates in the new info never clears the old value.
        if (newInfo.mediaStates != null && oldCloudInfo.mediaStates != newInfo.mediaStates) {
            oldCloudInfo.mediaStates = newInfo.mediaStates
        }

        if (oldCloudInfo.reserveDays != newInfo.reserveDays) {
            oldCloudInfo.reserveDays = newInfo.reserveDays
        }

        if (oldCloudInfo.pathRes != newInfo.pathRes) {
            oldCloudInfo.pathRes = newInfo.pathRes
        }

        // The compression type and video info are copied only together with a status change.
        if (oldCloudInfo.compressStatus != newInfo.compressStatus) {
            oldCloudInfo.compressStatus = newInfo.compressStatus
            oldCloudInfo.compressType = newInfo.compressType
            oldCloudInfo.compressVideoInfo = newInfo.compressVideoInfo
            // 压缩完成后删除已存储的元数据
            if (newInfo.compressStatus.equals(CloudCompressStatus.DONE.key, ignoreCase = false)) {
                workDependency.getWorkDataStorage()?.deleteWorkMetaData(oldWork)
            }
        }
    }

    /**
     * 按位置把缓存 pair 中对应的 work 标记为无效；
     * removeCacheIfInvalid 为 true 且 pair 已无效时移出缓存。
     */
    fun removeWork(
        work: IPairWorkV2,
        removeLocal: Boolean = false,
        removeCamera: Boolean = false,
        removeUsb: Boolean = false,
        removeUsbCamera: Boolean = false,
        removeCloud: Boolean = false,
        removeCacheIfInvalid: Boolean = false
    ) {
        // Looks up the cache by the given pair's name. It only marks works invalid and never
        // removes them from the pair.
        val key = keyByName(work.name)
        val pair = pairMap[key] ?: return
        // removeCamera covers all three camera locations.
        val removeMap = listOf(
            WorkLocation.Local to removeLocal, WorkLocation.Camera to removeCamera,
            WorkLocation.CameraSd to removeCamera, WorkLocation.CameraInternal to removeCamera,
            WorkLocation.Usb to removeUsb, WorkLocation.UsbCamera to removeUsbCamera, WorkLocation.Cloud to removeCloud
        )
        removeMap.forEach { (location, remove) ->
            if (remove) pair.getWorkByLocation(location).forEach { it.setIsValid(false) }
        }
        // The entry is dropped only when the flag is set and the pair reports itself invalid.
        if (removeCacheIfInvalid && !pair.isValid()) pairMap.remove(key)
    }

    // region helper functions
    /**
     * 若 urls[0] 为 http，则取 scheme+host 作为 prefix，urls 中去掉该 prefix；否则 prefix 为空、urls 不变。
     */
    private fun splitHttpPrefix(urls: Array<String>): Pair<String, Array<String>> {
        // Same split as ensurePrefixAndUrls, but without any dependency fallback: when no host can
        // be read, the prefix stays empty.
        val first = urls.firstOrNull() ?: return "" to urls
        if (!first.startsWith("http")) return "" to urls
        val schemeEnd = if (first.startsWith("https://")) "https://" else "http://"
        val afterScheme = first.removePrefix(schemeEnd)
        val slashIndex = afterScheme.indexOf("/")
        if (slashIndex == -1) return "" to urls
        val host = afterScheme.substring(0, slashIndex)
        val prefix = "$schemeEnd$host"
        val urlsWithoutPrefix = urls.map { it.replace(prefix, "") }.toTypedArray()
        return prefix to urlsWithoutPrefix
    }

    /**
     * Compares only the first new URL, as a substring of any old URL; a null or empty side counts
     * as different.
     */
    private fun isSameUrls(oldUrls: Array<String>?, newUrls: Array<String>): Boolean {
        if (oldUrls == null) return false
        if (oldUrls.isEmpty() || newUrls.isEmpty()) return false
        val targetIdx = newUrls[0]
        return oldUrls.any { it.contains(targetIdx) }
    }

    fun cleanupCloudProxyFile(workName: String) {
        // Returns without deleting when there is no data folder. The folder string is joined
        // directly, so it is expected to end with a separator.
        val dataFolder = INSKMPEditSDKMgr.dependency.getDataFolder() ?: return
        val proxyFolder = "${dataFolder}cloudAnalyseProxy/"
        val proxyFileName = convertToLrvFileName(workName)
        FileUtils.fullDelete("$proxyFolder$proxyFileName")
    }

    /**
     * Applies at most one rule from each group. For example, "VID_A_00_1.insv" becomes
     * "LRV_A_01_1.lrv", and "_10_" is changed only when "_00_" is absent. Each rule replaces every
     * occurrence of its token.
     */
    private fun convertToLrvFileName(filename: String): String {
        var result = when {
            filename.startsWith("PRO_VID_") -> filename.replace("PRO_VID_", "PRO_LRV_")
            filename.startsWith("VID_") -> filename.replace("VID_", "LRV_")
            else -> filename
        }
        result = when {
            result.contains("_00_") -> result.replace("_00_", "_01_")
            result.contains("_10_") -> result.replace("_10_", "_11_")
            else -> result
        }
        result = when {
            result.contains(".insv") -> result.replace(".insv", ".lrv")
            result.contains(".mp4") -> result.replace(".mp4", ".lrv")
            else -> result
        }

        return result
    }

    /**
     * 本地成片 pair：若无 LRV，则根据主文件路径下对应的 .lrv 补一条 local LRV work（仅物理存在时添加）。
     */
    private fun attachCompanionLocalLrvIfAbsent(pair: IPairWorkV2, mainUrls: Array<String>, isFmg: Boolean) {
        // An existing local LRV work, valid or not, prevents adding another.
        if (pair.getWork(WorkLocation.Local, WorkUsage.LRV.value) != null) return
        val lrvUrls = buildCompanionLrvUrlsOrNull(mainUrls) ?: return
        val lrvWork = PairWorkFactory.createLocalWork(lrvUrls, isFmg, null)
        injectWorkMetaData(lrvWork)
        pair.addWork(lrvWork)
    }

    /**
     * All or nothing: if any main URL lacks an existing companion file, null is returned and no
     * LRV work is added.
     */
    private fun buildCompanionLrvUrlsOrNull(mainUrls: Array<String>): Array<String>? {
        val lrvList = ArrayList<String>(mainUrls.size)
        for (main in mainUrls) {
            val lrv = companionLrvPathForMainLocalFile(main) ?: return null
            lrvList.add(lrv)
        }
        return lrvList.toTypedArray()
    }

    /**
     * 同路径下 *.lrv，依次尝试「流编号修正后 stem」「原 stem」「VID/PRO_VID 换成 LRV/PRO_LRV」；仅返回物理存在的路径。
     */
    private fun companionLrvPathForMainLocalFile(mainUrl: String): String? {
        // Drops the query. Empty paths and paths that are already .lrv give null.
        val raw = mainUrl.substringBefore("?").trim().ifEmpty { return null }
        if (raw.lowercase(Locale.ROOT).endsWith(".lrv")) return null
        val lastSlash = raw.lastIndexOf('/')
        val dir = if (lastSlash >= 0) raw.substring(0, lastSlash + 1) else ""
        val fileName = if (lastSlash >= 0) raw.substring(lastSlash + 1) else raw
        val stem = FileUtils.removeFileExtension(fileName)
        if (stem.isEmpty()) return null

        // Candidates are tried in order. For example, "/d/VID_A_B_00_C.mp4" gives
        // "/d/LRV_A_B_01_C.lrv", then "/d/VID_A_B_00_C.lrv", then "/d/LRV_A_B_00_C.lrv", and the
        // first file that exists wins.
        val candidates = mutableListOf<String>()
        buildLrvStemWithStreamFix(stem)?.let { candidates.add(dir + it + ".lrv") }
        candidates.add(dir + stem + ".lrv")
        // The prefix match ignores case, but the replacement is always uppercase; 4 and 8 are the
        // lengths of "VID_" and "PRO_VID_".
        if (stem.startsWith("VID_", ignoreCase = true)) {
            candidates.add(dir + "LRV_" + stem.substring(4) + ".lrv")
        }
        if (stem.startsWith("PRO_VID_", ignoreCase = true)) {
            candidates.add(dir + "PRO_LRV_" + stem.substring(8) + ".lrv")
        }
        return candidates.firstOrNull { FileUtils.isExist(it) }
    }

    /**
     * VID/PRO_VID 文件名：把 VID 换成 LRV，流编号 x0→x1；不符合格式时返回 null。
     */
    private fun buildLrvStemWithStreamFix(stem: String): String? {
        // A VID stem needs at least five parts, with the stream token at index 3. A PRO_VID stem
        // needs at least six, with the stream token at index 4.
        val parts = stem.split("_").toMutableList()
        val (localLrvFlagIndex, streamIndex) = when {
            parts.size >= 5 && parts[0].equals("VID", ignoreCase = true) -> Pair(0, 3)
            parts.size >= 6 && parts[0].equals("PRO", ignoreCase = true) && parts[1].equals("VID", ignoreCase = true) -> Pair(1, 4)
            else -> return null
        }
        val streamStr = parts.getOrNull(streamIndex) ?: return null
        // The stream token must be exactly two characters ending in '0'; for example, "10" becomes
        // "11", while "1" or "11" give null.
        if (streamStr.length != 2 || streamStr[1] != '0') return null
        parts[localLrvFlagIndex] = "LRV"
        parts[streamIndex] = streamStr[0] + "1"
        return parts.joinToString("_")
    }
    // endregion helper functions
}
