package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.port.AlgoBriefFetcher
import com.melsatra.inskmp.business.recall.algodata.port.AlgoDownloaderPlatformIO
import com.melsatra.inskmp.business.recall.algodata.port.AlgoFileDownloader
import com.melsatra.inskmp.business.recall.algodata.port.AlgoPersistenceStorage
import com.melsatra.inskmp.business.recall.algodata.port.AlgoStatePersistence
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.datetime.Clock

/**
 * Composition root factory for [AlgoAnalyseDataCoordinator].
 *
 * Responsible for wiring the platform-IO contracts into concrete implementations and
 * supplying the coroutine scope the coordinator runs on.
 */
object AlgoAnalyseDataCoordinatorFactory {

    /**
     * Builds the downloader and persistence implementations from the platform IO contracts
     * and runs the coordinator on a dedicated single-thread dispatcher.
     */
    internal fun create(
        briefFetcher: AlgoBriefFetcher,
        downloaderPlatformIO: AlgoDownloaderPlatformIO,
        persistenceStorage: AlgoPersistenceStorage,
        connectedCameraSnProvider: () -> String,
    ): AlgoAnalyseDataCoordinator {
        // Each call creates its own thread, so all coordinator work in this scope runs one
        // coroutine step at a time.
        val coordinatorDispatcher = newSingleThreadContext("AlgoCoordinator-Dispatcher")
        // SupervisorJob keeps one failing child from cancelling the rest of the scope.
        val coordinatorScope = CoroutineScope(SupervisorJob() + coordinatorDispatcher)
        return AlgoAnalyseDataCoordinator(
            briefFetcher = briefFetcher,
            downloader = AlgoFileDownloaderImpl(downloaderPlatformIO, coordinatorScope),
            persistence = AlgoStatePersistenceImpl(persistenceStorage),
            connectedCameraSnProvider = connectedCameraSnProvider,
            scope = coordinatorScope,
        )
    }

    /**
     * Variant taking already-built downloader and persistence implementations; the coordinator
     * runs on a dedicated single-thread dispatcher.
     */
    internal fun create(
        briefFetcher: AlgoBriefFetcher,
        downloader: AlgoFileDownloader,
        persistence: AlgoStatePersistence,
        connectedCameraSnProvider: () -> String,
    ): AlgoAnalyseDataCoordinator {
        // Same single-thread scope as the other variant; the supplied downloader and persistence
        // are used as given.
        val coordinatorDispatcher = newSingleThreadContext("AlgoCoordinator-Dispatcher")
        val coordinatorScope = CoroutineScope(SupervisorJob() + coordinatorDispatcher)
        return AlgoAnalyseDataCoordinator(
            briefFetcher = briefFetcher,
            downloader = downloader,
            persistence = persistence,
            connectedCameraSnProvider = connectedCameraSnProvider,
            scope = coordinatorScope,
        )
    }

    /**
     * Test entry point that allows overriding [nowMsProvider]; the coordinator runs on
     * [Dispatchers.Default].
     */
    internal fun testCreate(
        briefFetcher: AlgoBriefFetcher,
        downloader: AlgoFileDownloader,
        persistence: AlgoStatePersistence,
        connectedCameraSnProvider: () -> String,
        nowMsProvider: () -> Long = { Clock.System.now().toEpochMilliseconds() },
    ): AlgoAnalyseDataCoordinator {
        // Dispatchers.Default is multi-threaded, so in tests coordinator work is not confined to
        // one thread.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        // Only this entry point passes nowMsProvider; the other variants fall back to the
        // coordinator's default clock.
        return AlgoAnalyseDataCoordinator(
            briefFetcher = briefFetcher,
            downloader = downloader,
            persistence = persistence,
            connectedCameraSnProvider = connectedCameraSnProvider,
            scope = scope,
            nowMsProvider = nowMsProvider,
        )
    }
}
