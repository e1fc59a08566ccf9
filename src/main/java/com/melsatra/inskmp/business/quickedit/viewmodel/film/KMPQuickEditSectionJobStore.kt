package com.melsatra.inskmp.business.quickedit.viewmodel.film

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * 片段工作流 Job 管理器
 *
 * 用于管理与 Section 相关的协程 Job 的生命周期。
 */
internal class KMPQuickEditSectionJobStore {

    /**
     * Holds only jobs that have not finished yet, because each entry is removed by its own
     * completion handler.
     */
    private val jobHandleList = mutableListOf<JobHandle>()

    private data class JobHandle(
        val sectionId: String,
        val type: JobType,
        val job: Job,
    )

    enum class JobType {
        Add,
        Update,
    }

    /**
     * 注册一个工作流 Job（添加/修改）
     *
     * @param sectionId 关联的 Section ID
     * @param type 操作类型（添加/修改）
     * @param job 要管理的 Job
     */
    fun register(sectionId: String, type: JobType, job: Job) {
        val handle = JobHandle(sectionId, type, job)
        jobHandleList.add(handle)

        // Job 完成后自动清理引用
        job.invokeOnCompletion {
            jobHandleList.remove(handle)
        }
    }

    /**
     * 取消指定 Section 的相关 Job
     *
     * @param sectionId 要取消的 Section ID
     * @param type 操作类型（为 null 时取消所有类型）
     */
    fun cancelAll(sectionId: String, type: JobType? = null) {
        if (jobHandleList.isEmpty()) return
        // Iterates a snapshot because cancelling a job can run its completion handler, which
        // removes entries from jobHandleList during the loop.
        jobHandleList.toList().forEach { handle ->
            when {
                type == null && handle.sectionId == sectionId -> {
                    handle.job.cancel()
                }

                // A non-null type cancels only matching entries of this section, and other
                // sections are never touched.
                type == handle.type && handle.sectionId == sectionId -> {
                    handle.job.cancel()
                }
            }
        }
    }

    /**
     * 等待指定 Section 的所有 Add 操作完成
     *
     * @param sectionId 要等待的 Section ID
     */
    suspend fun awaitAddComplete(sectionId: String) = withContext(Dispatchers.Main.immediate) {
        if (jobHandleList.isEmpty()) return@withContext
        jobHandleList.toList().forEach { handle ->
            if (handle.type == JobType.Add && handle.sectionId == sectionId) {
                handle.job.join()
            }
        }
    }

    /**
     * 等待所有注册的 Job 完成
     */
    suspend fun awaitAllComplete() = withContext(Dispatchers.Main.immediate) {
        // Loops until the list is empty, so jobs registered while waiting are also awaited; each
        // pass joins a snapshot.
        while (jobHandleList.isNotEmpty()) {
            jobHandleList.toList().forEach { handle ->
                handle.job.join()
            }
        }
    }
}
