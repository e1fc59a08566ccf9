/*
 * Supplies point-of-view state points for a work, taken from a cache or built from a tracker
 * sequence parsed out of a JSON file at path, before handing over to the parent provider. prepare
 * fills statePoints only when it is null or empty. It may then replace fov and distance on copies
 * of every point, and only after that calls super.prepare, which works on the resulting list.
 * copy, equals and hashCode also carry or compare the state kept outside the constructor, such as
 * the offset and the processed points.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.provider

import com.melsatra.inskmp.business.cache.ab.PovCacheExperiment
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.statepoint.PovKey
import com.melsatra.inskmp.editsdk.bmg.apei.BMGJsonHelper
import com.melsatra.inskmp.editsdk.bmg.apei.TrackerSequence
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.hybridcache.KMPHybridCache

class JSONPovStatePointProvider(
    val work: IPairWorkV2,
    val path: String,
    val povType: PovType,
    val defaultFov: Float? = null,
    val defaultDistance: Float? = null,
    override val originalRatio: IntArray?,
    override val originalDewarp: Boolean,
    override val convert: IStatePointConvert? = null,
    override var statePoints: List<StatePoint>? = null,
) : SimplePovStatePointProvider(work.name, originalRatio, originalDewarp, null, convert) {

    /**
     * Only set inside copy here; when present, prepare uses it instead of parsing the JSON file
     * again.
     */
    private var trackerSequence: TrackerSequence? = null

    /**
     * This provider never exposes raw data, whatever the parent would offer.
     */
    override val rawData: RawData?
        get() = null

    override fun prepare(
        videoParams: ITransformDelegateParams?,
        callback: IStatePointProvider.IRecordCallbackPrepareCallback?
    ) {
        if (statePoints.isNullOrEmpty()) {
            // When the experiment is hit, the lookup key is the work name, pov type name and trim
            // range, with both trim ends falling back to 0.0 if videoParams is null; otherwise the
            // dependency's pov cache manager is asked, and a missing manager yields null.
            var cache: List<StatePoint>? = if (PovCacheExperiment.isExperimentHit()) {
                KMPHybridCache.get(
                    CacheNameSpaces.POV_BOTH_TYPE, PovKey(
                        work.name,
                        povType.name,
                        videoParams?.trimStart ?: 0.0,
                        videoParams?.trimEnd ?: 0.0,
                    )
                )
            } else {
                INSKMPEditSDKMgr.dependency.getIPovCacheManager()?.getPovStatePointListFromCache(work.name, povType)
            }
            if (cache.isNullOrEmpty()) {
                // Nothing cached: build the state points from the tracker sequence in the JSON file
                val trackerSequence = trackerSequence ?: BMGJsonHelper.convertJsonPathToTrackerSequence(path)
                    ?.firstOrNull() ?: return
                // Both this return and the one above leave prepare before super.prepare, so the
                // callback is not invoked on these paths and statePoints stays unset.
                val constraint = videoParams?.constraint ?: return
                cache = PovUtils.convertTrackerSequenceToStatePoints(
                    povType,
                    work.name ?: "",
                    trackerSequence,
                    constraint,
                    false
                )
            }
            // Whichever source filled cache, statePoints now holds it and is not recomputed on
            // later prepare calls while it stays non-empty.
            statePoints = cache
        }
        statePoints?.let {
            // The override needs both defaults; with only one of them set, the points keep their
            // own fov and distance.
            if (it.isNotEmpty() && defaultFov != null && defaultDistance != null) {
                statePoints = it.map {
                    // Each point is copied together with its positionValues array, so setting fov
                    // and distance leaves the cached point objects and their arrays untouched.
                    it.copy(positionValues = it.positionValues?.copyOf()).apply {
                        fov = defaultFov
                        distance = defaultDistance
                    }
                }.toList()
            }
        }
        // Runs on every path that gets here, whether statePoints came from the constructor, a
        // cache or the JSON file.
        super.prepare(videoParams, callback)
    }

    /**
     * The constructor does not take offset, the smoothing flags, tracker sequence or the processed
     * state, so they are copied over afterwards. The statePoints list itself is passed along, not
     * duplicated.
     */
    override fun copy(): IStatePointProvider = JSONPovStatePointProvider(
        work,
        path,
        povType,
        defaultFov,
        defaultDistance,
        originalRatio,
        originalDewarp,
        convert,
        statePoints
    ).apply {
        setStatePointOffset(this@JSONPovStatePointProvider.mOffset)
        isNeedSmooth = this@JSONPovStatePointProvider.isNeedSmooth
        smoothBySlerp = this@JSONPovStatePointProvider.smoothBySlerp
        trackerSequence = this@JSONPovStatePointProvider.trackerSequence
        statePointsProceed = this@JSONPovStatePointProvider.statePointsProceed
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison, so a subclass instance never equals this one.
        if (other == null || javaClass != other.javaClass) return false

        other as JSONPovStatePointProvider

        if (originalDewarp != other.originalDewarp) return false
        if (work != other.work) return false
        if (path != other.path) return false
        if (povType != other.povType) return false
        if (defaultFov != other.defaultFov) return false
        if (defaultDistance != other.defaultDistance) return false
        // IntArray needs content comparison; plain != would compare references.
        if (!originalRatio.contentEquals(other.originalRatio)) return false
        if (convert != other.convert) return false
        if (statePoints != other.statePoints) return false
        if (trackerSequence != other.trackerSequence) return false
        if (mOffset != other.mOffset) return false
        if (statePoints != other.statePoints) return false
        if (statePointsProceed != other.statePointsProceed) return false

        return true
    }

    /**
     * Hashes only a subset of the fields equals checks, which keeps equal objects hashing alike;
     * the ratio array is hashed by content to match equals.
     */
    override fun hashCode(): Int {
        var result = originalDewarp.hashCode()
        result = 31 * result + work.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + (defaultFov?.hashCode() ?: 0)
        result = 31 * result + (defaultDistance?.hashCode() ?: 0)
        result = 31 * result + povType.hashCode()
        result = 31 * result + (originalRatio?.contentHashCode() ?: 0)
        result = 31 * result + (convert?.hashCode() ?: 0)
        result = 31 * result + (statePoints?.hashCode() ?: 0)
        result = 31 * result + (trackerSequence?.hashCode() ?: 0)
        return result
    }
}
