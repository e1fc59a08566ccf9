/*
 * Mutable holder that pairs a list of Record objects with two lists of RecordCallback. The
 * no-argument constructor starts each list empty. The three-argument constructor stores the given
 * list references as they are, so the caller and this object share those lists, and a null
 * argument leaves that field null.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;

import java.util.ArrayList;
import java.util.List;

public class RecordInfo {
    public List<Record> recordList = new ArrayList<>();
    public List<RecordCallback> recordCallbackList = new ArrayList<>();
    public List<RecordCallback> bottomRecordCallbackList = new ArrayList<>();

    public RecordInfo() {
    }

    public RecordInfo(List<Record> recordList, List<RecordCallback> recordCallbackList, List<RecordCallback> bottomRecordCallbackList) {
        this.recordList = recordList;
        this.recordCallbackList = recordCallbackList;
        this.bottomRecordCallbackList = bottomRecordCallbackList;
    }
}
