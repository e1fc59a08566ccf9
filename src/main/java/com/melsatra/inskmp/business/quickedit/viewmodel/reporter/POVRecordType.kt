/*
 * Point-of-view kinds written into keyframe, exit and selection reports by their string value,
 * e.g. "apei_recommended".
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

enum class POVRecordType(val value: String) {
    Free("free"),
    Stabilizer("stabilizer"),
    Forward("forward"),
    Protagonist("protagonist"),
    ApeiRecommended("apei_recommended"),
    ApeiAlternative("apei_alternative"),
    KeyFrame("keyframe"),
    None("none"),
}
