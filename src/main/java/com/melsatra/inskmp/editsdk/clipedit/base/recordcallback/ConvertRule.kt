package com.melsatra.inskmp.editsdk.clipedit.base.recordcallback

/**
 * Whether state points are interpolated along the fov curve or left as they are.
 */
enum class ConvertRule {
    /**根据fov interp curve插值 */
    FOV_INTERP,
    /**不需要插值 */
    NONE;
}
