/*
 * Holds one player's state and enforces a fixed transition table. transitionTo checks that the
 * current state's entry lists the target, updates the state and posts the listener call to the
 * main thread, while forceTransitionTo and reset skip the check. RELEASED and ERROR map to empty
 * lists, so only those unchecked paths leave them. The can* helpers use their own state lists
 * rather than the table, and getStateTransitionString formats the current table entry as text.
 */
package com.melsatra.inskmp.coremediasdk.playerEngine

import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 播放器状态机
 * 负责管理播放器的状态转换逻辑
 */
const val PlayerStateMachineLogTag = "PlayerStateMachine"

/**
 * 状态机定义
 */
private val STATE_TRANSITIONS = mapOf(
    // 从每个状态可以转换到的目标状态
    PlayerState.IDLE to listOf(
        PlayerState.PREPARED, PlayerState.RELEASED, PlayerState.ERROR
    ),
    
    PlayerState.PREPARED to listOf(
        PlayerState.PLAYING, PlayerState.STOPPED, 
        PlayerState.RELEASED, PlayerState.ERROR
    ),
    
    PlayerState.PLAYING to listOf(
        PlayerState.PAUSED, PlayerState.COMPLETED, 
        PlayerState.STOPPED, PlayerState.RELEASED, PlayerState.ERROR
    ),
    
    PlayerState.PAUSED to listOf(
        PlayerState.PLAYING, PlayerState.STOPPED, 
        PlayerState.RELEASED, PlayerState.ERROR
    ),
    
    PlayerState.COMPLETED to listOf(
        PlayerState.PLAYING, PlayerState.STOPPED, 
        PlayerState.RELEASED, PlayerState.ERROR
    ),
    
    PlayerState.STOPPED to listOf(
        PlayerState.PREPARED, PlayerState.RELEASED, PlayerState.ERROR
    ),
    
    PlayerState.RELEASED to emptyList(),
    PlayerState.ERROR to emptyList()
)

/**
 * currentState can be written only through the transition methods below.
 */
class PlayerStateMachine {
    // 播放器状态
    var currentState: PlayerState = PlayerState.IDLE
        private set

    // 监听器
    var onPlayerStateChanged: ((oldState: Int, newState: Int) -> Unit)? = null

    /**
     * 检查是否可以转换到目标状态
     */
    fun canTransitionTo(targetState: PlayerState): Boolean {
        // For example, PAUSED to COMPLETED is false because PAUSED's list does not include
        // COMPLETED.
        return STATE_TRANSITIONS[currentState]?.contains(targetState) ?: false
    }

    /**
     * 转换到目标状态
     * @param targetState 目标状态
     * @return 是否转换成功
     */
    fun transitionTo(targetState: PlayerState): Boolean {
        if (!canTransitionTo(targetState)) {
            LogUtil.e(PlayerStateMachineLogTag, "fail to transitionTo targetState($targetState)")
            return false
        }

        val oldState = currentState
        currentState = targetState
 
        LogUtil.e(PlayerStateMachineLogTag, "oldState($oldState) transitionTo targetState($currentState)")
 
        // 触发状态变化回调
        runOnMainThread {
            // The old and new states are captured before posting, so the listener gets this
            // transition's pair even if the state changes again before the block runs. The
            // listener itself is read when the block runs.
            onPlayerStateChanged?.invoke(oldState.value, targetState.value)
        }

        return true
    }

    /**
     * 强制转换到目标状态，即使不在允许的转换列表中
     * (谨慎使用)
     * @param targetState 目标状态
     */
    fun forceTransitionTo(targetState: PlayerState) {
        // There is no table check and no log. The listener is called even when the state does not
        // change; for example, releasing twice reports (6, 6).
        val oldState = currentState
        currentState = targetState
 
        // 触发状态变化回调
        runOnMainThread {
            onPlayerStateChanged?.invoke(oldState.value, targetState.value)
        }
    }

    /**
     * 检查当前是否处于指定状态
     * @param state 要检查的状态
     * @return 是否处于该状态
     */
    fun isInState(state: PlayerState): Boolean {
        return currentState == state
    }

    /**
     * 检查当前是否处于任意指定状态
     * @param states 要检查的状态列表
     * @return 是否处于任意一个指定状态
     */
    fun isInAnyState(states: List<PlayerState>): Boolean {
        return states.contains(currentState)
    }
    
    /**
     * 获取当前是否可以进行播放操作
     */
    fun canPlay(): Boolean {
        return when (currentState) {
            PlayerState.PREPARED, PlayerState.PAUSED, PlayerState.COMPLETED -> true
            else -> false
        }
    }
    
    /**
     * 获取当前是否可以进行暂停操作
     */
    fun canPause(): Boolean {
        return currentState == PlayerState.PLAYING
    }
    
    /**
     * 获取当前是否可以进行停止操作
     */
    fun canStop(): Boolean {
        return when (currentState) {
            PlayerState.PLAYING, PlayerState.PAUSED, PlayerState.COMPLETED -> true
            else -> false
        }
    }
    
    /**
     * 获取当前是否可以进行准备操作
     */
    fun canPrepare(): Boolean {
        return when (currentState) {
            PlayerState.IDLE, PlayerState.STOPPED -> true
            else -> false
        }
    }
    
    /**
     * 获取当前是否可以进行释放操作
     */
    fun canRelease(): Boolean {
        return when (currentState) {
            PlayerState.RELEASED, PlayerState.ERROR -> false
            else -> true
        }
    }
    
    /**
     * 重置状态机
     */
    fun reset() {
        // Returns to IDLE from any state, including RELEASED and ERROR, and always notifies the
        // listener.
        val oldState = currentState
        currentState = PlayerState.IDLE
        
        runOnMainThread {
            onPlayerStateChanged?.invoke(oldState.value, PlayerState.IDLE.value)
        }
    }
   
    /**
     * 根据当前状态，获取所有可取的下一状态
     * @return 可转换到的状态列表
     */
    private fun getPossibleNextStates(): List<PlayerState> {
        return STATE_TRANSITIONS[currentState] ?: emptyList()
    }

    fun getStateTransitionString():String{
        val possibleNextStates = getPossibleNextStates()
        if (possibleNextStates.isEmpty()) {
            // For example, in PAUSED this yields "当前状态: PAUSED -> 可转换到: PLAYING, STOPPED,
            // RELEASED, ERROR". RELEASED and ERROR take this first branch.
            return "当前状态: $currentState (无法转换到其他状态)"
        } else {
            return "当前状态: $currentState -> 可转换到: ${possibleNextStates.joinToString(", ")}"
        }
    }
}
