/*
 * Round-trips a TemplateSelectResultPb through its wire bytes and checks the generated protobuf
 * API. The round trip covers nested builders, integer-keyed map fields, an enum, a bytes list, and
 * a map whose values are ApeiVideoSectionResult.SectionView from another proto. It also checks
 * descriptor names and the failures for a missing map key and for truncated input.
 */
package com.melsatra.algorithm.templateSelect.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melsatra.arvbmg.apei.section.proto.ApeiVideoSectionResult;

import org.junit.Test;

public class TemplateSelectResultTest {

    @Test
    public void resultParsesFromBytesAndBack() throws Exception {
        // putRatioViews stores key 1, and the frame id 12 is read back below through two map
        // lookups.
        ApeiVideoSectionResult.SectionView view = ApeiVideoSectionResult.SectionView.newBuilder()
                .setViewScore(0.75)
                .putRatioViews(1, ApeiVideoSectionResult.RatioView.newBuilder().setFrameId(12).addData(0.5).build())
                .build();
        // Setters that take a builder build it in place, so nested messages need no explicit build
        // call.
        TemplateSelectResult.FinalMotionSlot slot = TemplateSelectResult.FinalMotionSlot.newBuilder()
                .setVideoAdjustInfo(TemplateSelectResult.TemplateVideoAdjustInfo.newBuilder()
                        .setVideoGroup("g1").setAdjustStart(1.5).setFps(30))
                .setThemeSlotInfo(TemplateSelectResult.TemplateSlotInfo.newBuilder()
                        .setThemeSlotIndex(3).addMotionDataJsonEncryptedList(ByteString.copyFromUtf8("m")))
                .setViewSource(TemplateSelectResult.FinalViewSource.APEI)
                .putViewList(7, view)
                .build();
        byte[] bytes = TemplateSelectResult.TemplateSelectResultPb.newBuilder()
                .addFinalMotionTemplateList(slot).build().toByteArray();

        TemplateSelectResult.TemplateSelectResultPb parsed = TemplateSelectResult.TemplateSelectResultPb.parseFrom(bytes);

        TemplateSelectResult.FinalMotionSlot back = parsed.getFinalMotionTemplateList(0);
        // Generated messages compare field by field, so the parsed slot equals the one that was
        // built.
        assertEquals(slot, back);
        assertEquals("g1", back.getVideoAdjustInfo().getVideoGroup());
        assertEquals(3, back.getThemeSlotInfo().getThemeSlotIndex());
        assertEquals(TemplateSelectResult.FinalViewSource.APEI, back.getViewSource());
        assertEquals(12, back.getViewListOrThrow(7).getRatioViewsOrThrow(1).getFrameId());
        // Reserialising gives the same length, so parsing neither lost nor added anything.
        assertEquals(bytes.length, parsed.toByteArray().length);
    }

    @Test
    public void descriptorNamesTheMessagesAndTheSectionViewType() {
        // The full name uses the proto package, without the Java outer class TemplateSelectResult.
        assertEquals("com.melsatra.algorithm.templateSelect.proto.FinalMotionSlot",
                TemplateSelectResult.FinalMotionSlot.getDescriptor().getFullName());
        // A protobuf map field is a repeated entry message with key and value fields, so the value
        // field's type shows that view_list holds SectionView.
        assertEquals(ApeiVideoSectionResult.SectionView.getDescriptor(),
                TemplateSelectResult.FinalMotionSlot.getDescriptor().findFieldByName("view_list")
                        .getMessageType().findFieldByName("value").getMessageType());
    }

    @Test
    public void missingMapKeyAndBrokenBytesFail() {
        TemplateSelectResult.FinalMotionSlot empty = TemplateSelectResult.FinalMotionSlot.getDefaultInstance();
        // A missing key makes getViewListOrThrow throw IllegalArgumentException, while the
        // OrDefault form returns the given fallback.
        assertThrows(IllegalArgumentException.class, () -> empty.getViewListOrThrow(1));
        assertEquals(ApeiVideoSectionResult.SectionView.getDefaultInstance(), empty.getViewListOrDefault(1, ApeiVideoSectionResult.SectionView.getDefaultInstance()));
        // These three bytes are not a complete message, so parsing fails.
        assertThrows(InvalidProtocolBufferException.class,
                () -> TemplateSelectResult.TemplateSelectResultPb.parseFrom(new byte[]{0x0a, 0x05, 0x01}));
    }
}
