package insta360.messages

import com.squareup.wire.WireEnum

/** Option groups a camera can list per capture mode. */
enum class MultiPhotographyOptionsType(override val value: Int) : WireEnum {
    MULTI_PHOTOGRAPHY_OPTION_UNKNOWN(0),
    MULTI_PHOTOGRAPHY_OPTIONS_TYPE_VIDEO(1),
    MULTI_PHOTOGRAPHY_OPTIONS_TYPE_PHOTO(2),
    MULTI_PHOTOGRAPHY_OPTIONS_TYPE_NUM(3),
}
