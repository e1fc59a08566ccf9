/*
 * Keeps a list of callback subscriptions, each under a generated token and with a set of
 * RenderResultEvent values used as type filters. The subscribe calls return the token that
 * unsubscribe later needs. Publish hands an event to each subscription holding an event of the
 * same class. Events published with no subscribers are dropped, so subscribe before results are
 * emitted.
 */
package com.melsatra.inskmp.coremediasdk.renderResults

import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 事件中心：添加、删除、触发事件（支持一次订阅多个事件）
 */
class RenderResultEventCenter {
    /**
     * Incremented for each token so that two tokens made in the same millisecond still differ.
     */
    @Volatile
    private var tokenCounter: Int = 0

    private val subscriptions = mutableListOf<SubscriptionToken>()
    
    
    /**
     * 单个事件订阅
     */
    fun subscribe(
        event: RenderResultEvent,
        cb: (RenderResultEvent) -> Unit
    ): String {
        val token = generateTokenId()
        val subscription = SubscriptionToken(token, setOf(event), cb)
        
        subscriptions.add(subscription)
        
        LogUtil.i(RenderResultEventCenterLogTag, "单个事件订阅成功: $token, 事件类型: $event, 当前订阅数量: ${subscriptions.size}")
        return token
    }
    
    /**
     * 一次订阅多个事件
     */
    fun subscribe(
        events: Array<RenderResultEvent>,
        cb: (RenderResultEvent) -> Unit
    ): String {
        val token = generateTokenId()
        // toSet drops equal entries, so SnapshotFinished() passed twice is stored once.
        val subscription = SubscriptionToken(token, events.toSet(), cb)
        
        subscriptions.add(subscription)
        
        LogUtil.i(RenderResultEventCenterLogTag, "批量事件订阅成功: $token, 事件类型: ${events.contentToString()}, 当前订阅数量: ${subscriptions.size}")
        return token
    }
    
    /**
     * 取消订阅
     */
    fun unsubscribe(token: String): Boolean {
        // Removes every entry with this id and reports whether any existed. An unknown or already
        // removed token gives false.
        val removed = subscriptions.removeAll { it.id == token }
        if (removed) {
            LogUtil.i(RenderResultEventCenterLogTag, "取消订阅成功: $token, 当前订阅数量: ${subscriptions.size}")
        } else {
            LogUtil.w(RenderResultEventCenterLogTag, "未找到要取消的订阅: $token")
        }
        return removed
    }
    
    /**
     * 取消所有订阅
     */
    fun unsubscribeAll() {
        subscriptions.clear()
        LogUtil.i(RenderResultEventCenterLogTag, "已取消所有订阅")
    }
    
    /**
     * 触发事件给所有订阅者
     */
    fun publish(event: RenderResultEvent) {
        // Events are not queued, so one published while nobody is subscribed never reaches later
        // subscribers.
        if (subscriptions.isEmpty()) {
            LogUtil.w(RenderResultEventCenterLogTag, "没有订阅者，事件将被丢弃: $event")
            return
        }
        
        LogUtil.i(RenderResultEventCenterLogTag, "发布事件: $event, 当前订阅数量: ${subscriptions.size}")
        
        // Matching is by event type, so a subscription to SnapshotFinished() also receives a
        // SnapshotFinished that carries a result value.
        subscriptions.toList().forEach { subscription ->
            if (subscription.isActive && subscription.eventTypes.any { it::class == event::class }) {
                // Each callback runs in its own try, so an Exception from one is logged and the
                // others still get the event. Iterating a copy lets a callback subscribe or
                // unsubscribe during delivery.
                try {
                    subscription.callback(event)
                } catch (e: Exception) {
                    LogUtil.e(RenderResultEventCenterLogTag, "事件回调执行失败: ${subscription.id}, 错误: ${e.message}")
                }
            }
        }
    }
    
    /**
     * 生成唯一token ID
     */
    private fun generateTokenId(): String {
        // Gives tokens such as token_3_<epoch millis> for the third subscription on this instance.
        tokenCounter++
        return "token_${tokenCounter}_${DatetimeUtil.nowEpochMilliseconds()}"
    }
    
    /**
     * 订阅令牌数据类
     */
    private data class SubscriptionToken(
        val id: String,
        val eventTypes: Set<RenderResultEvent>,
        val callback: (RenderResultEvent) -> Unit,
        val isActive: Boolean = true
    )
}
