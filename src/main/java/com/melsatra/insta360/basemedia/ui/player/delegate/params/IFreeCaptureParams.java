/*
 * Adds to the camera parameters what a free-capture view is played from: the file type, record and
 * record-callback lists with checks for whether each holds data, the speed factor, a record
 * converter, the play-state type, a duration in milliseconds, play-state interpolators, a runtime
 * stabilizer wrapper and the auto fov flag.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;

import java.util.List;

/**
 * 自由视角（free capture）所需的参数：视角记录、播放状态与防抖。
 */
public interface IFreeCaptureParams extends ICameraParams {

    FileType getFileType();

    boolean containsRecordListData();

    boolean containsRecordCallbackListData();

    List<Record> getRecordList();

    /**
     * Takes a whole list; whether an implementation keeps the reference or a copy is up to that
     * implementation.
     */
    void setRecordList(List<Record> recordList);

    List<RecordCallback> getRecordCallbackList();

    void setRecordCallbackList(List<RecordCallback> recordCallbackList);

    double getSpeedFactor();

    PlayStateUtils.IRecordConverter getRecordConverter();

    IPlayState.PlayStateType getPlayStateType();

    double getDurationInMs();

    List<KMPPlayStateInterpolator> getPlayStateInterpolatorList();

    RuntimeStabilizerWrapper getRuntimeStabilizerWrapper();

    boolean isAutoFovOn();
}
