/*
 * Holds a prepared native INSUnifyAnimation together with the params that built it, and answers
 * model-state queries for a given time. fromParams builds native params with a Square aspect and
 * wraps the animation only if prepareAnimation succeeds. wrapExisting skips that check and casts
 * an object the caller supplies. getModelState converts the time and ratio to native forms,
 * queries the animation and converts any result back.
 */
package com.melsatra.inskmp.editsdk.bmg.oneshot

import com.melsatra.algorithm.animation.FCPOneShotSectionAnimationParams
import com.melsatra.algorithm.animation.INSBvaViewAspect
import com.melsatra.algorithm.animation.INSUnifyAnimation
import com.melsatra.inskmp.editsdk.bmg.ModelState
import com.melsatra.inskmp.editsdk.bmg.TimePosition
import com.melsatra.inskmp.editsdk.work.asset.toBMG
import com.melsatra.inskmp.editsdk.work.asset.toKMP

/**
 * Wraps a native INSUnifyAnimation for a one-shot section.
 */
class OneShotUnifyAnimation private constructor(
    private val nativeAnimation: INSUnifyAnimation,
    private val params: OneShotSectionAnimationParams,
) {

    fun getModelState(timePosition: TimePosition, constraintRatio: IntArray?): ModelState? {
        // A null ratio maps to Square through toViewAspect, and a null native state gives null.
        val modelState = nativeAnimation.getModelState(timePosition.toBMG(), constraintRatio.toViewAspect())
        return modelState?.toKMP()
    }

    companion object {
        fun fromParams(params: OneShotSectionAnimationParams): OneShotUnifyAnimation? {
            val nativeParams = FCPOneShotSectionAnimationParams(
                params.segmentIndex,
                params.fps,
                params.filePath,
                INSBvaViewAspect.Square,
            )
            val animation = INSUnifyAnimation(nativeParams)
            if (!animation.prepareAnimation()) {
                return null
            }
            return OneShotUnifyAnimation(animation, params)
        }

        fun wrapExisting(platformAnimation: Any, params: OneShotSectionAnimationParams): OneShotUnifyAnimation {
            // A platformAnimation that is not an INSUnifyAnimation throws ClassCastException here.
            return OneShotUnifyAnimation(platformAnimation as INSUnifyAnimation, params)
        }
    }
}
