/*
 * Defines the protobuf message classes for a template selection result and the schema they share.
 * TemplateSelectResultPb holds an ordered list of FinalMotionSlot messages. Each slot can carry an
 * optional TemplateVideoAdjustInfo and an optional TemplateSlotInfo, a FinalViewSource number, and
 * a map from int keys to SectionView messages of ApeiVideoSectionResult. A static block builds the
 * file descriptor and the reflection accessor tables before any message is used. Each message is
 * immutable: PARSER decodes bytes through a private constructor, writeTo encodes them, and a
 * mutable Builder assembles new instances. Unknown fields are kept and written back out.
 */
package com.melsatra.algorithm.templateSelect.proto;

import com.melsatra.arvbmg.apei.section.proto.ApeiVideoSectionResult;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Outer holder that cannot be instantiated. Its static fields hold one descriptor and one accessor
 * table per message type. The nested classes read these fields in getDescriptor and
 * internalGetFieldAccessorTable, so every nested type depends on this class's static block having
 * finished first.
 */
public final class TemplateSelectResult {
    /**
     * Descriptor for TemplateSlotInfo. It is assigned once in the static block and is read by that
     * message's getDescriptor and by its Builder's getDescriptor.
     */
    private static final Descriptors.Descriptor
            internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSlotInfo_descriptor;
    /**
     * Reflection table for TemplateSlotInfo. It is created unbound in the static block and is tied
     * to the message and Builder classes on the first call to internalGetFieldAccessorTable.
     */
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSlotInfo_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateVideoAdjustInfo_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateVideoAdjustInfo_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_fieldAccessorTable;
    /**
     * Descriptor of the synthetic entry message behind the view_list map.
     * ViewListDefaultEntryHolder needs it to build the default MapEntry, so it must be set before
     * that holder class loads.
     */
    private static final Descriptors.Descriptor
            internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_ViewListEntry_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_ViewListEntry_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSelectResultPb_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSelectResultPb_fieldAccessorTable;
    /**
     * Not final, because its value arrives inside the assigner callback rather than through a
     * direct assignment in the static block. getDescriptor returns this field.
     */
    private static Descriptors.FileDescriptor descriptor;

    static {
        // Serialized form of the whole schema, split across string literals and passed unchanged
        // to the descriptor builder. The order of message types inside it fixes the indices 0 to 3
        // used below. If the schema and those indices fall out of step, a class is handed another
        // type's descriptor.
        String[] descriptorData = {
                "\n\032TemplateSelectResult.proto\022+com.melsatra"
                        + ".algorithm.templateSelect.proto\032\034ApeiV"
                        + "ideoSectionResult.proto\"U\n\020TemplateSlotIn"
                        + "fo\022\030\n\020theme_slot_index\030\001 \001(\005\022\'\n\037motion_d"
                        + "ata_json_encrypted_list\030\002 \003(\f\"\213\001\n\027Templat"
                        + "eVideoAdjustInfo\022\023\n\013video_group\030\001 \001(\t\022\022\n"
                        + "\nvideo_stem\030\002 \001(\t\022\024\n\014adjust_start\030\003 \001(\001\022"
                        + "\022\n\nadjust_end\030\004 \001(\001\022\013\n\003fps\030\005 \001(\001\022\020\n\010src_"
                        + "type\030\006 \001(\005\"\342\003\n\017FinalMotionSlot\022_\n\021video_"
                        + "adjust_info\030\001 \001(\0132D.com.melsatra.alg"
                        + "orithm.templateSelect.proto.TemplateVideo"
                        + "AdjustInfo\022V\n\017theme_slot_info\030\002 \001(\0132=.co"
                        + "m.melsatra.algorithm.templateSelect.p"
                        + "roto.TemplateSlotInfo\022Q\n\013view_source\030\003 \001"
                        + "(\0162<.com.melsatra.algorithm.templateS"
                        + "elect.proto.FinalViewSource\022]\n\tview_list\030"
                        + "\004 \003(\0132J.com.melsatra.algorithm.templa"
                        + "teSelect.proto.FinalMotionSlot.ViewListEn"
                        + "try\032d\n\rViewListEntry\022\013\n\003key\030\001 \001(\005\022B\n\005val"
                        + "ue\030\002 \001(\0132\063.com.melsatra.arvbmg.apei.s"
                        + "ection.proto.SectionView:\0028\001\"z\n\026TemplateS"
                        + "electResultPb\022`\n\032final_motion_template_li"
                        + "st\030\001 \003(\0132<.com.melsatra.algorithm.tem"
                        + "plateSelect.proto.FinalMotionSlot*?\n\017Fin"
                        + "alViewSource\022\014\n\010BASELINE\020\000\022\010\n\004APEI\020\001\022\n\n\006"
                        + "MOTION\020\002\022\010\n\004TRIM\020\003B\010\242\002\005INSPBb\006proto3"
                };
        // Callback that the descriptor builder invokes with the finished FileDescriptor. Storing
        // it here is what makes getDescriptor() non-null for the lookups that follow. Returning
        // null means no extension registry is supplied.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor
                .InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                TemplateSelectResult.descriptor = root;
                return null;
            }
        };
        // Builds the file descriptor and passes ApeiVideoSectionResult's descriptor as its only
        // dependency. The view_list map values refer to SectionView from that file, so the
        // dependency must already be built for the reference to resolve.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                                ApeiVideoSectionResult.getDescriptor()
                        }, assigner);
        // TemplateSlotInfo is message type 0 of the file. This lookup needs the descriptor field
        // that the assigner set in the preceding call.
        internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSlotInfo_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Camel-case field names, listed in field-number order. FieldAccessorTable uses them to
        // find the matching get/set/has methods by reflection, so renaming an accessor without
        // changing this list breaks reflective access such as setField and getField.
        String[] templateSlotInfoArray = new String[]{"ThemeSlotIndex", "MotionDataJsonEncryptedList",};
        internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSlotInfo_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSlotInfo_descriptor,
                        templateSlotInfoArray);
        // TemplateVideoAdjustInfo is message type 1. Its six accessor names follow its six fields
        // in order.
        internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateVideoAdjustInfo_descriptor =
                getDescriptor().getMessageTypes().get(1);
        String[] templateVideoAdjustInfoArray = new String[]{"VideoGroup", "VideoStem", "AdjustStart",
                "AdjustEnd", "Fps", "SrcType",};
        internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateVideoAdjustInfo_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateVideoAdjustInfo_descriptor,
                        templateVideoAdjustInfoArray);
        // FinalMotionSlot is message type 2. The four names cover both sub-messages, the enum and
        // the map.
        internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_descriptor =
                getDescriptor().getMessageTypes().get(2);
        String[] finalMotionSlotArray = new String[]{"VideoAdjustInfo", "ThemeSlotInfo",
                "ViewSource", "ViewList",};
        internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_descriptor,
                        finalMotionSlotArray);
        // The map entry type is nested inside FinalMotionSlot, so it is reached through
        // FinalMotionSlot's nested types rather than the file's top-level list.
        internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_ViewListEntry_descriptor =
                internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_descriptor
                        .getNestedTypes().get(0);
        String[] viewListEntryArray = new String[]{"Key", "Value",};
        internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_ViewListEntry_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_ViewListEntry_descriptor,
                        viewListEntryArray);
        // TemplateSelectResultPb is message type 3 and has a single repeated field.
        internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSelectResultPb_descriptor =
                getDescriptor().getMessageTypes().get(3);
        String[] templateSelectResultPbArray = new String[]{"FinalMotionTemplateList",};
        internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSelectResultPb_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSelectResultPb_descriptor,
                        templateSelectResultPbArray);
        // Touches the dependency's descriptor once more after setup, which makes sure that class
        // has been loaded before any code here uses SectionView.
        ApeiVideoSectionResult.getDescriptor();
    }

    /**
     * Private constructor: the class only serves as a namespace for the nested types and static
     * schema data.
     */
    private TemplateSelectResult() {
    }

    /**
     * Forwards to the Lite overload. That overload has an empty body, so neither method adds
     * anything to the registry.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    /**
     * Returns the FileDescriptor that the assigner stored. Nested getDescriptor methods and
     * FinalViewSource.getDescriptor all resolve through it.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Enumerates the view sources a slot can report, with wire numbers 0 to 3. UNRECOGNIZED (-1)
     * stands for any number outside that set: FinalMotionSlot stores the raw int, and
     * getViewSource maps unknown numbers to UNRECOGNIZED, which keeps unfamiliar values intact on
     * a round trip. forNumber returns null instead of UNRECOGNIZED, so callers of forNumber must
     * check for null. getNumber throws for UNRECOGNIZED, so that constant cannot be written back
     * as a number.
     */
    public enum FinalViewSource implements ProtocolMessageEnum {
        BASELINE(0),
        APEI(1),
        MOTION(2),
        TRIM(3),
        UNRECOGNIZED(-1),
        ;

        public static final int BASELINE_VALUE = 0;
        public static final int APEI_VALUE = 1;
        public static final int MOTION_VALUE = 2;
        public static final int TRIM_VALUE = 3;
        /**
         * Cached copy of values(), indexed by descriptor index in valueOf(EnumValueDescriptor).
         * This works only because the declaration order BASELINE, APEI, MOTION, TRIM matches the
         * descriptor's value order.
         */
        private static final FinalViewSource[] VALUES = values();
        /**
         * Number-to-constant lookup exposed through internalGetValueMap. It delegates to
         * forNumber, so unknown numbers map to null.
         */
        private static final Internal.EnumLiteMap<FinalViewSource> internalValueMap =
                new Internal.EnumLiteMap<FinalViewSource>() {
                    public FinalViewSource findValueByNumber(int number) {
                        return FinalViewSource.forNumber(number);
                    }
                };
        private final int value;

        FinalViewSource(int value) {
            this.value = value;
        }

        /**
         * Deprecated alias of forNumber with the same null result for unknown numbers.
         * FinalMotionSlot.getViewSource still calls it.
         */
        @Deprecated
        public static FinalViewSource valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a wire number to its constant. For example, 2 gives MOTION, while 5 or -1 gives
         * null. -1 is not mapped to UNRECOGNIZED here, because UNRECOGNIZED has no wire number.
         */
        public static FinalViewSource forNumber(int value) {
            switch (value) {
                case 0:
                    return BASELINE;
                case 1:
                    return APEI;
                case 2:
                    return MOTION;
                case 3:
                    return TRIM;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<FinalViewSource> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Converts a reflective value descriptor to a constant. It rejects descriptors that belong
         * to another enum type. Index -1 marks a value unknown to this schema and yields
         * UNRECOGNIZED; any other index selects from VALUES.
         */
        public static FinalViewSource valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        /**
         * FinalViewSource is enum type 0 of the file, the only index this lookup uses.
         */
        public static Descriptors.EnumDescriptor getDescriptor() {
            return TemplateSelectResult.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Guards against writing UNRECOGNIZED. Builder.setViewSource calls this method, so passing
         * UNRECOGNIZED there throws IllegalArgumentException instead of storing -1.
         */
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * Looks up the value descriptor by declaration ordinal, which relies on the same ordering
         * match as VALUES.
         */
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }
    }

    /**
     * Read-only view shared by TemplateSlotInfo and its Builder. It lets callers read
     * theme_slot_index and the repeated byte strings without caring whether they hold a built
     * message or a builder in progress.
     */
    public interface TemplateSlotInfoOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>int32 theme_slot_index = 1;</code>
         */
        int getThemeSlotIndex();

        /**
         * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
         */
        List<ByteString> getMotionDataJsonEncryptedListList();

        /**
         * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
         */
        int getMotionDataJsonEncryptedListCount();

        /**
         * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
         */
        ByteString getMotionDataJsonEncryptedList(int index);
    }

    /**
     * Protobuf type {@code com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo}
     */
    public static final class TemplateSlotInfo extends
            GeneratedMessageV3 implements
            TemplateSlotInfoOrBuilder {
        /**
         * Field numbers, mixed into hashCode so that equal values in different fields produce
         * different hashes.
         */
        public static final int THEME_SLOT_INDEX_FIELD_NUMBER = 1;
        public static final int MOTION_DATA_JSON_ENCRYPTED_LIST_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0L;
        /**
         * Shared all-default instance. It is created in the static block, returned by
         * getDefaultInstance, and used by toBuilder to decide whether a fresh Builder is enough.
         */
        private static final TemplateSlotInfo DEFAULT_INSTANCE;
        /**
         * Single parser instance. Every parseFrom and parseDelimitedFrom overload reaches the
         * private stream constructor through it.
         */
        private static final Parser<TemplateSlotInfo>
                PARSER = new AbstractParser<TemplateSlotInfo>() {
            public TemplateSlotInfo parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new TemplateSlotInfo(input, extensionRegistry);
            }
        };

        static {
            DEFAULT_INSTANCE = new TemplateSlotInfo();
        }

        private int bitField0_;
        private int themeSlotIndex_;
        /**
         * Holds either Collections.emptyList() or a list wrapped as unmodifiable. Both the parse
         * constructor and Builder.buildPartial leave it unmodifiable, so accessors can return it
         * without copying.
         */
        private List<ByteString> motionDataJsonEncryptedList_;
        /**
         * Cache for isInitialized: -1 means not yet computed and 1 means initialized.
         */
        private byte memoizedIsInitialized = -1;

        // Use TemplateSlotInfo.newBuilder() to construct.
        private TemplateSlotInfo(GeneratedMessageV3.Builder<?> builder) {
            // Used by Builder.buildPartial, which assigns the field values right after this
            // constructor returns.
            super(builder);
        }

        /**
         * Sets proto3 defaults: index 0 and an immutable empty list. The parse constructor starts
         * from these and only replaces what appears on the wire.
         */
        private TemplateSlotInfo() {
            themeSlotIndex_ = 0;
            motionDataJsonEncryptedList_ = Collections.emptyList();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Decodes one TemplateSlotInfo from the stream. It loops over tags until the input ends or
         * an end-group tag arrives. A null registry is rejected up front, before anything is read.
         */
        private TemplateSlotInfo(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            // Bit 0x2 records that the byte-string list has been replaced by a growable ArrayList
            // during this parse. The finally block uses the same bit to decide whether to freeze
            // the list.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of the input, which is the normal exit from the
                    // loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 shifted left by three with wire type 0 (varint). A
                        // repeated occurrence overwrites the earlier value.
                        case 8: {

                            themeSlotIndex_ = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2 with wire type 2 (length-delimited). Each occurrence
                        // appends one element in wire order. The first occurrence swaps the
                        // immutable default list for an ArrayList; without that swap, add would
                        // throw UnsupportedOperationException.
                        case 18: {
                            if ((mutable_bitField0_ & 0x00000002) != 0x00000002) {
                                motionDataJsonEncryptedList_ = new ArrayList<ByteString>();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            motionDataJsonEncryptedList_.add(input.readBytes());
                            break;
                        }
                        // Any other tag is stored in unknownFields so it survives
                        // re-serialization. parseUnknownFieldProto3 returns false on an end-group
                        // tag, which ends this message.
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException
                    e) {
                // Attaches the partly filled message to the exception so that Builder.mergeFrom
                // can keep what was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException
                    e) {
                // Wraps plain I/O failures so that every parse error reaches callers as
                // InvalidProtocolBufferException carrying the partial message.
                throw new com.google.protobuf.InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Runs even on failure, so a partial message handed out through the exception
                // still holds an unmodifiable list.
                if ((mutable_bitField0_ & 0x00000002) == 0x00000002) {
                    motionDataJsonEncryptedList_ =
                            Collections.unmodifiableList(motionDataJsonEncryptedList_);
                }
                // Freezes the collected unknown fields into the message, whether parsing succeeded
                // or not.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSlotInfo_descriptor;
        }

        /**
         * The ByteBuffer, ByteString and byte[] overloads throw InvalidProtocolBufferException on
         * malformed data. The stream-based overloads below surface IOException instead.
         */
        public static TemplateSlotInfo parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TemplateSlotInfo parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TemplateSlotInfo parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TemplateSlotInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TemplateSlotInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TemplateSlotInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TemplateSlotInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static TemplateSlotInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes. This allows several
         * messages to be read one after another from a single stream.
         */
        public static TemplateSlotInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static TemplateSlotInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static TemplateSlotInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static TemplateSlotInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Starts from the default instance, which toBuilder turns into an empty Builder.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Returns a Builder preloaded with the prototype's values through mergeFrom. Zero-valued
         * scalars in the prototype are skipped, which leaves them at their defaults anyway.
         */
        public static Builder newBuilder(TemplateSlotInfo prototype) {
            return DEFAULT_INSTANCE.toBuilder()
                    .mergeFrom(prototype);
        }

        public static TemplateSlotInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TemplateSlotInfo> parser() {
            return PARSER;
        }

        /**
         * Binds the shared accessor table to this class and its Builder on first use. Reflective
         * getField and setField depend on this binding.
         */
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSlotInfo_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            TemplateSlotInfo.class,
                            Builder.class);
        }

        /**
         * <code>int32 theme_slot_index = 1;</code>
         */
        public int getThemeSlotIndex() {
            return themeSlotIndex_;
        }

        /**
         * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
         */
        public List<ByteString>
        getMotionDataJsonEncryptedListList() {
            // Returns the internal list without copying. The list is unmodifiable, so callers
            // cannot change the message through it.
            return motionDataJsonEncryptedList_;
        }

        /**
         * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
         */
        public int getMotionDataJsonEncryptedListCount() {
            return motionDataJsonEncryptedList_.size();
        }

        /**
         * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
         */
        public ByteString getMotionDataJsonEncryptedList(int index) {
            return motionDataJsonEncryptedList_.get(index);
        }

        /**
         * The message has no required fields, so once the cache is empty the method records 1 and
         * returns true.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Skips theme_slot_index when it is 0, as proto3 does for defaults. Every list element is
         * written with tag 2, empty ones included, in list order, followed by the preserved
         * unknown fields.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (themeSlotIndex_ != 0) {
                output.writeInt32(1, themeSlotIndex_);
            }
            for (int i = 0; i < motionDataJsonEncryptedList_.size(); i++) {
                output.writeBytes(2, motionDataJsonEncryptedList_.get(i));
            }
            unknownFields.writeTo(output);
        }

        /**
         * Computes the encoded length once and stores it in memoizedSize (-1 means not computed).
         * Caching is possible because the message never changes after construction.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (themeSlotIndex_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, themeSlotIndex_);
            }
            {
                int dataSize = 0;
                for (int i = 0; i < motionDataJsonEncryptedList_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeBytesSizeNoTag(motionDataJsonEncryptedList_.get(i));
                }
                size += dataSize;
                // Adds one tag byte per element, since field 2 encodes as a single byte. For
                // example, two 3-byte elements give a dataSize of 2 × (1 length byte + 3) = 8,
                // plus 2 tag bytes, for a total of 10.
                size += 1 * getMotionDataJsonEncryptedListList().size();
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * Two TemplateSlotInfo messages are equal when the index, the list contents in order, and
         * the unknown fields all match. Objects of other types fall back to the superclass
         * comparison.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TemplateSlotInfo)) {
                return super.equals(obj);
            }
            TemplateSlotInfo other = (TemplateSlotInfo) obj;

            if (getThemeSlotIndex()
                    != other.getThemeSlotIndex()) return false;
            if (!getMotionDataJsonEncryptedListList()
                    .equals(other.getMotionDataJsonEncryptedListList())) return false;
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        /**
         * Computes the hash once and caches it in memoizedHashCode, where 0 means not yet
         * computed. The list contributes only when it is non-empty, so an empty list and a
         * never-set list hash the same, consistent with equals.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + THEME_SLOT_INDEX_FIELD_NUMBER;
            hash = (53 * hash) + getThemeSlotIndex();
            if (getMotionDataJsonEncryptedListCount() > 0) {
                hash = (37 * hash) + MOTION_DATA_JSON_ENCRYPTED_LIST_FIELD_NUMBER;
                hash = (53 * hash) + getMotionDataJsonEncryptedListList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Creates a Builder attached to a parent builder, so that edits to it notify the parent
         * through onChanged.
         */
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Parser<TemplateSlotInfo> getParserForType() {
            return PARSER;
        }

        public TemplateSlotInfo getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The default instance needs no merge because a fresh Builder already holds defaults. Any
         * other instance is copied in through mergeFrom.
         */
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Protobuf type {@code com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                TemplateSlotInfoOrBuilder {
            /**
             * Only bit 0x2 is used. When set, motionDataJsonEncryptedList_ is an ArrayList owned
             * by this Builder and may be changed in place. When clear, the list may be shared or
             * immutable and must be copied before any change.
             */
            private int bitField0_;
            private int themeSlotIndex_;
            /**
             * Starts as the shared immutable empty list.
             * ensureMotionDataJsonEncryptedListIsMutable copies it before the first change.
             */
            private List<ByteString> motionDataJsonEncryptedList_ = Collections.emptyList();

            // Construct using com.melsatra.algorithm.templateSelect.proto.TemplateSelectResult.TemplateSlotInfo.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSlotInfo_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSlotInfo_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                TemplateSlotInfo.class,
                                Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            /**
             * Resets the index and the list to defaults and drops list ownership, so the next add
             * starts a new ArrayList instead of writing into one a built message may hold.
             */
            public Builder clear() {
                super.clear();
                themeSlotIndex_ = 0;

                motionDataJsonEncryptedList_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSlotInfo_descriptor;
            }

            public TemplateSlotInfo getDefaultInstanceForType() {
                return TemplateSlotInfo.getDefaultInstance();
            }

            /**
             * Like buildPartial, but throws if the result reports that it is not initialized. For
             * this type isInitialized always returns true, so the check never fails.
             */
            public TemplateSlotInfo build() {
                TemplateSlotInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Passes the Builder's state to a new message. An owned list is wrapped as
             * unmodifiable and its ownership bit cleared, so the message and the Builder now share
             * one frozen list. The Builder's next change copies it first, which leaves the built
             * message unchanged.
             */
            public TemplateSlotInfo buildPartial() {
                TemplateSlotInfo result = new TemplateSlotInfo(this);
                result.themeSlotIndex_ = themeSlotIndex_;
                if ((bitField0_ & 0x00000002) == 0x00000002) {
                    motionDataJsonEncryptedList_ = Collections.unmodifiableList(motionDataJsonEncryptedList_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.motionDataJsonEncryptedList_ = motionDataJsonEncryptedList_;
                result.bitField0_ = 0;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * Uses the typed merge when the argument is a TemplateSlotInfo. Other messages go
             * through the reflective merge of the superclass.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof TemplateSlotInfo) {
                    return mergeFrom((TemplateSlotInfo) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merges field by field. A non-zero index replaces the Builder's value, and list
             * elements are appended. For example, a Builder holding [a] merged with [b, c] yields
             * [a, b, c]. If the Builder's list is empty, it takes over the other message's
             * immutable list without copying and clears its ownership bit, so a later change
             * copies that list first.
             */
            public Builder mergeFrom(TemplateSlotInfo other) {
                if (other == TemplateSlotInfo.getDefaultInstance())
                    return this;
                if (other.getThemeSlotIndex() != 0) {
                    setThemeSlotIndex(other.getThemeSlotIndex());
                }
                if (!other.motionDataJsonEncryptedList_.isEmpty()) {
                    if (motionDataJsonEncryptedList_.isEmpty()) {
                        motionDataJsonEncryptedList_ = other.motionDataJsonEncryptedList_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureMotionDataJsonEncryptedListIsMutable();
                        motionDataJsonEncryptedList_.addAll(other.motionDataJsonEncryptedList_);
                    }
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a message from the stream and merges it in. If parsing fails, the partial
             * message taken from the exception is still merged in the finally block, and then the
             * underlying IOException is rethrown. This leaves the Builder holding the fields read
             * before the error.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                TemplateSlotInfo parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (TemplateSlotInfo) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>int32 theme_slot_index = 1;</code>
             */
            public int getThemeSlotIndex() {
                return themeSlotIndex_;
            }

            /**
             * <code>int32 theme_slot_index = 1;</code>
             */
            public Builder setThemeSlotIndex(int value) {

                // No range check: any int, negative ones included, is stored. A value of 0 equals
                // the default and is left out by writeTo.
                themeSlotIndex_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>int32 theme_slot_index = 1;</code>
             */
            public Builder clearThemeSlotIndex() {

                themeSlotIndex_ = 0;
                onChanged();
                return this;
            }

            /**
             * Copy-on-write step. When the Builder does not own the current list, it copies it
             * into a new ArrayList and sets bit 0x2, so any shared immutable list stays untouched.
             */
            private void ensureMotionDataJsonEncryptedListIsMutable() {
                if ((bitField0_ & 0x00000002) != 0x00000002) {
                    motionDataJsonEncryptedList_ = new ArrayList<ByteString>(motionDataJsonEncryptedList_);
                    bitField0_ |= 0x00000002;
                }
            }

            /**
             * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
             */
            public List<ByteString>
            getMotionDataJsonEncryptedListList() {
                // Returns a read-only view of the current list object. After a later copy-on-write
                // replaces that object, a view taken earlier no longer reflects the Builder's
                // changes.
                return Collections.unmodifiableList(motionDataJsonEncryptedList_);
            }

            /**
             * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
             */
            public int getMotionDataJsonEncryptedListCount() {
                return motionDataJsonEncryptedList_.size();
            }

            /**
             * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
             */
            public ByteString getMotionDataJsonEncryptedList(int index) {
                return motionDataJsonEncryptedList_.get(index);
            }

            /**
             * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
             */
            public Builder setMotionDataJsonEncryptedList(
                    int index, ByteString value) {
                // Null elements are rejected before the list is touched. A bad index fails in
                // List.set with IndexOutOfBoundsException after the copy-on-write.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureMotionDataJsonEncryptedListIsMutable();
                motionDataJsonEncryptedList_.set(index, value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
             */
            public Builder addMotionDataJsonEncryptedList(ByteString value) {
                // Appends in call order after a null check. Order is kept on the wire and compared
                // in equals.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureMotionDataJsonEncryptedListIsMutable();
                motionDataJsonEncryptedList_.add(value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
             */
            public Builder addAllMotionDataJsonEncryptedList(
                    Iterable<? extends ByteString> values) {
                // Makes the list owned, then appends all given values in iteration order through
                // the library helper.
                ensureMotionDataJsonEncryptedListIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, motionDataJsonEncryptedList_);
                onChanged();
                return this;
            }

            /**
             * <code>repeated bytes motion_data_json_encrypted_list = 2;</code>
             */
            public Builder clearMotionDataJsonEncryptedList() {
                // Goes back to the shared empty list and drops ownership, instead of clearing an
                // ArrayList that a built message might share.
                motionDataJsonEncryptedList_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
                return this;
            }

            /**
             * Uses the proto3 variant of the superclass setter for replacing the unknown-field
             * set.
             */
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    /**
     * Read-only view shared by TemplateVideoAdjustInfo and its Builder. The two string fields are
     * available both as String and as UTF-8 ByteString.
     */
    public interface TemplateVideoAdjustInfoOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>string video_group = 1;</code>
         */
        String getVideoGroup();

        /**
         * <code>string video_group = 1;</code>
         */
        ByteString
        getVideoGroupBytes();

        /**
         * <code>string video_stem = 2;</code>
         */
        String getVideoStem();

        /**
         * <code>string video_stem = 2;</code>
         */
        ByteString
        getVideoStemBytes();

        /**
         * <code>double adjust_start = 3;</code>
         */
        double getAdjustStart();

        /**
         * <code>double adjust_end = 4;</code>
         */
        double getAdjustEnd();

        /**
         * <code>double fps = 5;</code>
         */
        double getFps();

        /**
         * <code>int32 src_type = 6;</code>
         */
        int getSrcType();
    }

    /**
     * Protobuf type {@code com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo}
     */
    public static final class TemplateVideoAdjustInfo extends
            GeneratedMessageV3 implements
            TemplateVideoAdjustInfoOrBuilder {
        /**
         * Field numbers 1 to 6, each mixed into hashCode before that field's value.
         */
        public static final int VIDEO_GROUP_FIELD_NUMBER = 1;
        public static final int VIDEO_STEM_FIELD_NUMBER = 2;
        public static final int ADJUST_START_FIELD_NUMBER = 3;
        public static final int ADJUST_END_FIELD_NUMBER = 4;
        public static final int FPS_FIELD_NUMBER = 5;
        public static final int SRC_TYPE_FIELD_NUMBER = 6;
        private static final long serialVersionUID = 0L;
        private static final TemplateVideoAdjustInfo DEFAULT_INSTANCE;
        private static final Parser<TemplateVideoAdjustInfo>
                PARSER = new AbstractParser<TemplateVideoAdjustInfo>() {
            public TemplateVideoAdjustInfo parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new TemplateVideoAdjustInfo(input, extensionRegistry);
            }
        };

        static {
            DEFAULT_INSTANCE = new TemplateVideoAdjustInfo();
        }

        /**
         * Holds either a String or a ByteString for video_group. Each accessor converts on demand
         * and caches the form it produced back into this field. volatile makes a cached conversion
         * visible to other threads as a whole reference.
         */
        private volatile Object videoGroup_;
        private volatile Object videoStem_;
        /**
         * adjust_start, adjust_end and fps are stored as raw doubles. Nothing in this class orders
         * start against end or limits fps.
         */
        private double adjustStart_;
        private double adjustEnd_;
        private double fps_;
        private int srcType_;
        private byte memoizedIsInitialized = -1;

        // Use TemplateVideoAdjustInfo.newBuilder() to construct.
        private TemplateVideoAdjustInfo(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Defaults: empty strings, zero doubles and src_type 0. Parsing overwrites only the fields
         * it finds on the wire.
         */
        private TemplateVideoAdjustInfo() {
            videoGroup_ = "";
            videoStem_ = "";
            adjustStart_ = 0D;
            adjustEnd_ = 0D;
            fps_ = 0D;
            srcType_ = 0;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Decodes one TemplateVideoAdjustInfo from the stream. Each known tag sets one field, and
         * a repeated tag keeps the last value read. A null registry is rejected before reading.
         */
        private TemplateVideoAdjustInfo(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2. readStringRequireUtf8 fails on
                        // invalid UTF-8, so a decoded message always holds a String here.
                        case 10: {
                            String s = input.readStringRequireUtf8();

                            videoGroup_ = s;
                            break;
                        }
                        case 18: {
                            String s = input.readStringRequireUtf8();

                            videoStem_ = s;
                            break;
                        }
                        // Tag 25 is field 3 with wire type 1 (fixed 64-bit), the encoding a double
                        // always uses: exactly 8 bytes, with no varint.
                        case 25: {

                            adjustStart_ = input.readDouble();
                            break;
                        }
                        // Tags 33 and 41 are fields 4 and 5, read the same way as fixed 64-bit
                        // doubles.
                        case 33: {

                            adjustEnd_ = input.readDouble();
                            break;
                        }
                        case 41: {

                            fps_ = input.readDouble();
                            break;
                        }
                        // Tag 48 is field 6 with wire type 0 (varint). A negative src_type is read
                        // back as a negative int.
                        case 48: {

                            srcType_ = input.readInt32();
                            break;
                        }
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException
                    e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException
                    e) {
                throw new com.google.protobuf.InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so even a partial message carries a built
                // unknown-field set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateVideoAdjustInfo_descriptor;
        }

        public static TemplateVideoAdjustInfo parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TemplateVideoAdjustInfo parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TemplateVideoAdjustInfo parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TemplateVideoAdjustInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TemplateVideoAdjustInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TemplateVideoAdjustInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TemplateVideoAdjustInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static TemplateVideoAdjustInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static TemplateVideoAdjustInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static TemplateVideoAdjustInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static TemplateVideoAdjustInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static TemplateVideoAdjustInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TemplateVideoAdjustInfo prototype) {
            return DEFAULT_INSTANCE.toBuilder()
                    .mergeFrom(prototype);
        }

        public static TemplateVideoAdjustInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TemplateVideoAdjustInfo> parser() {
            return PARSER;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateVideoAdjustInfo_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            TemplateVideoAdjustInfo.class,
                            Builder.class);
        }

        /**
         * <code>string video_group = 1;</code>
         */
        public String getVideoGroup() {
            // When the field holds a ByteString, this decodes it as UTF-8 and caches the String,
            // so later calls skip the decoding.
            Object ref = videoGroup_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                videoGroup_ = s;
                return s;
            }
        }

        /**
         * <code>string video_group = 1;</code>
         */
        public ByteString
        getVideoGroupBytes() {
            // When the field holds a String, this encodes it as UTF-8 and caches the ByteString.
            // writeTo relies on this, because its emptiness check calls this method and leaves the
            // byte form cached for the write that follows.
            Object ref = videoGroup_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                videoGroup_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string video_stem = 2;</code>
         */
        public String getVideoStem() {
            Object ref = videoStem_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                videoStem_ = s;
                return s;
            }
        }

        /**
         * <code>string video_stem = 2;</code>
         */
        public ByteString
        getVideoStemBytes() {
            Object ref = videoStem_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                videoStem_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>double adjust_start = 3;</code>
         */
        public double getAdjustStart() {
            return adjustStart_;
        }

        /**
         * <code>double adjust_end = 4;</code>
         */
        public double getAdjustEnd() {
            return adjustEnd_;
        }

        /**
         * <code>double fps = 5;</code>
         */
        public double getFps() {
            return fps_;
        }

        /**
         * <code>int32 src_type = 6;</code>
         */
        public int getSrcType() {
            return srcType_;
        }

        /**
         * No required fields, so this caches 1 and returns true.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes only non-default fields. Empty strings and a zero src_type are skipped. For the
         * doubles the test is != 0D, so 0.0 and -0.0 are both left out, while NaN is written.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!getVideoGroupBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, videoGroup_);
            }
            if (!getVideoStemBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, videoStem_);
            }
            if (adjustStart_ != 0D) {
                output.writeDouble(3, adjustStart_);
            }
            if (adjustEnd_ != 0D) {
                output.writeDouble(4, adjustEnd_);
            }
            if (fps_ != 0D) {
                output.writeDouble(5, fps_);
            }
            if (srcType_ != 0) {
                output.writeInt32(6, srcType_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Each set double adds 9 bytes: a 1-byte tag plus 8 bytes. For example, video_group "ab"
         * adds 1 tag + 1 length + 2 = 4, three set doubles add 27, and src_type 3 adds 2, giving
         * 33 plus unknown fields. The result is cached in memoizedSize.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (!getVideoGroupBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, videoGroup_);
            }
            if (!getVideoStemBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, videoStem_);
            }
            if (adjustStart_ != 0D) {
                size += CodedOutputStream
                        .computeDoubleSize(3, adjustStart_);
            }
            if (adjustEnd_ != 0D) {
                size += CodedOutputStream
                        .computeDoubleSize(4, adjustEnd_);
            }
            if (fps_ != 0D) {
                size += CodedOutputStream
                        .computeDoubleSize(5, fps_);
            }
            if (srcType_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(6, srcType_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * Compares the doubles by their bit patterns. NaN therefore equals NaN, and 0.0 differs
         * from -0.0, even though writeTo encodes neither zero. Strings are compared as decoded
         * text.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TemplateVideoAdjustInfo)) {
                return super.equals(obj);
            }
            TemplateVideoAdjustInfo other = (TemplateVideoAdjustInfo) obj;

            if (!getVideoGroup()
                    .equals(other.getVideoGroup())) return false;
            if (!getVideoStem()
                    .equals(other.getVideoStem())) return false;
            if (Double.doubleToLongBits(getAdjustStart())
                    != Double.doubleToLongBits(
                    other.getAdjustStart())) return false;
            if (Double.doubleToLongBits(getAdjustEnd())
                    != Double.doubleToLongBits(
                    other.getAdjustEnd())) return false;
            if (Double.doubleToLongBits(getFps())
                    != Double.doubleToLongBits(
                    other.getFps())) return false;
            if (getSrcType()
                    != other.getSrcType()) return false;
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        /**
         * Doubles are hashed through their long bits with Internal.hashLong, which keeps hashCode
         * consistent with the bit-based equals. The result is cached in memoizedHashCode.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + VIDEO_GROUP_FIELD_NUMBER;
            hash = (53 * hash) + getVideoGroup().hashCode();
            hash = (37 * hash) + VIDEO_STEM_FIELD_NUMBER;
            hash = (53 * hash) + getVideoStem().hashCode();
            hash = (37 * hash) + ADJUST_START_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    Double.doubleToLongBits(getAdjustStart()));
            hash = (37 * hash) + ADJUST_END_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    Double.doubleToLongBits(getAdjustEnd()));
            hash = (37 * hash) + FPS_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    Double.doubleToLongBits(getFps()));
            hash = (37 * hash) + SRC_TYPE_FIELD_NUMBER;
            hash = (53 * hash) + getSrcType();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Parser<TemplateVideoAdjustInfo> getParserForType() {
            return PARSER;
        }

        public TemplateVideoAdjustInfo getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The default instance yields a fresh Builder. Any other instance is merged in, which
         * skips its default-valued fields.
         */
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Protobuf type {@code com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                TemplateVideoAdjustInfoOrBuilder {
            /**
             * The Builder keeps the same String-or-ByteString scheme for both string fields. It
             * starts with the empty string.
             */
            private Object videoGroup_ = "";
            private Object videoStem_ = "";
            private double adjustStart_;
            private double adjustEnd_;
            private double fps_;
            private int srcType_;

            // Construct using com.melsatra.algorithm.templateSelect.proto.TemplateSelectResult.TemplateVideoAdjustInfo.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateVideoAdjustInfo_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateVideoAdjustInfo_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                TemplateVideoAdjustInfo.class,
                                Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            /**
             * Resets every field to its proto3 default and returns the same Builder for chaining.
             */
            public Builder clear() {
                super.clear();
                videoGroup_ = "";

                videoStem_ = "";

                adjustStart_ = 0D;

                adjustEnd_ = 0D;

                fps_ = 0D;

                srcType_ = 0;

                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateVideoAdjustInfo_descriptor;
            }

            public TemplateVideoAdjustInfo getDefaultInstanceForType() {
                return TemplateVideoAdjustInfo.getDefaultInstance();
            }

            public TemplateVideoAdjustInfo build() {
                TemplateVideoAdjustInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the field references into the new message. Strings, ByteStrings and
             * primitives are immutable, so the Builder can keep changing its fields without
             * affecting the result.
             */
            public TemplateVideoAdjustInfo buildPartial() {
                TemplateVideoAdjustInfo result = new TemplateVideoAdjustInfo(this);
                result.videoGroup_ = videoGroup_;
                result.videoStem_ = videoStem_;
                result.adjustStart_ = adjustStart_;
                result.adjustEnd_ = adjustEnd_;
                result.fps_ = fps_;
                result.srcType_ = srcType_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof TemplateVideoAdjustInfo) {
                    return mergeFrom((TemplateVideoAdjustInfo) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Copies only fields that differ from their defaults. If the Builder holds fps 30,
             * merging a message with fps 0 keeps 30, while merging one with fps 25 gives 25.
             * Because of this, merging cannot reset a field to zero or to an empty string. Strings
             * are copied as stored, in String or ByteString form.
             */
            public Builder mergeFrom(TemplateVideoAdjustInfo other) {
                if (other == TemplateVideoAdjustInfo.getDefaultInstance())
                    return this;
                if (!other.getVideoGroup().isEmpty()) {
                    videoGroup_ = other.videoGroup_;
                    onChanged();
                }
                if (!other.getVideoStem().isEmpty()) {
                    videoStem_ = other.videoStem_;
                    onChanged();
                }
                if (other.getAdjustStart() != 0D) {
                    setAdjustStart(other.getAdjustStart());
                }
                if (other.getAdjustEnd() != 0D) {
                    setAdjustEnd(other.getAdjustEnd());
                }
                if (other.getFps() != 0D) {
                    setFps(other.getFps());
                }
                if (other.getSrcType() != 0) {
                    setSrcType(other.getSrcType());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * On a parse failure, keeps the fields read so far by merging the unfinished message,
             * and then rethrows the underlying IOException.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                TemplateVideoAdjustInfo parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (TemplateVideoAdjustInfo) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>string video_group = 1;</code>
             */
            public String getVideoGroup() {
                // Same lazy decoding as the message getter. It caches the String in the Builder's
                // field.
                Object ref = videoGroup_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    videoGroup_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string video_group = 1;</code>
             */
            public ByteString
            getVideoGroupBytes() {
                Object ref = videoGroup_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    videoGroup_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>string video_group = 1;</code>
             */
            public Builder setVideoGroup(
                    String value) {
                // Rejects null. Any other String, the empty string included, is stored, and the
                // empty string behaves like an unset field on the wire.
                if (value == null) {
                    throw new NullPointerException();
                }

                videoGroup_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string video_group = 1;</code>
             */
            public Builder clearVideoGroup() {

                // Resets to the default instance's value, the empty string.
                videoGroup_ = getDefaultInstance().getVideoGroup();
                onChanged();
                return this;
            }

            /**
             * <code>string video_group = 1;</code>
             */
            public Builder setVideoGroupBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Checks the bytes for valid UTF-8 and throws IllegalArgumentException if they are
                // not. This prevents storing a value that readStringRequireUtf8 would later reject
                // when reading the bytes back.
                checkByteStringIsUtf8(value);

                videoGroup_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string video_stem = 2;</code>
             */
            public String getVideoStem() {
                Object ref = videoStem_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    videoStem_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string video_stem = 2;</code>
             */
            public ByteString
            getVideoStemBytes() {
                Object ref = videoStem_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    videoStem_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>string video_stem = 2;</code>
             */
            public Builder setVideoStem(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                videoStem_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string video_stem = 2;</code>
             */
            public Builder clearVideoStem() {

                // Resets video_stem to the default instance's empty string.
                videoStem_ = getDefaultInstance().getVideoStem();
                onChanged();
                return this;
            }

            /**
             * <code>string video_stem = 2;</code>
             */
            public Builder setVideoStemBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Same UTF-8 check as setVideoGroupBytes, applied to video_stem.
                checkByteStringIsUtf8(value);

                videoStem_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>double adjust_start = 3;</code>
             */
            public double getAdjustStart() {
                return adjustStart_;
            }

            /**
             * <code>double adjust_start = 3;</code>
             */
            public Builder setAdjustStart(double value) {

                // Stores any double, including NaN or a value greater than adjust_end. The Builder
                // checks no relation between the two.
                adjustStart_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>double adjust_start = 3;</code>
             */
            public Builder clearAdjustStart() {

                adjustStart_ = 0D;
                onChanged();
                return this;
            }

            /**
             * <code>double adjust_end = 4;</code>
             */
            public double getAdjustEnd() {
                return adjustEnd_;
            }

            /**
             * <code>double adjust_end = 4;</code>
             */
            public Builder setAdjustEnd(double value) {

                // Stores the end value without comparing it to adjust_start.
                adjustEnd_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>double adjust_end = 4;</code>
             */
            public Builder clearAdjustEnd() {

                adjustEnd_ = 0D;
                onChanged();
                return this;
            }

            /**
             * <code>double fps = 5;</code>
             */
            public double getFps() {
                return fps_;
            }

            /**
             * <code>double fps = 5;</code>
             */
            public Builder setFps(double value) {

                // No check on fps. Zero or negative values are stored, and zero is left out when
                // written.
                fps_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>double fps = 5;</code>
             */
            public Builder clearFps() {

                fps_ = 0D;
                onChanged();
                return this;
            }

            /**
             * <code>int32 src_type = 6;</code>
             */
            public int getSrcType() {
                return srcType_;
            }

            /**
             * <code>int32 src_type = 6;</code>
             */
            public Builder setSrcType(int value) {

                // Any int is accepted. A negative value becomes a 10-byte varint on the wire.
                srcType_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>int32 src_type = 6;</code>
             */
            public Builder clearSrcType() {

                srcType_ = 0;
                onChanged();
                return this;
            }

            /**
             * Replaces the unknown-field set through the proto3 setter of the superclass.
             */
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    /**
     * Read-only view shared by FinalMotionSlot and its Builder. It exposes presence checks for the
     * two sub-messages, the view source both as a raw int and as an enum, and the int-keyed
     * SectionView map.
     */
    public interface FinalMotionSlotOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
         */
        boolean hasVideoAdjustInfo();

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
         */
        com.melsatra.algorithm.templateSelect.proto.TemplateSelectResult.TemplateVideoAdjustInfo getVideoAdjustInfo();

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
         */
        com.melsatra.algorithm.templateSelect.proto.TemplateSelectResult.TemplateVideoAdjustInfoOrBuilder getVideoAdjustInfoOrBuilder();

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
         */
        boolean hasThemeSlotInfo();

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
         */
        com.melsatra.algorithm.templateSelect.proto.TemplateSelectResult.TemplateSlotInfo getThemeSlotInfo();

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
         */
        com.melsatra.algorithm.templateSelect.proto.TemplateSelectResult.TemplateSlotInfoOrBuilder getThemeSlotInfoOrBuilder();

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.FinalViewSource view_source = 3;</code>
         */
        int getViewSourceValue();

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.FinalViewSource view_source = 3;</code>
         */
        FinalViewSource getViewSource();

        /**
         * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
         */
        int getViewListCount();

        /**
         * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
         */
        boolean containsViewList(
                int key);

        /**
         * Use {@link #getViewListMap()} instead.
         */
        @Deprecated
        Map<Integer, ApeiVideoSectionResult.SectionView>
        getViewList();

        /**
         * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
         */
        Map<Integer, ApeiVideoSectionResult.SectionView>
        getViewListMap();

        /**
         * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
         */

        ApeiVideoSectionResult.SectionView getViewListOrDefault(
                int key,
                ApeiVideoSectionResult.SectionView defaultValue);

        /**
         * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
         */

        ApeiVideoSectionResult.SectionView getViewListOrThrow(
                int key);
    }

    /**
     * A single slot of the result. It pairs optional video-adjust and theme-slot sub-messages with
     * a view source number and a map of SectionView entries. The sub-messages have presence: null
     * means absent, and the getters substitute default instances. The view source is kept as a raw
     * int, so unknown numbers survive. The map is decoded entry by entry from repeated field 4,
     * and a later duplicate key replaces an earlier one.
     */
    public static final class FinalMotionSlot extends
            GeneratedMessageV3 implements
            FinalMotionSlotOrBuilder {
        /**
         * Field numbers 1 to 4. They are mixed into hashCode and matched by the reflective map
         * lookup for 4.
         */
        public static final int VIDEO_ADJUST_INFO_FIELD_NUMBER = 1;
        public static final int THEME_SLOT_INFO_FIELD_NUMBER = 2;
        public static final int VIEW_SOURCE_FIELD_NUMBER = 3;
        public static final int VIEW_LIST_FIELD_NUMBER = 4;
        private static final long serialVersionUID = 0L;
        /**
         * All-default slot: no sub-messages, BASELINE (0), and no map. toBuilder compares against
         * it to skip merging.
         */
        private static final FinalMotionSlot DEFAULT_INSTANCE;
        private static final Parser<FinalMotionSlot>
                PARSER = new AbstractParser<FinalMotionSlot>() {
            public FinalMotionSlot parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new FinalMotionSlot(input, extensionRegistry);
            }
        };

        static {
            DEFAULT_INSTANCE = new FinalMotionSlot();
        }

        private int bitField0_;
        /**
         * null means field 1 was never set. getVideoAdjustInfo then returns the default instance,
         * so use hasVideoAdjustInfo to tell an absent field from an empty one.
         */
        private TemplateVideoAdjustInfo videoAdjustInfo_;
        private TemplateSlotInfo themeSlotInfo_;
        /**
         * Raw enum number, which may be one FinalViewSource does not define. getViewSource maps
         * such numbers to UNRECOGNIZED, while writeTo writes the raw value back unchanged.
         */
        private int viewSource_;
        /**
         * Stays null until a map entry is parsed or buildPartial assigns one. internalGetViewList
         * substitutes an empty MapField for null.
         */
        private MapField<Integer, ApeiVideoSectionResult.SectionView>
                viewList_;
        private byte memoizedIsInitialized = -1;

        // Use FinalMotionSlot.newBuilder() to construct.
        private FinalMotionSlot(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Only the view source needs an explicit default. The sub-messages and the map stay null,
         * meaning absent or empty.
         */
        private FinalMotionSlot() {
            viewSource_ = 0;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private FinalMotionSlot(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            // Bit 0x8 records that the MapField has been created during this parse, so later
            // entries are added to the same map.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 carries video_adjust_info as a length-delimited message. When it
                        // appears again, the new copy is merged onto the earlier one instead of
                        // replacing it. For example, a first copy with fps 30 and a second with
                        // only video_stem set yield both fps 30 and that stem.
                        case 10: {
                            TemplateVideoAdjustInfo.Builder subBuilder = null;
                            if (videoAdjustInfo_ != null) {
                                subBuilder = videoAdjustInfo_.toBuilder();
                            }
                            videoAdjustInfo_ = input.readMessage(TemplateVideoAdjustInfo.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(videoAdjustInfo_);
                                videoAdjustInfo_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        // Tag 18 carries theme_slot_info, merged across repeated occurrences in
                        // the same way. Repeated list elements are appended by TemplateSlotInfo's
                        // own merge.
                        case 18: {
                            TemplateSlotInfo.Builder subBuilder = null;
                            if (themeSlotInfo_ != null) {
                                subBuilder = themeSlotInfo_.toBuilder();
                            }
                            themeSlotInfo_ = input.readMessage(TemplateSlotInfo.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(themeSlotInfo_);
                                themeSlotInfo_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        // Tag 24 is field 3 as a varint. The number is stored without validation,
                        // so 9, for example, is kept as 9 and reported as UNRECOGNIZED.
                        case 24: {
                            int rawValue = input.readEnum();

                            viewSource_ = rawValue;
                            break;
                        }
                        // Tag 34 carries one map entry encoded as a small key/value message. The
                        // first entry creates the MapField from the shared default entry.
                        case 34: {
                            if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                                viewList_ = MapField.newMapField(
                                        ViewListDefaultEntryHolder.defaultEntry);
                                mutable_bitField0_ |= 0x00000008;
                            }
                            com.google.protobuf.MapEntry<Integer, ApeiVideoSectionResult.SectionView>
                                    viewList__ = input.readMessage(
                                    ViewListDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                            // Puts the entry into the map, so a later entry with the same key
                            // replaces the earlier one. For example, (1, A) followed by (1, B)
                            // leaves {1: B}.
                            viewList_.getMutableMap().put(
                                    viewList__.getKey(), viewList__.getValue());
                            break;
                        }
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException
                    e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException
                    e) {
                throw new com.google.protobuf.InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Freezes the unknown fields even when parsing stops on an error, so the
                // unfinished message can be attached to the exception.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_descriptor;
        }

        public static FinalMotionSlot parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FinalMotionSlot parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FinalMotionSlot parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FinalMotionSlot parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FinalMotionSlot parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FinalMotionSlot parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FinalMotionSlot parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static FinalMotionSlot parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static FinalMotionSlot parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static FinalMotionSlot parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static FinalMotionSlot parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static FinalMotionSlot parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FinalMotionSlot prototype) {
            return DEFAULT_INSTANCE.toBuilder()
                    .mergeFrom(prototype);
        }

        public static FinalMotionSlot getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<FinalMotionSlot> parser() {
            return PARSER;
        }

        /**
         * Reflection hook that returns the MapField for a field number. Only 4 is a map field. Any
         * other number throws a RuntimeException naming that number.
         */
        protected MapField internalGetMapField(
                int number) {
            switch (number) {
                case 4:
                    return internalGetViewList();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            FinalMotionSlot.class,
                            Builder.class);
        }

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
         */
        public boolean hasVideoAdjustInfo() {
            // Presence test: true only if field 1 was parsed or set, even if its content is all
            // defaults.
            return videoAdjustInfo_ != null;
        }

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
         */
        public TemplateVideoAdjustInfo getVideoAdjustInfo() {
            // Never returns null. An absent field reads as TemplateVideoAdjustInfo's default
            // instance.
            return videoAdjustInfo_ == null ? TemplateVideoAdjustInfo.getDefaultInstance() : videoAdjustInfo_;
        }

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
         */
        public TemplateVideoAdjustInfoOrBuilder getVideoAdjustInfoOrBuilder() {
            return getVideoAdjustInfo();
        }

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
         */
        public boolean hasThemeSlotInfo() {
            return themeSlotInfo_ != null;
        }

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
         */
        public TemplateSlotInfo getThemeSlotInfo() {
            // Never returns null. An absent field reads as TemplateSlotInfo's default instance.
            return themeSlotInfo_ == null ? TemplateSlotInfo.getDefaultInstance() : themeSlotInfo_;
        }

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
         */
        public TemplateSlotInfoOrBuilder getThemeSlotInfoOrBuilder() {
            return getThemeSlotInfo();
        }

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.FinalViewSource view_source = 3;</code>
         */
        public int getViewSourceValue() {
            // Returns the stored number unchanged, including numbers FinalViewSource does not
            // define.
            return viewSource_;
        }

        /**
         * <code>.com.melsatra.algorithm.templateSelect.proto.FinalViewSource view_source = 3;</code>
         */
        public FinalViewSource getViewSource() {
            // Converts the stored number to a constant, substituting UNRECOGNIZED for null. For
            // example, 2 gives MOTION and 9 gives UNRECOGNIZED.
            FinalViewSource result = FinalViewSource.valueOf(viewSource_);
            return result == null ? FinalViewSource.UNRECOGNIZED : result;
        }

        /**
         * Substitutes a shared empty MapField when no entries were ever stored, so readers never
         * have to check for null.
         */
        private MapField<Integer, ApeiVideoSectionResult.SectionView>
        internalGetViewList() {
            if (viewList_ == null) {
                return MapField.emptyMapField(ViewListDefaultEntryHolder.defaultEntry);
            }
            return viewList_;
        }

        public int getViewListCount() {
            return internalGetViewList().getMap().size();
        }

        /**
         * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
         */

        public boolean containsViewList(
                int key) {

            // The int key is boxed for the lookup. A key that was never stored returns false.
            return internalGetViewList().getMap().containsKey(key);
        }

        /**
         * Use {@link #getViewListMap()} instead.
         */
        @Deprecated
        public Map<Integer, ApeiVideoSectionResult.SectionView> getViewList() {
            return getViewListMap();
        }

        /**
         * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
         */

        public Map<Integer, ApeiVideoSectionResult.SectionView> getViewListMap() {
            return internalGetViewList().getMap();
        }

        /**
         * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
         */

        public ApeiVideoSectionResult.SectionView getViewListOrDefault(
                int key,
                ApeiVideoSectionResult.SectionView defaultValue) {

            Map<Integer, ApeiVideoSectionResult.SectionView> map =
                    internalGetViewList().getMap();
            // Returns defaultValue, which may itself be null, when the key is missing. Otherwise
            // it returns the stored SectionView.
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
         */

        public ApeiVideoSectionResult.SectionView getViewListOrThrow(
                int key) {

            Map<Integer, ApeiVideoSectionResult.SectionView> map =
                    internalGetViewList().getMap();
            // A missing key throws IllegalArgumentException with no message.
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Caches 1 on the first call and returns true, since there are no required fields to
         * check.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes the sub-messages whenever they are present, even if their content is all
         * defaults, so presence survives a round trip. The view source is skipped when it equals
         * BASELINE's number 0. Each map entry is written as its own field-4 record, followed by
         * the unknown fields.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (videoAdjustInfo_ != null) {
                output.writeMessage(1, getVideoAdjustInfo());
            }
            if (themeSlotInfo_ != null) {
                output.writeMessage(2, getThemeSlotInfo());
            }
            if (viewSource_ != FinalViewSource.BASELINE.getNumber()) {
                output.writeEnum(3, viewSource_);
            }
            // The library helper writes every map entry under field 4, using the default entry to
            // encode the key and value.
            GeneratedMessageV3
                    .serializeIntegerMapTo(
                            output,
                            internalGetViewList(),
                            ViewListDefaultEntryHolder.defaultEntry,
                            4);
            unknownFields.writeTo(output);
        }

        /**
         * Sizes each present sub-message with computeMessageSize, which counts the tag, the length
         * prefix and the body. The result is cached in memoizedSize.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (videoAdjustInfo_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(1, getVideoAdjustInfo());
            }
            if (themeSlotInfo_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(2, getThemeSlotInfo());
            }
            if (viewSource_ != FinalViewSource.BASELINE.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(3, viewSource_);
            }
            // Builds a throwaway MapEntry for each map entry just to measure it, so the size
            // matches what serializeIntegerMapTo writes. With memoization this runs only on the
            // first call.
            for (Map.Entry<Integer, ApeiVideoSectionResult.SectionView> entry
                    : internalGetViewList().getMap().entrySet()) {
                com.google.protobuf.MapEntry<Integer, ApeiVideoSectionResult.SectionView>
                        viewList__ = ViewListDefaultEntryHolder.defaultEntry.newBuilderForType()
                                                                            .setKey(entry.getKey())
                                                                            .setValue(entry.getValue())
                                                                            .build();
                size += CodedOutputStream.computeMessageSize(4, viewList__);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * Compares presence first, so a slot holding an empty TemplateVideoAdjustInfo differs from
         * a slot without one. The view source is compared as a raw number, and the maps by their
         * contents.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof FinalMotionSlot)) {
                return super.equals(obj);
            }
            FinalMotionSlot other = (FinalMotionSlot) obj;

            if (hasVideoAdjustInfo() != other.hasVideoAdjustInfo()) return false;
            if (hasVideoAdjustInfo()) {
                if (!getVideoAdjustInfo()
                        .equals(other.getVideoAdjustInfo())) return false;
            }
            if (hasThemeSlotInfo() != other.hasThemeSlotInfo()) return false;
            if (hasThemeSlotInfo()) {
                if (!getThemeSlotInfo()
                        .equals(other.getThemeSlotInfo())) return false;
            }
            if (viewSource_ != other.viewSource_) return false;
            if (!internalGetViewList().equals(
                    other.internalGetViewList())) return false;
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        /**
         * The view source always contributes to the hash. The sub-messages contribute only when
         * present, and the map only when non-empty, which mirrors what equals distinguishes.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasVideoAdjustInfo()) {
                hash = (37 * hash) + VIDEO_ADJUST_INFO_FIELD_NUMBER;
                hash = (53 * hash) + getVideoAdjustInfo().hashCode();
            }
            if (hasThemeSlotInfo()) {
                hash = (37 * hash) + THEME_SLOT_INFO_FIELD_NUMBER;
                hash = (53 * hash) + getThemeSlotInfo().hashCode();
            }
            hash = (37 * hash) + VIEW_SOURCE_FIELD_NUMBER;
            hash = (53 * hash) + viewSource_;
            if (!internalGetViewList().getMap().isEmpty()) {
                hash = (37 * hash) + VIEW_LIST_FIELD_NUMBER;
                hash = (53 * hash) + internalGetViewList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Parser<FinalMotionSlot> getParserForType() {
            return PARSER;
        }

        public FinalMotionSlot getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Skips the merge for the default instance, where a fresh Builder already matches.
         */
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Protobuf type {@code com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                FinalMotionSlotOrBuilder {
            private int bitField0_;
            /**
             * Plain form of field 1. Once videoAdjustInfoBuilder_ exists, this is set to null and
             * the field builder holds the value, which is why every accessor checks the field
             * builder first.
             */
            private TemplateVideoAdjustInfo videoAdjustInfo_ = null;
            private SingleFieldBuilderV3<
                    TemplateVideoAdjustInfo, TemplateVideoAdjustInfo.Builder, TemplateVideoAdjustInfoOrBuilder> videoAdjustInfoBuilder_;
            private TemplateSlotInfo themeSlotInfo_ = null;
            private SingleFieldBuilderV3<
                    TemplateSlotInfo, TemplateSlotInfo.Builder, TemplateSlotInfoOrBuilder> themeSlotInfoBuilder_;
            /**
             * The Builder's view source starts at 0, which is BASELINE's number.
             */
            private int viewSource_ = 0;
            /**
             * Builder-side MapField. It may be null, mutable and owned, or immutable and shared
             * with a message that buildPartial returned.
             */
            private MapField<Integer, ApeiVideoSectionResult.SectionView>
                    viewList_;

            // Construct using com.melsatra.algorithm.templateSelect.proto.TemplateSelectResult.FinalMotionSlot.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_descriptor;
            }

            /**
             * Reflection hook for reading the map. Only field number 4 is valid.
             */
            protected MapField internalGetMapField(
                    int number) {
                switch (number) {
                    case 4:
                        return internalGetViewList();
                    default:
                        throw new RuntimeException(
                                "Invalid map field number: " + number);
                }
            }

            /**
             * Reflection hook for changing the map. It passes through the copy-on-write accessor,
             * so a map shared with a built message is never changed in place.
             */
            protected MapField internalGetMutableMapField(
                    int number) {
                switch (number) {
                    case 4:
                        return internalGetMutableViewList();
                    default:
                        throw new RuntimeException(
                                "Invalid map field number: " + number);
                }
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                FinalMotionSlot.class,
                                Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            /**
             * Drops any nested field builders instead of clearing them, so a sub-builder handed
             * out earlier is detached from this Builder. Clearing the map goes through the mutable
             * accessor, which first copies a map shared with a built message.
             */
            public Builder clear() {
                super.clear();
                if (videoAdjustInfoBuilder_ == null) {
                    videoAdjustInfo_ = null;
                } else {
                    videoAdjustInfo_ = null;
                    videoAdjustInfoBuilder_ = null;
                }
                if (themeSlotInfoBuilder_ == null) {
                    themeSlotInfo_ = null;
                } else {
                    themeSlotInfo_ = null;
                    themeSlotInfoBuilder_ = null;
                }
                viewSource_ = 0;

                internalGetMutableViewList().clear();
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_descriptor;
            }

            public FinalMotionSlot getDefaultInstanceForType() {
                return FinalMotionSlot.getDefaultInstance();
            }

            public FinalMotionSlot build() {
                FinalMotionSlot result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Takes each sub-message from the field builder when there is one, otherwise from the
             * plain field. It then hands the same MapField to the result and makes it immutable.
             * The Builder's next map change therefore copies it, which keeps the built message
             * unchanged.
             */
            public FinalMotionSlot buildPartial() {
                FinalMotionSlot result = new FinalMotionSlot(this);
                if (videoAdjustInfoBuilder_ == null) {
                    result.videoAdjustInfo_ = videoAdjustInfo_;
                } else {
                    result.videoAdjustInfo_ = videoAdjustInfoBuilder_.build();
                }
                if (themeSlotInfoBuilder_ == null) {
                    result.themeSlotInfo_ = themeSlotInfo_;
                } else {
                    result.themeSlotInfo_ = themeSlotInfoBuilder_.build();
                }
                result.viewSource_ = viewSource_;
                result.viewList_ = internalGetViewList();
                result.viewList_.makeImmutable();
                result.bitField0_ = 0;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof FinalMotionSlot) {
                    return mergeFrom((FinalMotionSlot) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Sub-messages are merged into existing values field by field rather than replaced.
             * The view source is copied only when non-zero. Map entries from the other message
             * overwrite matching keys: a Builder holding {1:A, 2:B} merged with {2:C, 3:D} ends up
             * with {1:A, 2:C, 3:D}.
             */
            public Builder mergeFrom(FinalMotionSlot other) {
                if (other == FinalMotionSlot.getDefaultInstance()) return this;
                if (other.hasVideoAdjustInfo()) {
                    mergeVideoAdjustInfo(other.getVideoAdjustInfo());
                }
                if (other.hasThemeSlotInfo()) {
                    mergeThemeSlotInfo(other.getThemeSlotInfo());
                }
                if (other.viewSource_ != 0) {
                    setViewSourceValue(other.getViewSourceValue());
                }
                internalGetMutableViewList().mergeFrom(
                        other.internalGetViewList());
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * On a parse error, merges whatever was decoded before rethrowing, so the Builder
             * keeps those fields.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                FinalMotionSlot parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (FinalMotionSlot) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
             */
            public boolean hasVideoAdjustInfo() {
                // True if either representation holds a value. A field builder counts as present
                // even when it was only created through getVideoAdjustInfoBuilder.
                return videoAdjustInfoBuilder_ != null || videoAdjustInfo_ != null;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
             */
            public TemplateVideoAdjustInfo getVideoAdjustInfo() {
                if (videoAdjustInfoBuilder_ == null) {
                    return videoAdjustInfo_ == null ? TemplateVideoAdjustInfo.getDefaultInstance() : videoAdjustInfo_;
                } else {
                    return videoAdjustInfoBuilder_.getMessage();
                }
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
             */
            public Builder setVideoAdjustInfo(TemplateVideoAdjustInfo value) {
                // Null is rejected only in plain mode. In field-builder mode the value goes to
                // setMessage.
                if (videoAdjustInfoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    videoAdjustInfo_ = value;
                    onChanged();
                } else {
                    videoAdjustInfoBuilder_.setMessage(value);
                }

                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
             */
            public Builder setVideoAdjustInfo(
                    TemplateVideoAdjustInfo.Builder builderForValue) {
                // Builds the given builder right away, so later edits to that builder do not reach
                // this slot.
                if (videoAdjustInfoBuilder_ == null) {
                    videoAdjustInfo_ = builderForValue.build();
                    onChanged();
                } else {
                    videoAdjustInfoBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
             */
            public Builder mergeVideoAdjustInfo(TemplateVideoAdjustInfo value) {
                // With an existing value, merges the two: existing fps 30 and group "g" merged
                // with a value that has only stem "s" gives fps 30, group "g" and stem "s".
                // Without one, the given message is stored as is.
                if (videoAdjustInfoBuilder_ == null) {
                    if (videoAdjustInfo_ != null) {
                        videoAdjustInfo_ =
                                TemplateVideoAdjustInfo.newBuilder(videoAdjustInfo_).mergeFrom(value).buildPartial();
                    } else {
                        videoAdjustInfo_ = value;
                    }
                    onChanged();
                } else {
                    videoAdjustInfoBuilder_.mergeFrom(value);
                }

                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
             */
            public Builder clearVideoAdjustInfo() {
                // In field-builder mode this discards the field builder, so a nested builder
                // obtained earlier no longer feeds this slot.
                if (videoAdjustInfoBuilder_ == null) {
                    videoAdjustInfo_ = null;
                    onChanged();
                } else {
                    videoAdjustInfo_ = null;
                    videoAdjustInfoBuilder_ = null;
                }

                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
             */
            public TemplateVideoAdjustInfo.Builder getVideoAdjustInfoBuilder() {

                // Marks the Builder changed before handing out the nested builder, because edits
                // made through it go through a separate object. After this call,
                // hasVideoAdjustInfo reports true even if nothing is set on the nested builder.
                onChanged();
                return getVideoAdjustInfoFieldBuilder().getBuilder();
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
             */
            public TemplateVideoAdjustInfoOrBuilder getVideoAdjustInfoOrBuilder() {
                if (videoAdjustInfoBuilder_ != null) {
                    return videoAdjustInfoBuilder_.getMessageOrBuilder();
                } else {
                    return videoAdjustInfo_ == null ?
                            TemplateVideoAdjustInfo.getDefaultInstance() : videoAdjustInfo_;
                }
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateVideoAdjustInfo video_adjust_info = 1;</code>
             */
            private SingleFieldBuilderV3<
                    TemplateVideoAdjustInfo, TemplateVideoAdjustInfo.Builder, TemplateVideoAdjustInfoOrBuilder>
            getVideoAdjustInfoFieldBuilder() {
                // Switches field 1 to builder mode on first use. It seeds the field builder with
                // the current message, or the default instance when absent, then sets the plain
                // field to null so that only one representation holds the value.
                if (videoAdjustInfoBuilder_ == null) {
                    videoAdjustInfoBuilder_ = new SingleFieldBuilderV3<
                            TemplateVideoAdjustInfo, TemplateVideoAdjustInfo.Builder, TemplateVideoAdjustInfoOrBuilder>(
                            getVideoAdjustInfo(),
                            getParentForChildren(),
                            isClean());
                    videoAdjustInfo_ = null;
                }
                return videoAdjustInfoBuilder_;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
             */
            public boolean hasThemeSlotInfo() {
                // Presence for theme_slot_info follows the same two-representation rule as
                // video_adjust_info.
                return themeSlotInfoBuilder_ != null || themeSlotInfo_ != null;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
             */
            public TemplateSlotInfo getThemeSlotInfo() {
                if (themeSlotInfoBuilder_ == null) {
                    return themeSlotInfo_ == null ? TemplateSlotInfo.getDefaultInstance() : themeSlotInfo_;
                } else {
                    return themeSlotInfoBuilder_.getMessage();
                }
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
             */
            public Builder setThemeSlotInfo(TemplateSlotInfo value) {
                // Same null handling as setVideoAdjustInfo: rejected in plain mode, passed to
                // setMessage in builder mode.
                if (themeSlotInfoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    themeSlotInfo_ = value;
                    onChanged();
                } else {
                    themeSlotInfoBuilder_.setMessage(value);
                }

                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
             */
            public Builder setThemeSlotInfo(
                    TemplateSlotInfo.Builder builderForValue) {
                if (themeSlotInfoBuilder_ == null) {
                    themeSlotInfo_ = builderForValue.build();
                    onChanged();
                } else {
                    themeSlotInfoBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
             */
            public Builder mergeThemeSlotInfo(TemplateSlotInfo value) {
                // Merges into an existing TemplateSlotInfo, so a non-zero index replaces the
                // stored one and list elements are appended after the existing ones.
                if (themeSlotInfoBuilder_ == null) {
                    if (themeSlotInfo_ != null) {
                        themeSlotInfo_ =
                                TemplateSlotInfo.newBuilder(themeSlotInfo_).mergeFrom(value).buildPartial();
                    } else {
                        themeSlotInfo_ = value;
                    }
                    onChanged();
                } else {
                    themeSlotInfoBuilder_.mergeFrom(value);
                }

                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
             */
            public Builder clearThemeSlotInfo() {
                if (themeSlotInfoBuilder_ == null) {
                    themeSlotInfo_ = null;
                    onChanged();
                } else {
                    themeSlotInfo_ = null;
                    themeSlotInfoBuilder_ = null;
                }

                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
             */
            public TemplateSlotInfo.Builder getThemeSlotInfoBuilder() {

                // Marks the Builder changed and switches theme_slot_info to builder mode. From
                // then on the field counts as present.
                onChanged();
                return getThemeSlotInfoFieldBuilder().getBuilder();
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
             */
            public TemplateSlotInfoOrBuilder getThemeSlotInfoOrBuilder() {
                if (themeSlotInfoBuilder_ != null) {
                    return themeSlotInfoBuilder_.getMessageOrBuilder();
                } else {
                    return themeSlotInfo_ == null ?
                            TemplateSlotInfo.getDefaultInstance() : themeSlotInfo_;
                }
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.TemplateSlotInfo theme_slot_info = 2;</code>
             */
            private SingleFieldBuilderV3<
                    TemplateSlotInfo, TemplateSlotInfo.Builder, TemplateSlotInfoOrBuilder>
            getThemeSlotInfoFieldBuilder() {
                // Seeds the field builder with the current or default TemplateSlotInfo, then sets
                // the plain field to null.
                if (themeSlotInfoBuilder_ == null) {
                    themeSlotInfoBuilder_ = new SingleFieldBuilderV3<
                            TemplateSlotInfo, TemplateSlotInfo.Builder, TemplateSlotInfoOrBuilder>(
                            getThemeSlotInfo(),
                            getParentForChildren(),
                            isClean());
                    themeSlotInfo_ = null;
                }
                return themeSlotInfoBuilder_;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.FinalViewSource view_source = 3;</code>
             */
            public int getViewSourceValue() {
                return viewSource_;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.FinalViewSource view_source = 3;</code>
             */
            public Builder setViewSourceValue(int value) {

                // Accepts any int, so numbers outside FinalViewSource can be set. getViewSource
                // then reports UNRECOGNIZED, while the raw number is still written out.
                viewSource_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.FinalViewSource view_source = 3;</code>
             */
            public FinalViewSource getViewSource() {
                FinalViewSource result = FinalViewSource.valueOf(viewSource_);
                return result == null ? FinalViewSource.UNRECOGNIZED : result;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.FinalViewSource view_source = 3;</code>
             */
            public Builder setViewSource(FinalViewSource value) {
                // Rejects null. UNRECOGNIZED is rejected too, through getNumber's
                // IllegalArgumentException, so only the four defined constants can be stored this
                // way.
                if (value == null) {
                    throw new NullPointerException();
                }

                viewSource_ = value.getNumber();
                onChanged();
                return this;
            }

            /**
             * <code>.com.melsatra.algorithm.templateSelect.proto.FinalViewSource view_source = 3;</code>
             */
            public Builder clearViewSource() {

                viewSource_ = 0;
                onChanged();
                return this;
            }

            /**
             * Read-only accessor. A missing map reads as a shared empty MapField, without
             * allocating one.
             */
            private MapField<Integer, ApeiVideoSectionResult.SectionView>
            internalGetViewList() {
                if (viewList_ == null) {
                    return MapField.emptyMapField(
                            ViewListDefaultEntryHolder.defaultEntry);
                }
                return viewList_;
            }

            /**
             * Marks the Builder changed, creates the map if needed, and copies a MapField that
             * buildPartial made immutable. This is what lets a built message and the Builder start
             * out sharing one map with no copy.
             */
            private MapField<Integer, ApeiVideoSectionResult.SectionView>
            internalGetMutableViewList() {
                onChanged();
                if (viewList_ == null) {
                    viewList_ = MapField.newMapField(
                            ViewListDefaultEntryHolder.defaultEntry);
                }
                if (!viewList_.isMutable()) {
                    viewList_ = viewList_.copy();
                }
                return viewList_;
            }

            public int getViewListCount() {
                return internalGetViewList().getMap().size();
            }

            /**
             * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
             */

            public boolean containsViewList(
                    int key) {

                // Reads through the non-copying accessor, so lookups neither allocate nor mark the
                // Builder changed.
                return internalGetViewList().getMap().containsKey(key);
            }

            /**
             * Use {@link #getViewListMap()} instead.
             */
            @Deprecated
            public Map<Integer, ApeiVideoSectionResult.SectionView> getViewList() {
                return getViewListMap();
            }

            /**
             * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
             */

            public Map<Integer, ApeiVideoSectionResult.SectionView> getViewListMap() {
                return internalGetViewList().getMap();
            }

            /**
             * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
             */

            public ApeiVideoSectionResult.SectionView getViewListOrDefault(
                    int key,
                    ApeiVideoSectionResult.SectionView defaultValue) {

                Map<Integer, ApeiVideoSectionResult.SectionView> map =
                        internalGetViewList().getMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            /**
             * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
             */

            public ApeiVideoSectionResult.SectionView getViewListOrThrow(
                    int key) {

                Map<Integer, ApeiVideoSectionResult.SectionView> map =
                        internalGetViewList().getMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                }
                return map.get(key);
            }

            /**
             * Goes through the copy-on-write accessor, so clearing here leaves the map of any
             * already built message intact.
             */
            public Builder clearViewList() {
                internalGetMutableViewList().getMutableMap()
                        .clear();
                return this;
            }

            /**
             * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
             */

            public Builder removeViewList(
                    int key) {

                // Removing a key that is not present leaves the map unchanged.
                internalGetMutableViewList().getMutableMap()
                        .remove(key);
                return this;
            }

            /**
             * Use alternate mutation accessors instead.
             */
            @Deprecated
            public Map<Integer, ApeiVideoSectionResult.SectionView>
            getMutableViewList() {
                // Hands out the mutable map itself. onChanged runs only at this call, so later
                // edits through the returned map do not trigger it again.
                return internalGetMutableViewList().getMutableMap();
            }

            /**
             * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
             */
            public Builder putViewList(
                    int key,
                    ApeiVideoSectionResult.SectionView value) {
                // Rejects a null value. Any int key is allowed, and an existing key has its value
                // replaced.
                if (value == null) {
                    throw new NullPointerException();
                }

                internalGetMutableViewList().getMutableMap()
                        .put(key, value);
                return this;
            }

            /**
             * <code>map&lt;int32, .com.melsatra.arvbmg.apei.section.proto.SectionView&gt; view_list = 4;</code>
             */

            public Builder putAllViewList(
                    Map<Integer, ApeiVideoSectionResult.SectionView> values) {
                // Copies every entry into the Builder's map. Keys already present are overwritten
                // by the incoming values.
                internalGetMutableViewList().getMutableMap()
                        .putAll(values);
                return this;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }

        /**
         * Holds the default map entry in its own class, so it is created only when view_list is
         * first used, after the outer static block has set the entry descriptor. The entry encodes
         * its key as INT32 with default 0, and its value as a message with SectionView's default
         * instance.
         */
        private static final class ViewListDefaultEntryHolder {
            /**
             * Template entry shared by parsing, serialization and sizing. Parsing reads each wire
             * entry with its parser, and sizing builds entries from it.
             */
            static final com.google.protobuf.MapEntry<
                    Integer, ApeiVideoSectionResult.SectionView>
                    defaultEntry =
                    com.google.protobuf.MapEntry
                            .<Integer, ApeiVideoSectionResult.SectionView>newDefaultInstance(
                                    TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_FinalMotionSlot_ViewListEntry_descriptor,
                                    WireFormat.FieldType.INT32,
                                    0,
                                    WireFormat.FieldType.MESSAGE, ApeiVideoSectionResult.SectionView.getDefaultInstance());
        }
    }

    /**
     * Read-only view shared by TemplateSelectResultPb and its Builder over the ordered list of
     * slots. The list can be read either as built messages or as OrBuilder views.
     */
    public interface TemplateSelectResultPbOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
         */
        List<FinalMotionSlot>
        getFinalMotionTemplateListList();

        /**
         * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
         */
        FinalMotionSlot getFinalMotionTemplateList(int index);

        /**
         * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
         */
        int getFinalMotionTemplateListCount();

        /**
         * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
         */
        List<? extends FinalMotionSlotOrBuilder>
        getFinalMotionTemplateListOrBuilderList();

        /**
         * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
         */
        FinalMotionSlotOrBuilder getFinalMotionTemplateListOrBuilder(
                int index);
    }

    /**
     * Top-level result: one repeated field listing FinalMotionSlot messages in wire order. Parsing
     * appends each slot as it arrives and freezes the list. The Builder keeps the list either as a
     * plain copy-on-write list or, once any slot builder is requested, inside a
     * RepeatedFieldBuilderV3.
     */
    public static final class TemplateSelectResultPb extends
            GeneratedMessageV3 implements TemplateSelectResultPbOrBuilder {
        /**
         * The only field number. It is mixed into hashCode when the list is non-empty.
         */
        public static final int FINAL_MOTION_TEMPLATE_LIST_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        private static final TemplateSelectResultPb DEFAULT_INSTANCE;
        private static final Parser<TemplateSelectResultPb>
                PARSER = new AbstractParser<TemplateSelectResultPb>() {
            public TemplateSelectResultPb parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new TemplateSelectResultPb(input, extensionRegistry);
            }
        };

        static {
            DEFAULT_INSTANCE = new TemplateSelectResultPb();
        }

        /**
         * Immutable after construction: either Collections.emptyList() or a list wrapped as
         * unmodifiable by parsing or by Builder.buildPartial.
         */
        private List<FinalMotionSlot> finalMotionTemplateList_;
        private byte memoizedIsInitialized = -1;

        // Use TemplateSelectResultPb.newBuilder() to construct.
        private TemplateSelectResultPb(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private TemplateSelectResultPb() {
            finalMotionTemplateList_ = Collections.emptyList();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private TemplateSelectResultPb(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            // Bit 0x1 records that an ArrayList replaced the empty default during this parse.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1, length-delimited. Each occurrence decodes one full
                        // FinalMotionSlot with that type's parser and appends it, so the list
                        // keeps wire order.
                        case 10: {
                            if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                                finalMotionTemplateList_ = new ArrayList<FinalMotionSlot>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            finalMotionTemplateList_.add(
                                    input.readMessage(FinalMotionSlot.parser(), extensionRegistry));
                            break;
                        }
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException
                    e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException
                    e) {
                throw new com.google.protobuf.InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Freezes the list on success and on failure, so the unfinished message attached
                // to an exception is read-only too.
                if ((mutable_bitField0_ & 0x00000001) == 0x00000001) {
                    finalMotionTemplateList_ = Collections.unmodifiableList(finalMotionTemplateList_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSelectResultPb_descriptor;
        }

        public static TemplateSelectResultPb parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TemplateSelectResultPb parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TemplateSelectResultPb parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TemplateSelectResultPb parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TemplateSelectResultPb parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TemplateSelectResultPb parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TemplateSelectResultPb parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static TemplateSelectResultPb parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static TemplateSelectResultPb parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static TemplateSelectResultPb parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static TemplateSelectResultPb parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static TemplateSelectResultPb parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TemplateSelectResultPb prototype) {
            return DEFAULT_INSTANCE.toBuilder()
                    .mergeFrom(prototype);
        }

        public static TemplateSelectResultPb getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TemplateSelectResultPb> parser() {
            return PARSER;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSelectResultPb_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            TemplateSelectResultPb.class,
                            Builder.class);
        }

        /**
         * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
         */
        public List<FinalMotionSlot> getFinalMotionTemplateListList() {
            // Returns the internal list without copying. The list is not modifiable through this
            // message.
            return finalMotionTemplateList_;
        }

        /**
         * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
         */
        public List<? extends FinalMotionSlotOrBuilder>
        getFinalMotionTemplateListOrBuilderList() {
            // The same list object, typed as OrBuilder views.
            return finalMotionTemplateList_;
        }

        /**
         * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
         */
        public int getFinalMotionTemplateListCount() {
            return finalMotionTemplateList_.size();
        }

        /**
         * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
         */
        public FinalMotionSlot getFinalMotionTemplateList(int index) {
            return finalMotionTemplateList_.get(index);
        }

        /**
         * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
         */
        public FinalMotionSlotOrBuilder getFinalMotionTemplateListOrBuilder(
                int index) {
            return finalMotionTemplateList_.get(index);
        }

        /**
         * Caches 1 and returns true, since no field is required.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes the slots in list order, each one as a field-1 message with its own length
         * prefix, followed by the unknown fields. An empty list writes nothing for field 1.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            for (int i = 0; i < finalMotionTemplateList_.size(); i++) {
                output.writeMessage(1, finalMotionTemplateList_.get(i));
            }
            unknownFields.writeTo(output);
        }

        /**
         * Each slot costs 1 tag byte, plus its length varint, plus its body. For example, a slot
         * whose body is 5 bytes adds 1 + 1 + 5 = 7. The total is cached in memoizedSize.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < finalMotionTemplateList_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(1, finalMotionTemplateList_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * Lists are compared element by element in order, so the same slots in a different order
         * make the messages unequal.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TemplateSelectResultPb)) {
                return super.equals(obj);
            }
            TemplateSelectResultPb other = (TemplateSelectResultPb) obj;

            if (!getFinalMotionTemplateListList()
                    .equals(other.getFinalMotionTemplateListList())) return false;
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        /**
         * Hashes the list only when it is non-empty, then mixes in the unknown fields and caches
         * the result.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (getFinalMotionTemplateListCount() > 0) {
                hash = (37 * hash) + FINAL_MOTION_TEMPLATE_LIST_FIELD_NUMBER;
                hash = (53 * hash) + getFinalMotionTemplateListList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Parser<TemplateSelectResultPb> getParserForType() {
            return PARSER;
        }

        public TemplateSelectResultPb getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Same default-instance shortcut as the other message types.
         */
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Protobuf type {@code com.melsatra.algorithm.templateSelect.proto.TemplateSelectResultPb}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                TemplateSelectResultPbOrBuilder {
            /**
             * Only bit 0x1 is used: set means finalMotionTemplateList_ is an ArrayList this
             * Builder may change in place.
             */
            private int bitField0_;
            private List<FinalMotionSlot> finalMotionTemplateList_ = Collections.emptyList();
            /**
             * Once created, this field builder holds the list and finalMotionTemplateList_ is set
             * to null. Every list method branches on which representation is active.
             */
            private RepeatedFieldBuilderV3<
                    FinalMotionSlot, FinalMotionSlot.Builder, FinalMotionSlotOrBuilder> finalMotionTemplateListBuilder_;

            // Construct using com.melsatra.algorithm.templateSelect.proto.TemplateSelectResult.TemplateSelectResultPb.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSelectResultPb_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSelectResultPb_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                TemplateSelectResultPb.class,
                                Builder.class);
            }

            /**
             * When the library flag alwaysUseFieldBuilders is set, switches to field-builder mode
             * immediately, so every later list operation goes through RepeatedFieldBuilderV3.
             */
            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                    getFinalMotionTemplateListFieldBuilder();
                }
            }

            /**
             * In plain mode, goes back to the shared empty list and drops ownership. In
             * field-builder mode, empties the field builder, which stays in place.
             */
            public Builder clear() {
                super.clear();
                if (finalMotionTemplateListBuilder_ == null) {
                    finalMotionTemplateList_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    finalMotionTemplateListBuilder_.clear();
                }
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return TemplateSelectResult.internal_static_com_melsatra_algorithm_templateSelect_proto_TemplateSelectResultPb_descriptor;
            }

            public TemplateSelectResultPb getDefaultInstanceForType() {
                return TemplateSelectResultPb.getDefaultInstance();
            }

            public TemplateSelectResultPb build() {
                TemplateSelectResultPb result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * In plain mode, an owned list is wrapped as unmodifiable and its ownership cleared,
             * so the result and the Builder share it until the next change copies it. In
             * field-builder mode, the list comes from the field builder's build.
             */
            public TemplateSelectResultPb buildPartial() {
                TemplateSelectResultPb result = new TemplateSelectResultPb(this);
                if (finalMotionTemplateListBuilder_ == null) {
                    if ((bitField0_ & 0x00000001) == 0x00000001) {
                        finalMotionTemplateList_ = Collections.unmodifiableList(finalMotionTemplateList_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    result.finalMotionTemplateList_ = finalMotionTemplateList_;
                } else {
                    result.finalMotionTemplateList_ = finalMotionTemplateListBuilder_.build();
                }
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof TemplateSelectResultPb) {
                    return mergeFrom((TemplateSelectResultPb) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Appends the other message's slots after the existing ones, whichever mode is active.
             * If the Builder holds none yet, it takes over the other message's immutable list
             * without copying, and drops ownership so that a later change copies the list first.
             */
            public Builder mergeFrom(TemplateSelectResultPb other) {
                if (other == TemplateSelectResultPb.getDefaultInstance()) return this;
                if (finalMotionTemplateListBuilder_ == null) {
                    if (!other.finalMotionTemplateList_.isEmpty()) {
                        if (finalMotionTemplateList_.isEmpty()) {
                            finalMotionTemplateList_ = other.finalMotionTemplateList_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else {
                            ensureFinalMotionTemplateListIsMutable();
                            finalMotionTemplateList_.addAll(other.finalMotionTemplateList_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.finalMotionTemplateList_.isEmpty()) {
                        if (finalMotionTemplateListBuilder_.isEmpty()) {
                            // An empty field builder is discarded in favour of adopting the other
                            // list directly. A new field builder is created only when
                            // alwaysUseFieldBuilders requires one.
                            finalMotionTemplateListBuilder_.dispose();
                            finalMotionTemplateListBuilder_ = null;
                            finalMotionTemplateList_ = other.finalMotionTemplateList_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                            finalMotionTemplateListBuilder_ =
                                    com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                                            getFinalMotionTemplateListFieldBuilder() : null;
                        } else {
                            finalMotionTemplateListBuilder_.addAllMessages(other.finalMotionTemplateList_);
                        }
                    }
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                TemplateSelectResultPb parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (TemplateSelectResultPb) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Copies the current list into a new ArrayList the first time the Builder changes it
             * after sharing it or starting from the empty list, and sets bit 0x1.
             */
            private void ensureFinalMotionTemplateListIsMutable() {
                if ((bitField0_ & 0x00000001) != 0x00000001) {
                    finalMotionTemplateList_ = new ArrayList<FinalMotionSlot>(finalMotionTemplateList_);
                    bitField0_ |= 0x00000001;
                }
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public List<FinalMotionSlot> getFinalMotionTemplateListList() {
                // Plain mode returns a read-only view of the current list object. Field-builder
                // mode returns the field builder's message list.
                if (finalMotionTemplateListBuilder_ == null) {
                    return Collections.unmodifiableList(finalMotionTemplateList_);
                } else {
                    return finalMotionTemplateListBuilder_.getMessageList();
                }
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public int getFinalMotionTemplateListCount() {
                if (finalMotionTemplateListBuilder_ == null) {
                    return finalMotionTemplateList_.size();
                } else {
                    return finalMotionTemplateListBuilder_.getCount();
                }
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public FinalMotionSlot getFinalMotionTemplateList(int index) {
                if (finalMotionTemplateListBuilder_ == null) {
                    return finalMotionTemplateList_.get(index);
                } else {
                    return finalMotionTemplateListBuilder_.getMessage(index);
                }
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public Builder setFinalMotionTemplateList(
                    int index, FinalMotionSlot value) {
                // Null is rejected only in plain mode, and an index outside the list fails in
                // List.set. The copy-on-write runs first, so a list shared with a built message is
                // never altered.
                if (finalMotionTemplateListBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureFinalMotionTemplateListIsMutable();
                    finalMotionTemplateList_.set(index, value);
                    onChanged();
                } else {
                    finalMotionTemplateListBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public Builder setFinalMotionTemplateList(
                    int index, FinalMotionSlot.Builder builderForValue) {
                // Builds the given slot builder right away, so later edits to that builder do not
                // change this list.
                if (finalMotionTemplateListBuilder_ == null) {
                    ensureFinalMotionTemplateListIsMutable();
                    finalMotionTemplateList_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    finalMotionTemplateListBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public Builder addFinalMotionTemplateList(FinalMotionSlot value) {
                // Appends at the end. In plain mode, null is rejected before the list is copied or
                // touched.
                if (finalMotionTemplateListBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureFinalMotionTemplateListIsMutable();
                    finalMotionTemplateList_.add(value);
                    onChanged();
                } else {
                    finalMotionTemplateListBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public Builder addFinalMotionTemplateList(
                    int index, FinalMotionSlot value) {
                // Inserts at the given position and shifts later slots up by one. For example,
                // inserting X at 1 into [A, B] gives [A, X, B].
                if (finalMotionTemplateListBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureFinalMotionTemplateListIsMutable();
                    finalMotionTemplateList_.add(index, value);
                    onChanged();
                } else {
                    finalMotionTemplateListBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public Builder addFinalMotionTemplateList(
                    FinalMotionSlot.Builder builderForValue) {
                if (finalMotionTemplateListBuilder_ == null) {
                    ensureFinalMotionTemplateListIsMutable();
                    finalMotionTemplateList_.add(builderForValue.build());
                    onChanged();
                } else {
                    finalMotionTemplateListBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public Builder addFinalMotionTemplateList(
                    int index, FinalMotionSlot.Builder builderForValue) {
                if (finalMotionTemplateListBuilder_ == null) {
                    ensureFinalMotionTemplateListIsMutable();
                    finalMotionTemplateList_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    finalMotionTemplateListBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public Builder addAllFinalMotionTemplateList(
                    Iterable<? extends FinalMotionSlot> values) {
                // Appends every given slot in iteration order, through the list helper in plain
                // mode or the field builder otherwise.
                if (finalMotionTemplateListBuilder_ == null) {
                    ensureFinalMotionTemplateListIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, finalMotionTemplateList_);
                    onChanged();
                } else {
                    finalMotionTemplateListBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public Builder clearFinalMotionTemplateList() {
                // In plain mode, goes back to the shared empty list and drops ownership. In
                // field-builder mode, empties the field builder.
                if (finalMotionTemplateListBuilder_ == null) {
                    finalMotionTemplateList_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    onChanged();
                } else {
                    finalMotionTemplateListBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public Builder removeFinalMotionTemplateList(int index) {
                // Removes one slot and shifts later ones down. For example, removing index 0 from
                // [A, B, C] leaves [B, C].
                if (finalMotionTemplateListBuilder_ == null) {
                    ensureFinalMotionTemplateListIsMutable();
                    finalMotionTemplateList_.remove(index);
                    onChanged();
                } else {
                    finalMotionTemplateListBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public FinalMotionSlot.Builder getFinalMotionTemplateListBuilder(
                    int index) {
                // Requesting a slot builder moves the Builder into field-builder mode for the rest
                // of its life, until clear.
                return getFinalMotionTemplateListFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public FinalMotionSlotOrBuilder getFinalMotionTemplateListOrBuilder(
                    int index) {
                if (finalMotionTemplateListBuilder_ == null) {
                    return finalMotionTemplateList_.get(index);
                } else {
                    return finalMotionTemplateListBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public List<? extends FinalMotionSlotOrBuilder>
            getFinalMotionTemplateListOrBuilderList() {
                if (finalMotionTemplateListBuilder_ != null) {
                    return finalMotionTemplateListBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(finalMotionTemplateList_);
                }
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public FinalMotionSlot.Builder addFinalMotionTemplateListBuilder() {
                // Appends a default slot right away and returns its builder. The slot stays in the
                // list, and is built as an all-default FinalMotionSlot, even if the returned
                // builder is never edited.
                return getFinalMotionTemplateListFieldBuilder().addBuilder(
                        FinalMotionSlot.getDefaultInstance());
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public FinalMotionSlot.Builder addFinalMotionTemplateListBuilder(
                    int index) {
                // Inserts a default slot at the index and returns its builder. Later slots shift
                // up by one.
                return getFinalMotionTemplateListFieldBuilder().addBuilder(
                        index, FinalMotionSlot.getDefaultInstance());
            }

            /**
             * <code>repeated .com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot final_motion_template_list = 1;</code>
             */
            public List<FinalMotionSlot.Builder>
            getFinalMotionTemplateListBuilderList() {
                // Returns the builders for every slot and switches to field-builder mode if it is
                // not already active.
                return getFinalMotionTemplateListFieldBuilder().getBuilderList();
            }

            /**
             * Creates the field builder from the current list. It passes whether the Builder owns
             * that list, so the field builder knows whether it may change the list in place or
             * must copy it first. The plain field is then set to null.
             */
            private RepeatedFieldBuilderV3<
                    FinalMotionSlot, FinalMotionSlot.Builder, FinalMotionSlotOrBuilder>
            getFinalMotionTemplateListFieldBuilder() {
                if (finalMotionTemplateListBuilder_ == null) {
                    finalMotionTemplateListBuilder_ = new RepeatedFieldBuilderV3<
                            FinalMotionSlot, FinalMotionSlot.Builder, FinalMotionSlotOrBuilder>(
                            finalMotionTemplateList_,
                            ((bitField0_ & 0x00000001) == 0x00000001),
                            getParentForChildren(),
                            isClean());
                    finalMotionTemplateList_ = null;
                }
                return finalMotionTemplateListBuilder_;
            }

            /**
             * Replaces the unknown-field set through the proto3 setter of the superclass.
             */
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }
}
