/*
 * Represents a proto3 message with two fields, a boolean at tag 1 and a PageType enum at tag 2,
 * and converts it to and from the protobuf wire format through Wire's ProtoAdapter. Instances
 * cannot be changed once built; a Builder or copy makes a changed version. ADAPTER leaves out any
 * field that holds its default (false, PAGE_TYPE_UNSPECIFIED), and when decoding, a field that is
 * absent stays at that default. Bytes for tags this class does not know are kept in unknownFields.
 * Those bytes are carried through the builder, written back out on encode, and compared in equals
 * and hashCode.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import okio.ByteString

class PhotoSettingPage(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "isEnter",
        schemaIndex = 0,
        label = WireField.Label.OMIT_IDENTITY,
    )
    @JvmField
    val is_enter: Boolean = false,
    @field:WireField(
        tag = 2,
        adapter = "insta360.messages.PhotoSettingPage${'$'}PageType#ADAPTER",
        jsonName = "pageType",
        schemaIndex = 1,
        label = WireField.Label.OMIT_IDENTITY,
    )
    @JvmField
    val page_type: PageType = PageType.PAGE_TYPE_UNSPECIFIED,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PhotoSettingPage, PhotoSettingPage.Builder>(ADAPTER, unknownFields) {
    /**
     * Copies the unknown field bytes as well as both fields, so calling build() on the result
     * gives a message equal to this one.
     */
    public override fun newBuilder(): Builder {
        val builder = Builder()
        builder.is_enter = this.is_enter
        builder.page_type = this.page_type
        builder.addUnknownFields(this.unknownFields)
        return builder
    }

    /**
     * Unknown bytes are part of equality, so two messages with the same two fields but different
     * unknown bytes are not equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PhotoSettingPage) return false
        if (this.unknownFields != other.unknownFields) return false
        if (this.is_enter != other.is_enter) return false
        if (this.page_type != other.page_type) return false
        return true
    }

    /**
     * The hash is cached in the hashCode field inherited from Message, and 0 means not yet
     * computed. If the computed hash is itself 0, it is simply worked out again on each call and
     * gives the same result.
     */
    public override fun hashCode(): Int {
        var result = this.hashCode
        if (result == 0) {
            result = this.unknownFields.hashCode()
            result = result * 37 + this.is_enter.hashCode()
            result = result * 37 + this.page_type.hashCode()
            this.hashCode = result
        }
        return result
    }

    /**
     * Unknown fields are not printed, so two unequal messages can show the same text.
     */
    public override fun toString(): String {
        val result = mutableListOf<String>()
        result += "is_enter=$is_enter"
        result += "page_type=$page_type"
        return result.joinToString(
            prefix = "PhotoSettingPage{",
            separator = ", ",
            postfix = "}",
        )
    }

    fun copy(
        is_enter: Boolean = this.is_enter,
        page_type: PageType = this.page_type,
        unknownFields: ByteString = this.unknownFields,
    ): PhotoSettingPage = PhotoSettingPage(is_enter, page_type, unknownFields)

    /**
     * A mutable counterpart whose defaults match the proto3 defaults used by the constructor and
     * by decode. Each setter returns this so calls can be chained.
     */
    public class Builder : Message.Builder<PhotoSettingPage, Builder>() {
        @JvmField
        public var is_enter: Boolean = false

        @JvmField
        public var page_type: PageType = PageType.PAGE_TYPE_UNSPECIFIED

        fun is_enter(is_enter: Boolean): Builder {
            this.is_enter = is_enter
            return this
        }

        fun page_type(page_type: PageType): Builder {
            this.page_type = page_type
            return this
        }

        // buildUnknownFields() returns whatever was added through addUnknownFields, for example by
        // newBuilder.
        public override fun build(): PhotoSettingPage = PhotoSettingPage(is_enter, page_type,
                buildUnknownFields())
    }

    public companion object {
        private const val serialVersionUID: Long = 0L

        /**
         * Messages use LENGTH_DELIMITED encoding so they can be nested inside other messages. The
         * type URL and the proto file name identify this message to Wire.
         */
        @JvmField
        public val ADAPTER: ProtoAdapter<PhotoSettingPage> = object : ProtoAdapter<PhotoSettingPage>(
            FieldEncoding.LENGTH_DELIMITED, 
            PhotoSettingPage::class, 
            "type.googleapis.com/insta360.messages.PhotoSettingPage", 
            Syntax.PROTO_3, 
            null, 
            "photo_setting_page.proto"
        ) {
            // Must skip exactly the fields that encode skips, or the size will not match the bytes
            // written. For example, is_enter=true with PAGE_TYPE_LUT takes 1 key byte plus 1 value
            // byte for each field, so 4 bytes plus any unknown bytes.
            public override fun encodedSize(`value`: PhotoSettingPage): Int {
                var size = value.unknownFields.size
                if (value.is_enter != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1,
                        value.is_enter)
                if (value.page_type != PhotoSettingPage.PageType.PAGE_TYPE_UNSPECIFIED) size +=
                        PageType.ADAPTER.encodedSizeWithTag(2, value.page_type)
                return size
            }

            // Writes the fields in tag order, then the unknown bytes last.
            public override fun encode(writer: ProtoWriter, `value`: PhotoSettingPage): Unit {
                if (value.is_enter != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1,
                        value.is_enter)
                if (value.page_type != PhotoSettingPage.PageType.PAGE_TYPE_UNSPECIFIED)
                        PageType.ADAPTER.encodeWithTag(writer, 2, value.page_type)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter builds the output from back to front, so these steps run in the
            // opposite order to the forward encode and produce the same bytes.
            public override fun encode(writer: ReverseProtoWriter, `value`: PhotoSettingPage):
                    Unit {
                writer.writeBytes(value.unknownFields)
                if (value.page_type != PhotoSettingPage.PageType.PAGE_TYPE_UNSPECIFIED)
                        PageType.ADAPTER.encodeWithTag(writer, 2, value.page_type)
                if (value.is_enter != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1,
                        value.is_enter)
            }

            // The locals start at the proto3 defaults so that missing tags decode as defaults. If
            // a tag appears twice, the later value wins.
            public override fun decode(reader: ProtoReader): PhotoSettingPage {
                var is_enter: Boolean = false
                var page_type: PageType = PageType.PAGE_TYPE_UNSPECIFIED
                val unknownFields = reader.forEachTag { tag ->
                  when (tag) {
                    1 -> is_enter = ProtoAdapter.BOOL.decode(reader)
                    // An enum number with no PageType constant, such as 7, is kept as a varint
                    // unknown field under tag 2 so that re-encoding keeps it. page_type then stays
                    // at its previous value.
                    2 -> try {
                      page_type = PageType.ADAPTER.decode(reader)
                    } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                      reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                    }
                    else -> reader.readUnknownField(tag)
                  }
                }
                return PhotoSettingPage(
                    is_enter = is_enter,
                    page_type = page_type,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown bytes are removed; both declared fields are kept as they are.
            public override fun redact(`value`: PhotoSettingPage): PhotoSettingPage =
                    value.copy(
                unknownFields = ByteString.EMPTY)
        }

        /**
         * Lets callers set up a Builder inside a lambda and get the built message back in one
         * expression.
         */
        @JvmSynthetic
        public inline fun build(body: Builder.() -> Unit): PhotoSettingPage = Builder().apply(body).build()
    }

    /**
     * Each constant's value is its wire number, and PAGE_TYPE_UNSPECIFIED (0) is the default that
     * is never written.
     */
    public enum class PageType(
        override val `value`: Int,
    ) : WireEnum {
        PAGE_TYPE_UNSPECIFIED(0),
        PAGE_TYPE_BEAUTY(1),
        PAGE_TYPE_LUT(2),
        ;

        public companion object {
            /**
             * Uses PAGE_TYPE_UNSPECIFIED as the proto3 default and looks up constants through
             * fromValue. A number that fromValue cannot map causes EnumConstantNotFoundException,
             * which decode catches.
             */
            @JvmField
            public val ADAPTER: ProtoAdapter<PageType> = object : EnumAdapter<PageType>(
                PageType::class, 
                Syntax.PROTO_3, 
                PageType.PAGE_TYPE_UNSPECIFIED
            ) {
                override fun fromValue(`value`: Int): PageType? = PageType.fromValue(value)
            }

            /**
             * Returns null for any number outside 0 to 2, such as -1 or 3.
             */
            @JvmStatic
            public fun fromValue(`value`: Int): PageType? = when (value) {
                0 -> PAGE_TYPE_UNSPECIFIED
                1 -> PAGE_TYPE_BEAUTY
                2 -> PAGE_TYPE_LUT
                else -> null
            }
        }
    }
}
