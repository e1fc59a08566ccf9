/*
 * Describes a panoramic cut-scene on top of ICutScene: a relative JSON path, a turning-point time,
 * a base transition JSON path with its duration, and motion blur settings held in
 * MotionBlurParams.
 */
package com.melsatra.insta360.basemedia.ui.player.params;

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;

import java.util.Objects;

public interface INewPanoCutScene extends ICutScene {

    /**
     * 获取json文件的相对路径
     * @return script
     */
    String getPanoJsonPath();

    /**
     * 获取运镜转场的进入时间
     * @return
     */
    Double getConfigTurningPoint();

    /**
     * 获取基础转场json文件相对路径
     * @return baseTransitionJson
     */
    String getBaseTransitionJson();

    /**
     * 获取基础转场持续时间
     * @return duration
     */
    int getBaseTransitionDuration();

    MotionBlurParams getMotionBlurParams();

    class MotionBlurParams{
        /**
         * Both settings start at 1.0 and are public, so callers can change them directly.
         */
        public float blurStrength = 1.f;
        public float blurThreshold = 1.f;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            MotionBlurParams params = (MotionBlurParams) obj;
            // Compares with Float.compare and hashes the same two values through Objects.hash, so
            // equal parameter sets give equal hash codes.
            return Float.compare(params.blurStrength, blurStrength) == 0 &&
                    Float.compare(params.blurThreshold, blurThreshold) == 0;
        }

        @Override
        public int hashCode() {
            return Objects.hash(blurStrength,blurThreshold);
        }
    }
}
